/*
 * Stand-in for android-maps-utils' IconGenerator (the map renderer it draws on needs Google Play
 * services and is not rebuilt here): it draws the text, in the text appearance given, on a bitmap
 * anchored at its bottom centre.
 */
package com.google.maps.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

class IconGenerator(context: Context) {

    private val view = TextView(context)

    val anchorU = 0.5f
    val anchorV = 1f

    fun setTextAppearance(resid: Int) = view.setTextAppearance(resid)

    fun setBackground(background: Drawable?) {
        view.background = background
    }

    fun makeIcon(text: CharSequence): Bitmap {
        view.text = text
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
