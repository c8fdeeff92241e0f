/*
 * Wraps an optional payload of type T together with an optional Messenger, so one value can carry
 * a result and its messages; both message getters handle a missing messenger instead of throwing.
 */
package br.com.raltaren.util

class Transfer<T> {
    var content: T? = null
    private var messenger: Messenger?

    constructor(messenger: Messenger) {
        this.messenger = messenger
    }

    constructor() {
        this.messenger = null
    }

    constructor(content: T) {
        this.content = content
        this.messenger = null
    }

    constructor(content: T?, messenger: Messenger?) {
        this.content = content
        this.messenger = messenger
    }

    /**
     * Returns null, not an empty list, when no messenger was set.
     */
    fun getMessages(): List<Message>? {
        return if (messenger == null) null else messenger!!.messages
    }

    fun setMessenger(messenger: Messenger) {
        this.messenger = messenger
    }

    fun hasMessages(): Boolean {
        return messenger != null && messenger!!.hasMessages()
    }
}
