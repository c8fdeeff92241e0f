package br.com.raltaren.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import br.com.raltaren.R
import br.com.raltaren.ui.interfaces.BackButtonInterface

/**
 * A full-width back button. What going back means is left to the screen, through
 * BackButtonInterface.
 */
class BackButtonComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val button = LayoutInflater.from(context).inflate(R.layout.component_back_button, this, false)

    init {
        addView(button)
    }

    fun setupCallBack(backButtonInterface: BackButtonInterface) {
        button.setOnClickListener { backButtonInterface.onBackClick() }
    }
}
