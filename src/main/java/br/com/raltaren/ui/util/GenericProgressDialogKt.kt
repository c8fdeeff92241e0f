@file:JvmName("GenericProgressDialogKt")

package br.com.raltaren.ui.util

/**
 * Bundle argument keys, private to this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
