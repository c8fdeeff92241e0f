/*
 * Lists the drone operation kinds. Each value equals the constant's name, and text holds the
 * Portuguese label that toString returns, so printing a constant shows its label.
 */
package br.com.raltaren.constants

/**
 * Definição de flags para definir operação do drone.
 */
enum class FlagOperation(val value : String, val text : String) {

    PLANTING("PLANTING", "Plantio"),
    SPRAYING("SPRAYING", "Pulverização"),
    HARVEST_PLANNING("HARVEST_PLANNING", "Planejamento de Colheita"),
    MARKET_DECISIONS("MARKET_DECISIONS", "Decisões de Mercado"),
    IRRIGATION_PLANNING("IRRIGATION_PLANNING", "Planejamento de Irrigação"),
    LOGISTICS("LOGISTICS", "Logística"),
    TEAM_BREAK("TEAM_BREAK", "Folga da Equipe");

    /**
     * For example, "${FlagOperation.SPRAYING}" yields "Pulverização", not "SPRAYING".
     */
    override fun toString(): String {
        return "${text}"
    }
}
