/*
 * Handles user login and account requests. Login checks a user and password against the local
 * database without any network call. The other methods send an authenticated request through
 * APIClient and UserApi. They run it asynchronously with enqueue and pass the outcome to the
 * caller's RetrofitResponse listener. Errors from the server and exceptions thrown by the listener
 * both reach onResponseError as a Messenger.
 */
package br.com.raltaren.service

import android.text.TextUtils
import br.com.raltaren.RaltarenApplication
import br.com.raltaren.model.User
import br.com.raltaren.resource.ChangePasswordVO
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.resource.Redirect
import br.com.raltaren.retrofit.APIClient
import br.com.raltaren.retrofit.BaseCallback
import br.com.raltaren.retrofit.UserApi
import br.com.raltaren.util.Messenger
import br.com.raltaren.util.PreferencesUtils

class UserService {

    /**
     * Returns the matching user, or null when no user is found or the password differs.
     */
    fun loginMobile(username: String, password: String): User? {

        // The application database must be initialised before this is called, or the !! throws.
        val database = RaltarenApplication.database!!
        val userDao = database.userDao()

        var user = userDao.findByEmail(username)

        // Numeric logins are also looked up as CPF/CNPJ
        if (user == null && TextUtils.isDigitsOnly(username)) {
            // toLongOrNull gives null for a digit string too long for a Long, such as twenty
            // digits, so the lookup is skipped and login fails.
            user = username.toLongOrNull()?.let { userDao.findByCpfCnpj(it) }
        }

        // The password is matched by exact, case-sensitive string equality.
        if (user != null && user.password!! == password) {
            return user
        }

        return null
    }

    fun getUsersAccess(listener: RetrofitResponse<List<ComboUserResource>>) {
        val apiClient = APIClient()
        apiClient
                .createServiceAuth(UserApi::class.java)
                .getUsersAccess().enqueue(object : BaseCallback<List<ComboUserResource>>() {
                    override fun onSuccess(response: List<ComboUserResource>?) {
                        // If the listener's success handler throws, the exception is wrapped in a
                        // new Messenger and sent to the same listener's onResponseError, so it
                        // never escapes the callback. The other request methods repeat this
                        // pattern.
                        try {
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            Messenger().apply {
                                addException(e)
                            }.also {
                                listener.onResponseError(it)
                            }
                        }
                    }

                    // Error Messengers built by BaseCallback are passed on unchanged.
                    override fun onError(messenger: Messenger) {
                        listener.onResponseError(messenger)
                    }
                })
    }

    fun changePassword(changePasswordVO: ChangePasswordVO, listener: RetrofitResponse<Void>){
        val apiClient = APIClient()
        // The user id is read from the saved preferences when the call is made, so it targets
        // whichever user is currently stored.
        val idUser = PreferencesUtils.idUser

        apiClient
                .createServiceAuth(UserApi::class.java)
                .changePassword(idUser ,changePasswordVO)
                .enqueue(object : BaseCallback<Void>() {
                    override fun onSuccess(response: Void?) {
                        try {
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            Messenger().apply {
                                addException(e)
                            }.also {
                                listener.onResponseError(it)
                            }
                        }
                    }

                    override fun onError(messenger: Messenger) {
                        listener.onResponseError(messenger)
                    }
                })
    }

    /**
     * Unlike changePassword, this takes the target user's id from the caller instead of from the
     * preferences.
     */
    fun changePasswordMaster(idUser: Long, changePasswordVO: ChangePasswordVO, listener: RetrofitResponse<Void>){
        val apiClient = APIClient()

        apiClient
                .createServiceAuth(UserApi::class.java)
                .changePasswordMaster(idUser ,changePasswordVO)
                .enqueue(object : BaseCallback<Void>() {
                    override fun onSuccess(response: Void?) {
                        try {
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            Messenger().apply {
                                addException(e)
                            }.also {
                                listener.onResponseError(it)
                            }
                        }
                    }

                    override fun onError(messenger: Messenger) {
                        listener.onResponseError(messenger)
                    }
                })
    }

    fun getRedirect(listener: RetrofitResponse<Redirect>){
        val apiClient = APIClient()
        apiClient
                .createServiceAuth(UserApi::class.java)
                .getRedirect().enqueue(object : BaseCallback<Redirect>() {
                    override fun onSuccess(response: Redirect?) {
                        try {
                            listener.onResponseSuccess(response)
                        } catch (e: Exception) {
                            Messenger().apply {
                                addException(e)
                            }.also {
                                listener.onResponseError(it)
                            }
                        }
                    }

                    override fun onError(messenger: Messenger) {
                        listener.onResponseError(messenger)
                    }
                })
    }

}
