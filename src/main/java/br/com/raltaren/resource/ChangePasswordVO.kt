package br.com.raltaren.resource

/**
 * Request body of the password changes. Gson leaves out a null field, so the master change sends
 * no password.
 */
class ChangePasswordVO {
    var password: String? = null
    var newPassword: String? = null
    var newPasswordConfirm: String? = null
}
