package br.com.raltaren.util

/**
 * Collects the messages of one operation. Gson also fills it from a server error body such as
 * {"messages":[{"level":3,"msg":"..."}]}, so the list keeps the JSON name messages.
 */
class Messenger(ex: Throwable? = null) {
    var messages: MutableList<Message> = ArrayList()

    init {
        // Messenger(e) starts with the exception already recorded as an error.
        if (ex != null) addException(ex)
    }

    fun addError(msg: String) {
        messages.add(Message(Message.ERROR, msg))
    }

    /**
     * Recorded as an error carrying the exception's message, which may be null.
     */
    fun addException(ex: Throwable) {
        messages.add(Message(Message.ERROR, ex.message))
    }

    fun addInfo(msg: String) {
        messages.add(Message(Message.INFO, msg))
    }

    fun hasMessages(): Boolean {
        return messages.isNotEmpty()
    }
}
