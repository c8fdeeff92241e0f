package br.com.raltaren.constants

/**
 * Definição de flags para profundidades do solo
 */
enum class FlagDepth(val value : String, val text : String) {

    P0_20(value = "0_20", text = "P0_20"),
    P20_40(value = "20_40", text = "P20_40");

    /**
     * Returns text, which equals the constant name; value holds the underscore form.
     */
    override fun toString(): String {
        return "${text}"
    }
}
