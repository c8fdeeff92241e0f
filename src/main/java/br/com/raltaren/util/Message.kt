/*
 * Pairs a text with a severity level; each predicate compares the level by plain equality with one
 * of the four constants.
 */
package br.com.raltaren.util

class Message(val level:Int, val msg :String?) {
    companion object{
        val INFO = 1
        val WARN = 2
        val ERROR = 3
        val CANCEL= 4
    }

    fun isInfo() = level == INFO
    fun isWarn() = level == WARN
    fun isError()= level == ERROR
    fun isCancel() = level == CANCEL
}
