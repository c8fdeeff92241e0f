package br.com.raltaren.ui.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.raltaren.R

/**
 * Bundle argument keys, private to this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class GenericProgressDialog : DialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

		// setting dialog
		isCancelable = false
		return AlertDialog.Builder(requireActivity())
			.setView(requireActivity().layoutInflater?.inflate(R.layout.dialog_fragment_loading, null))
			.create()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View? {

		val currentDialog: Dialog = dialog!!
		// Transparent window background so only the inflated loading layout is visible. The dialog
		// already exists here because onCreateDialog runs before onCreateView.
		currentDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		return super.onCreateView(inflater, container, savedInstanceState)
	}

	fun show(manager: FragmentManager) {
		// `show` lives in the companion and is shared by every instance. It is set before
		// super.show, so repeat calls return early while the first show is still pending.
		if (!show) {
			if (dialog != null && dialog!!.isShowing) {
				return
			}

			try {
				show = true
				super.show(manager, TAG)
			} catch (e: Exception) {
				e.printStackTrace()
			}

		}
	}

	override fun dismiss() {
		try {
			// The flag is cleared on both paths, so a failed dismiss never blocks later show
			// calls.
			show = false
			super.dismiss()
		} catch (e: Exception) {
			show = false
			e.printStackTrace()
		}
	}

	companion object {

		private val TAG = "bene_loading"
		private var genericProgressDialog: GenericProgressDialog? = null
		private var show: Boolean = false

		@Synchronized
		fun getInstance(): GenericProgressDialog {
			if (genericProgressDialog == null) {
				genericProgressDialog = GenericProgressDialog()
			}
			return genericProgressDialog!!
		}
	}
}
