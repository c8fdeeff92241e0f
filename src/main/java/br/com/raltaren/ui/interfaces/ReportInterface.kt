/*
 * Callback contract for a component that triggers a report action.
 */
package br.com.raltaren.ui.interfaces

interface ReportInterface {

    fun report()
}
