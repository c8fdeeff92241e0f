package br.com.raltaren.constants

/**
 * Definição de flags para status do registro. Util para sincronização
 */
enum class FlagStatusRegistry {
    /**
     * Registro Novo
     */
    N,
    /**
     * Registro Persistido localmente
     */
    P,
    /**
     * Registro Sincronizado com o servidor remoto
     */
    S
}
