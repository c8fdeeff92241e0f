/*
 * Wraps the authentication endpoints of AuthAPI: two login variants that send the OAuth grant type
 * with the user's credentials, a password-reset request, and a wipe of the local database. Each
 * network method builds a new APIClient service and enqueues the call asynchronously. It then
 * passes the BaseCallback outcome unchanged to the caller's RetrofitResponse listener, so the
 * result arrives later through onResponseSuccess or onResponseError rather than as a return value.
 */
package br.com.raltaren.service

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.AuthAPI
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.ConstantsAuth
import br.com.raltaren.retrofit.Token
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils

class AuthService {

    /**
     * Returns at once; the Token, which may be null, reaches the listener only after the request
     * completes.
     */
    fun login(username: String, password: String, listener: RetrofitResponse<Token>) {
        // Uses createServiceLogin, while the client calls in this package use createServiceAuth.
        // The firebase token, "Android" and "RALTAREN" go with every login.
        APIClient().createServiceLogin(AuthAPI::class.java).auth(
            ConstantsAuth.API_OAUTH_GRANT_TYPE,
            username,
            password,
            PreferencesUtils.getFirebaseToken(),
            "Android",
            "RALTAREN"
        ).enqueue(object : BaseCallback<Token>() {
            // The listener is called directly, so an exception it throws is not caught here,
            // unlike the wrapped callbacks in ClientService.
            override fun onSuccess(response: Token?) {
                listener.onResponseSuccess(response);
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Same request as the overload above, but it calls authIdClient and passes codClient as the
     * last argument.
     */
    fun login(username: String, password: String, codClient: Long, listener: RetrofitResponse<Token>) {
        APIClient().createServiceLogin(AuthAPI::class.java).authIdClient(
            ConstantsAuth.API_OAUTH_GRANT_TYPE,
            username,
            password,
            PreferencesUtils.getFirebaseToken(),
            "Android",
            "RALTAREN",
            codClient
        ).enqueue(object : BaseCallback<Token>() {
            override fun onSuccess(response: Token?) {
                listener.onResponseSuccess(response);
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Uses createServiceNoAuth rather than the login or authenticated service. The body is Void,
     * so success carries no payload.
     */
    fun forgotPassword(username: String, listener: RetrofitResponse<Void>) {
        APIClient().createServiceNoAuth(AuthAPI::class.java).forgotPassword(
            username,
            "RALTAREN"
        ).enqueue(object: BaseCallback<Void>() {
            override fun onSuccess(response: Void?) {
                listener.onResponseSuccess(response)
            }

            override fun onError(messenger: Messenger) {
                listener.onResponseError(messenger)
            }
        })
    }

    /**
     * Limpa/Recria a base de dados do aplicativo
     */
    fun reCreateDatabase() {
        // Throws NullPointerException if RaltarenApplication.database has not been set yet.
        val db = RaltarenApplication.database!!
        //Limpa a base de dados
        db.dropAll()
    }
}
