package br.com.raltaren.ui.util

import android.app.Activity
import android.app.AlertDialog

object UtilKotlin {

    /**
     * Shows the message in a dialog that stays until the user taps OK, unlike makeToast.
     */
    fun showMessage(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
