package br.com.raltaren.constants

/**
 * Definição de flags para informa o tipo de uma rota de trabalho
 */
enum class FlagTypeWorkRoute {
    /**
     * Manual
     */
    M,
    /**
     * Rotina
     */
    R
}
