/*
 * Inflates the report button once, keeps it, and adds it as a child; setupCallBack later wires its
 * click to the screen.
 */
package br.com.raltaren.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import br.com.raltaren.R
import br.com.raltaren.ui.interfaces.ReportInterface

/**
 * A full-width button that asks the screen for its report, through ReportInterface.
 */
class ReportButtonComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Passing false for attachToRoot returns the button view itself, so it can be kept for the
     * listener; init adds it.
     */
    private val button = LayoutInflater.from(context).inflate(R.layout.component_report_button, this, false)

    init {
        addView(button)
    }

    /**
     * Each call replaces the listener set by an earlier call.
     */
    fun setupCallBack(reportInterface: ReportInterface) {
        button.setOnClickListener { reportInterface.report() }
    }
}
