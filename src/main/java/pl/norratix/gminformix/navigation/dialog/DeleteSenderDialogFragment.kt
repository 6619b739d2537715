/*
 * Asks the user to confirm removing a sender from a town. On confirmation it passes the town id,
 * sender id and sender kind from its arguments to a listener. newInstance sets the arguments, and
 * the listener is looked up when the dialog is created.
 */
package pl.norratix.gminformix.navigation.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import pl.norratix.gminformix.data.model.SenderKind

/**
 * Asks whether to remove a sender from a town; the answer goes to the parent fragment, or else the
 * activity, as a DeleteSenderDialogListener.
 */
class DeleteSenderDialogFragment : DialogFragment() {

    interface DeleteSenderDialogListener {
        fun onAcceptDeletion(dialog: DialogFragment, townId: Long, senderId: String, senderKind: SenderKind)
    }

    companion object {
        private const val TOWN_ID = "townId"
        private const val SENDER_ID = "senderId"
        private const val SENDER_KIND = "senderKind"

        fun newInstance(townId: Long, senderId: String, senderKind: SenderKind) = DeleteSenderDialogFragment().apply {
            arguments = Bundle().apply {
                putLong(TOWN_ID, townId)
                putString(SENDER_ID, senderId)
                putSerializable(SENDER_KIND, senderKind)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The parent fragment takes precedence over the activity; when neither implements the
        // listener, confirming just closes the dialog.
        val listener = parentFragment as? DeleteSenderDialogListener ?: activity as? DeleteSenderDialogListener
        return AlertDialog.Builder(requireContext())
            .setMessage("Czy na pewno chcesz usunąć tego nadawcę?")
            .setPositiveButton("Usuń") { _, _ ->
                listener?.onAcceptDeletion(this, args.getLong(TOWN_ID), args.getString(SENDER_ID)!!,
                    args.getSerializable(SENDER_KIND) as SenderKind)
            }
            .setNegativeButton("Anuluj") { _, _ -> dismiss() }
            .create()
    }
}
