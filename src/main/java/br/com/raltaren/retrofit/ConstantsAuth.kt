package br.com.raltaren.retrofit

object ConstantsAuth {

    /**
     * The server's address and that of the contract pages are settings (system properties) whose
     * defaults are the app's own server; local runs and tests point them at this machine.
     */
    val baseURL get() = System.getProperty("raltaren.baseURL", "https://api.agro-service.example/mobile-api/")
    val contractPagesURL get() = System.getProperty("raltaren.contractPagesURL", "http://203.0.113.10:8080/")

    val API_OAUTH_CLIENTID = "YOUR_CLIENT_ID"
    val API_OAUTH_CLIENTSECRET = "YOUR_CLIENT_SECRET"
    /**
     * Grant type of the OAuth password flow, where the user's own credentials are exchanged for a
     * token.
     */
    val API_OAUTH_GRANT_TYPE = "password"

    const val HEADER_KEY_X_DEVICE = "X-Device"
    const val HEADER_ANDROID = "Android"
    const val HEADER_KEY_COMPANY_CODE = "codeCompany"
    const val HEADER_KEY_COMPANY_CODE_VALUE = "RALTAREN"
    val HEADER_KEY_CLIENTE_CODIGO = "x-client-id"

}
