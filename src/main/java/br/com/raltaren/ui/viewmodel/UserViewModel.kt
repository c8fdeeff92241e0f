/*
 * Exposes UserService requests to the UI as LiveData. Each method makes a new service and a new
 * MutableLiveData, starts the call and returns the LiveData before the answer arrives. The
 * callback then sets a UiUtils holding the response and true on success, or null, false and the
 * Messenger on failure.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.raltaren.resource.ChangePasswordVO
import br.com.raltaren.resource.ComboUserResource
import br.com.raltaren.resource.Redirect
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.service.UserService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger

class UserViewModel : ViewModel() {

    /**
     * A success can still deliver a null list, since the callback receives List? and passes it on
     * unchanged.
     */
    fun getUsersAccess(): MutableLiveData<UiUtils<List<ComboUserResource>>> {
        val restResponse = MutableLiveData<UiUtils<List<ComboUserResource>>>()
        val service = UserService()
        service.getUsersAccess(object : RetrofitResponse<List<ComboUserResource>> {
            override fun onResponseSuccess(response: List<ComboUserResource>?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }
        })
        return restResponse
    }

    /**
     * Because java.lang.Void has no instances, the data here is null on success as well as on
     * failure, so observers must use the flag to tell the outcomes apart.
     */
    fun changePassword(changePasswordVO: ChangePasswordVO): MutableLiveData<UiUtils<Void>> {
        val restResponse = MutableLiveData<UiUtils<Void>>()
        val service = UserService()
        service.changePassword(changePasswordVO, object : RetrofitResponse<Void> {
            override fun onResponseSuccess(response: Void?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }
        })
        return restResponse
    }

    /**
     * Follows the same flow as changePassword, but also passes idUser to UserService along with
     * the password data.
     */
    fun changePasswordMaster(
        idUser: Long,
        changePasswordVO: ChangePasswordVO
    ): MutableLiveData<UiUtils<Void>> {
        val restResponse = MutableLiveData<UiUtils<Void>>()
        val service = UserService()
        service.changePasswordMaster(idUser, changePasswordVO, object : RetrofitResponse<Void> {
            override fun onResponseSuccess(response: Void?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }
        })
        return restResponse
    }

    /**
     * Because this is a custom getter, each read fires a new getRedirect request and returns a new
     * LiveData, so it should be read once per observation.
     */
    val redirect: MutableLiveData<UiUtils<Redirect>> get() {
        val restResponse = MutableLiveData<UiUtils<Redirect>>()
        val service = UserService()
        service.getRedirect(object : RetrofitResponse<Redirect> {
            override fun onResponseSuccess(response: Redirect?) {
                restResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                restResponse.value = UiUtils(null, false, messenger)
            }
        })
        return restResponse
    }
}
