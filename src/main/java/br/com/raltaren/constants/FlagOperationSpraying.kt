package br.com.raltaren.constants

/**
 * Definição de flags para definir operações de pulverização.
 */
enum class FlagOperationSpraying(val value : String, val text : String) {

    DAYTIME("DAYTIME", "Diurna"),
    NIGHT("NIGHT", "Noturna");

    /**
     * Shows the Portuguese label; value repeats the constant name.
     */
    override fun toString(): String {
        return "${text}"
    }
}
