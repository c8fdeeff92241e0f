/*
 * Wraps login, device install, password reset and local database recreation so screens can consume
 * them as LiveData. Each method creates a new service object and a fresh MutableLiveData. For the
 * asynchronous calls it passes a RetrofitResponse callback that stores either the payload, a true
 * flag and a null Messenger, or null, a false flag and the Messenger. The class keeps no fields,
 * so calls share nothing and a caller must observe the instance that its own call returned.
 * Results are assigned through value rather than posted, so the callbacks must arrive on the main
 * thread.
 */
package br.com.raltaren.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.raltaren.model.User
import br.com.raltaren.resource.DeviceResource
import br.com.raltaren.retrofit.Token
import br.com.raltaren.service.AuthService
import br.com.raltaren.service.DeviceService
import br.com.raltaren.service.RetrofitResponse
import br.com.raltaren.service.UserService
import br.com.raltaren.ui.util.UiUtils
import br.com.raltaren.util.Messenger

class AuthViewModel: ViewModel() {


    /**
     * The returned LiveData starts empty and receives one value only when AuthService calls back.
     * A success with a null Token still carries a true flag.
     */
    fun loginWeb(username : String, password : String): MutableLiveData<UiUtils<Token>> {

        val loginResponse : MutableLiveData<UiUtils<Token>> =  MutableLiveData()

        val service = AuthService()
        service.login(username,password,object : RetrofitResponse<Token>{

            override fun onResponseSuccess(response: Token?) {
                loginResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                loginResponse.value = UiUtils(null, false, messenger)
            }

        })

        return loginResponse

    }

    /**
     * Same flow as the two-argument overload, with codClient passed on to the service login.
     */
    fun loginWeb(username : String, password : String, codClient : Long): MutableLiveData<UiUtils<Token>> {

        val loginResponse : MutableLiveData<UiUtils<Token>> =  MutableLiveData()

        val service = AuthService()
        service.login(username,password,codClient, object: RetrofitResponse<Token>{
            override fun onResponseSuccess(response: Token?) {
                loginResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                loginResponse.value = UiUtils(null, false, messenger)
            }

        })

        return loginResponse

    }


    /**
     * Runs synchronously: the value is set before returning, so an observer attached afterwards
     * receives it at once. A null result becomes a failure with a null Messenger, so there is no
     * message to show.
     */
    fun loginMobile(username : String, password : String): MutableLiveData<UiUtils<User>> {

        val resultLiveData : MutableLiveData<UiUtils<User>> =  MutableLiveData()

        val service = UserService()
        val result = service.loginMobile(username,password)

        if (result!=null)
            resultLiveData.value = UiUtils(result, true, null)
        else
            resultLiveData.value = UiUtils(null, false, null)

        return resultLiveData

    }

    /**
     * True when DeviceService reports no existing device; it is recomputed with a new service on
     * every read.
     */
    val isInstallDevice : Boolean get() {

        val service = DeviceService()
        return !service.existsDevice()

    }


    fun installService() : MutableLiveData<UiUtils<DeviceResource>> {

        val loginResponse : MutableLiveData<UiUtils<DeviceResource>> =  MutableLiveData()

        val service = DeviceService()
        service.installApplication(object : RetrofitResponse<DeviceResource>{
            override fun onResponseSuccess(response: DeviceResource?) {
                loginResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                loginResponse.value = UiUtils(null, false, messenger)
            }

        })

        return loginResponse

    }

    fun forgotPassword(username: String) : MutableLiveData<UiUtils<Void>>{

        val loginResponse : MutableLiveData<UiUtils<Void>> =  MutableLiveData()

        val service = AuthService()
        service.forgotPassword(username,object : RetrofitResponse<Void>{

            override fun onResponseSuccess(response: Void?) {
                loginResponse.value = UiUtils(response, true, null)
            }

            override fun onResponseError(messenger: Messenger) {
                loginResponse.value = UiUtils(null, false, messenger)
            }

        })

        return loginResponse

    }


    /**
     * Any Exception is caught and discarded, so callers only learn whether it succeeded, as true
     * or false.
     */
    fun reCreateDatabase(): Boolean{
        return try {
            AuthService().reCreateDatabase()
            true
        } catch (e: Exception){
            false
        }
    }

}
