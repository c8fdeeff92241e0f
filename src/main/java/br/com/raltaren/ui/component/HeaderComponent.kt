/*
 * Inflates the header layout straight into this FrameLayout when it is built, and setup then fills
 * the icon and title views of that layout.
 */
package br.com.raltaren.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import br.com.raltaren.R

/**
 * A screen header: an icon followed by a title.
 */
class HeaderComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        // Passing true for attachToRoot adds the inflated views as children here, which is what
        // lets setup find them by id.
        LayoutInflater.from(context).inflate(R.layout.component_header, this, true)
    }

    fun setup(@DrawableRes icon: Int, title: String) {
        // The !! throws if the layout lacks either id; calling setup again replaces both the icon
        // and the title.
        findViewById<ImageView>(R.id.component_header_icon)!!.setImageResource(icon)
        findViewById<TextView>(R.id.component_header_title)!!.text = title
    }
}
