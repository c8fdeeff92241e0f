package br.com.raltaren.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import br.com.raltaren.R
import br.com.raltaren.ui.util.onDatePickerDialogSetOtherIsNull
import com.google.android.material.textfield.TextInputEditText

/**
 * The start and end date fields of a report period (ids dt_start_edit_text and dt_end_edit_text,
 * which the screen reads by id).
 */
class ReportPeriodicComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.component_report_periodic, this, true)
    }

    /**
     * Both fields open a date picker, each paired with the other so the first date picked also
     * seeds the other field while it is empty.
     */
    fun setup(activity: FragmentActivity) {
        val dtStart = findViewById<TextInputEditText>(R.id.dt_start_edit_text)!!
        val dtEnd = findViewById<TextInputEditText>(R.id.dt_end_edit_text)!!
        dtStart.onDatePickerDialogSetOtherIsNull(activity, dtEnd)
        dtEnd.onDatePickerDialogSetOtherIsNull(activity, dtStart)
    }
}
