/*
 * Context extension that forwards to DrawableUtil.writeTextOnDrawable and passes itself as the
 * context.
 */
package br.com.raltaren.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable

fun Context.writeTextOnDrawable(drawableId: Int, text: String): BitmapDrawable {
    return DrawableUtil.writeTextOnDrawable(this, drawableId, text)
}
