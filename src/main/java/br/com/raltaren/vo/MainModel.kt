/*
 * Pairs an Int image resource with a description; as a data class it gets equals, hashCode and
 * copy.
 */
package br.com.raltaren.vo

data class MainModel(val imageResource: Int, val description: String)
