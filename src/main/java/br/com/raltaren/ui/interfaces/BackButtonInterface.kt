/*
 * Callback contract for a component that reacts to a back-button click.
 */
package br.com.raltaren.ui.interfaces

interface BackButtonInterface {

    fun onBackClick()

}
