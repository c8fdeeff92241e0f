/*
 * Holds the OAuth token response plus user, client, farm and profile fields. The snake_case
 * property names match JSON keys directly, and only expires_in can be reassigned.
 */
package br.com.raltaren.retrofit

import java.io.Serializable

data class Token(
    val scope: String,
    val token_type: String,
    var expires_in: Long,
    val refresh_token: String,
    val id_token: String,
    val access_token: String,
    val id_usuario: Long,
    val id_cliente: Long,
    val nome_fazenda: String,
    val flag_perfil: String
) : Serializable
