package br.com.raltaren.constants

/**
 * Definição de flags para definir operação de plantio.
 */
enum class FlagOperationPlanting(val value : String, val text : String) {

    POWDER("POWDER", "Pó"),
    HUMIDITY("HUMIDITY", "Umidade"),
    LOW_HUMIDITY("LOW_HUMIDITY", "Baixa Umidade");

    /**
     * Shows the Portuguese label; value repeats the constant name.
     */
    override fun toString(): String {
        return "${text}"
    }
}
