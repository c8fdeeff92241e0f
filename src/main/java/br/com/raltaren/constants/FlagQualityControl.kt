package br.com.raltaren.constants

/**
 * Definição de flags para controle de qualidade
 */
enum class FlagQualityControl(val value : String, val text : String) {

    APROVED("A", "Aprovado"),
    REPROVED("R", "Reprovado");

    /**
     * Shows the label; value holds the one-letter code, "A" or "R".
     */
    override fun toString(): String {
        return "${text}"
    }
}
