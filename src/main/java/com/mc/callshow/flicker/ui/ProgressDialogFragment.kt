/*
 * Shows a ProgressDialog whose message comes from a string resource passed through the fragment's
 * arguments.
 */
package com.mc.callshow.flicker.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A progress dialog with a message, shown by SDBaseActivity.showProgressDialog.
 */
class ProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = ProgressDialogFragment()
    }

    fun show(fragmentManager: FragmentManager, @StringRes messageId: Int, cancelable: Boolean) {
        // The message id goes into arguments, which survive the fragment being recreated.
        // onCreateDialog requires them, so this show must be used rather than DialogFragment's own
        // show.
        arguments = Bundle().apply { putInt("message", messageId) }
        isCancelable = cancelable
        show(fragmentManager, "progressDialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = ProgressDialog(requireContext())
        dialog.setMessage(getString(requireArguments().getInt("message")))
        return dialog
    }
}
