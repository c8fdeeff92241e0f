/*
 * Declares a singleton object that has no members and does nothing.
 */
package br.com.raltaren.util

object PermissionUtils {

}
