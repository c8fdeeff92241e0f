package br.com.raltaren.ui.util

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A grid that shows all its rows: it is measured as tall as its content, so it does not scroll on
 * its own and the screen around it scrolls instead.
 */
class StaticGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The largest size an AT_MOST spec can carry (its two top bits hold the mode).
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
