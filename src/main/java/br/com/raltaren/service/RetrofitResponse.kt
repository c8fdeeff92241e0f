/*
 * Callback contract: success delivers a possibly null result; failures deliver a Messenger.
 */
package br.com.raltaren.service

import br.com.raltaren.util.Messenger

interface RetrofitResponse<T> {

    fun onResponseSuccess(response: T?)
    fun onResponseError(messenger: Messenger)

}
