/*
 * Adapts Retrofit's Callback into two outcomes: onSuccess with the parsed body, or onError with a
 * Messenger of error texts. For a non-2xx response, the error body is parsed first as a Messenger,
 * then as a plain JSON string, and a fixed Portuguese message is the last fallback. Transport
 * failures are mapped to messages from string resources. Exceptions raised while reading or
 * parsing also end in onError.
 */
package br.com.raltaren.retrofit

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.R
import br.com.raltaren.util.Messenger
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

abstract class BaseCallback<T> : Callback<T> {
  abstract fun onSuccess(response: T?)
  abstract fun onError(messenger: Messenger)

  override fun onResponse(call: Call<T>, response: Response<T>) {
    if (response.isSuccessful) {
      // A successful response with no body passes null to onSuccess.
      onSuccess(response.body())
    } else {
      try {
        val gson = Gson()
        val type = object : TypeToken<Messenger>() {}.type
        // The body can be read once, so both attempts parse the same text.
        val body = response.errorBody()!!.string()
        var messageResponse = try { gson.fromJson<Messenger>(body, type) } catch (e: JsonSyntaxException) { null }
        // Falls back when the body is not Messenger JSON or hasMessages() is false. For example,
        // the body "Invalid" becomes one error reading Invalid, while an empty body parses to null
        // twice and yields the fixed message.
        if (messageResponse == null || !messageResponse.hasMessages()) {
          val typeString = object : TypeToken<String>() {}.type
          val msg: String? = try { gson.fromJson<String>(body, typeString) } catch (e: JsonSyntaxException) { null }
          messageResponse = Messenger()
          messageResponse.addError(msg ?: "Não foi possível se conectar ao servidor")
        }
        onError(messageResponse)
      } catch (ex: Exception) {
        val messenger = Messenger()
        if (ex.message != null) {
          messenger.addError(ex.message!!)
        } else {
          messenger.addError("Não foi possível se conectar ao servidor")
        }

        onError(messenger)
      }
    }
  }

  override fun onFailure(call: Call<T>, t: Throwable) {
    try {
      val messenger = Messenger()
      // Order matters here: SocketTimeoutException is a subclass of InterruptedIOException, so it
      // takes the generic message here before the timeout branch could match it.
      if (t is SocketTimeoutException) {
        messenger.addError(RaltarenApplication.applicationContext().resources.getString(R.string.error_message))
        onError(messenger)
      } else if (t.message == null) {
        messenger.addError(RaltarenApplication.applicationContext().resources.getString(R.string.error_message))
        onError(messenger)
      } else if (t is InterruptedIOException || t.message.equals("connect timed out", ignoreCase = true) || t.message.equals("timeout", ignoreCase = true)) {
        messenger.addError(RaltarenApplication.applicationContext().resources.getString(R.string.error_message_timeout))
        onError(messenger)
      } else if (!t.message.equals("Socket closed", ignoreCase = true) && !t.message.equals("Canceled", ignoreCase = true)) {
        messenger.addError(RaltarenApplication.applicationContext().resources.getString(R.string.error_message))
        messenger.addException(t)
        onError(messenger)
      } else {
        messenger.addException(t)
        onError(messenger)
      }
    } catch (ex: Exception) {
      val messenger = Messenger()
      messenger.addError("Não foi possível se conectar ao servidor")
      onError(messenger)
    }
  }
}
