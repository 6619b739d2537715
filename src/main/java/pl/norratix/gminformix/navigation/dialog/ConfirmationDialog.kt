package pl.norratix.gminformix.navigation.dialog

import androidx.fragment.app.DialogFragment
import pl.norratix.gminformix.view.utils.popup.ConfirmationPayload

/**
 * A yes/no question; the yes goes to its listener with the payload it was asked about.
 */
class ConfirmationDialog {
    interface ConfirmationDialogListener {
        fun onConfirm(dialog: DialogFragment, payload: ConfirmationPayload)
    }
}
