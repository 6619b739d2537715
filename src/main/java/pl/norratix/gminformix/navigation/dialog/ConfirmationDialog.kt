/*
 * Asks a yes/no question, given as a string resource, and on yes calls the target fragment back
 * with the payload it was shown with. show stores the message and payload in the dialog's
 * arguments so they survive recreation, then shows the dialog in the target's fragment manager.
 * The no button only closes the dialog.
 */
package pl.norratix.gminformix.navigation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import norratix.groups_only.R
import pl.norratix.gminformix.view.utils.popup.ConfirmationPayload

/**
 * A yes/no question; the yes goes to its listener with the payload it was asked about.
 */
class ConfirmationDialog : DialogFragment() {
    interface ConfirmationDialogListener {
        fun onConfirm(dialog: DialogFragment, payload: ConfirmationPayload)
    }

    companion object {
        private const val ARG_MESSAGE = "arg:message"
        private const val ARG_PAYLOAD = "arg:payload"

        /** Asks the question on behalf of the target, which must be a ConfirmationDialogListener. */
        fun show(target: Fragment, message: Int, payload: ConfirmationPayload = ConfirmationPayload()) =
            ConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_MESSAGE, message)
                    putSerializable(ARG_PAYLOAD, payload)
                }
                // The target is how the answer finds its way back; a target that is not a
                // ConfirmationDialogListener gets no answer.
                setTargetFragment(target, 0)
                show(target.parentFragmentManager, "tag:confirmation")
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireActivity())
        .setMessage(requireArguments().getInt(ARG_MESSAGE))
        .setPositiveButton(R.string.yes) { _, _ ->
            (targetFragment as? ConfirmationDialogListener)
                ?.onConfirm(this, requireArguments().getSerializable(ARG_PAYLOAD) as ConfirmationPayload)
        }
        .setNegativeButton(R.string.no, null)
        .create()
}
