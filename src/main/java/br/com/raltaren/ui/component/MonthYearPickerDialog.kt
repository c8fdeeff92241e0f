package br.com.raltaren.ui.component

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import br.com.raltaren.R
import java.text.DateFormatSymbols

/**
 * Picks a month and a year. The month is 1-based both in newInstance and in the listener, and the
 * day handed to the listener is always 1, the first day of the picked month.
 */
class MonthYearPickerDialog : DialogFragment() {

    fun interface OnDateSetListener {
        fun onDateSet(view: View, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    private var listener: OnDateSetListener? = null

    fun setListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val view = requireActivity().layoutInflater.inflate(R.layout.component_month_year_picker_dialog, null)

        val monthPicker = view.findViewById<NumberPicker>(R.id.component_month_picker)!!
        monthPicker.minValue = 1
        monthPicker.maxValue = 12
        monthPicker.displayedValues = DateFormatSymbols().shortMonths.copyOf(12)
        monthPicker.value = arguments.getInt(ARG_MONTH)

        // -1 keeps the platform DatePicker's default range, 1900 to 2100.
        val yearPicker = view.findViewById<NumberPicker>(R.id.component_year_picker)!!
        yearPicker.minValue = arguments.getInt(ARG_MIN_YEAR).takeIf { it != -1 } ?: 1900
        yearPicker.maxValue = arguments.getInt(ARG_MAX_YEAR).takeIf { it != -1 } ?: 2100
        yearPicker.value = arguments.getInt(ARG_YEAR)

        return AlertDialog.Builder(requireActivity())
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDateSet(view, yearPicker.value, monthPicker.value, 1)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .create()
    }

    companion object {
        private const val ARG_MONTH = "month"
        private const val ARG_YEAR = "year"
        private const val ARG_MIN_YEAR = "minYear"
        private const val ARG_MAX_YEAR = "maxYear"

        /**
         * month is 1-based. day is not shown, as the listener always gets day 1. minYear and
         * maxYear bound the year picker; -1 leaves a bound at its default.
         */
        fun newInstance(month: Int, day: Int, year: Int, minYear: Int, maxYear: Int): MonthYearPickerDialog {
            val dialog = MonthYearPickerDialog()
            dialog.arguments = Bundle().apply {
                putInt(ARG_MONTH, month)
                putInt(ARG_YEAR, year)
                putInt(ARG_MIN_YEAR, minYear)
                putInt(ARG_MAX_YEAR, maxYear)
            }
            return dialog
        }
    }
}
