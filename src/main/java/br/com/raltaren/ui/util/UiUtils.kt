package br.com.raltaren.ui.util

import br.com.raltaren.util.Messenger

/**
 * Pairs content with a success flag and an optional Messenger.
 */
data class UiUtils<T>(
	val content: T?,
	val sucess: Boolean,
	val messenger: Messenger?
)
