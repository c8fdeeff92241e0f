package br.com.raltaren.constants

/**
 * Definição de flags para definir perfil do usuário
 */
enum class FlagProfile {

    /**
     * Desenvolvedor ou Empresa de Georreferencia
     */
    GEO,
    /**
     * Administrador de uma Empresa
     */
    ADM,
    /**
     * Cliente final (Propietário, gerente, coordenador ou operador)
     */
    CLI,
    /**
     * Colaborador de uma empresa
     */
    COL
}
