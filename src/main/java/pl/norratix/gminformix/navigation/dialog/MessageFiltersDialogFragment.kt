/*
 * Shows a dialog that lists message filters as radio buttons and reports choices to the fragment
 * that opened it. The companion factory stores the filters in the arguments bundle, and the lazy
 * list reads them back. onAttach takes the target fragment as the listener, so that fragment must
 * implement the nested interface. Checking a button sends its filter at once. The positive button
 * dismisses and then calls onConfirm; the negative button only dismisses.
 */
package pl.norratix.gminformix.navigation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import pl.norratix.gminformix.domain.models.MessageFilter
import norratix.groups_only.R
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import org.jetbrains.anko.dip
import pl.norratix.gminformix.view.utils.popup.BasePopupFragment

class MessageFiltersDialogFragment : BasePopupFragment() {

    /**
     * Read lazily on first use, so arguments must already hold the array under this key, as
     * instance() puts it there; otherwise the !! throws.
     */
    private val filters: List<MessageFilter> by lazy {
        val array = arguments!!.getParcelableArray("arg:filters")
        array.map { it as MessageFilter }
    }

    private lateinit var listener: MessageFiltersDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Casts the target fragment, so the caller must set a target that implements the
            // listener interface before this fragment attaches.
            listener = targetFragment as MessageFiltersDialogListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${targetFragment} must implement ConfirmationDialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = with(activity) {
        if (this == null) throw IllegalStateException("Activity cannot be null")
        val dialogView = View.inflate(this, R.layout.dialog_filters, null)
        val builder = AlertDialog.Builder(this)

        val radioGroup: RadioGroup = dialogView.findViewById(R.id.dialog_filters_radio_group)
        // checkedId is the index assigned as the button id below, so the third button (id 2) sends
        // filters[2].
        radioGroup.setOnCheckedChangeListener({ _, checkedId ->
            listener.selectFilter(filters[checkedId])
        })

        // The divider is added as an extra child of the group, so child positions stop matching
        // filter indexes after the third filter; ids, not positions, link buttons to filters.
        filters.map { it.label }.forEachIndexed { index, stringId ->
            // a divider goes before the fourth filter
            if (index == 3) radioGroup.addView(
                View(radioGroup.context).apply { setBackgroundColor(ContextCompat.getColor(context, R.color.divider)) },
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    builder.context.dip(1)
                ).apply { builder.context.dip(10).let { setMargins(it, it, it, it) } }
            )
            val radioButton = RadioButton(builder.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                setPadding(context.dip(12), context.dip(8), context.dip(12), context.dip(8))
                setText(stringId)
                // Makes the view id equal to the filter index, which the checked-change listener
                // relies on.
                id = index
                textSize = 18f
            }
            radioGroup.addView(radioButton)
        }

        builder.setView(dialogView)

        dialogView.findViewById<View>(R.id.dialog_filters_negative)?.setOnClickListener {
            dismiss()
        }
        // Dismisses first, then passes this dialog instance to onConfirm.
        dialogView.findViewById<View>(R.id.dialog_filters_positive)?.setOnClickListener {
            dismiss()
            listener.onConfirm(this@MessageFiltersDialogFragment)
        }

        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface MessageFiltersDialogListener {
        fun onConfirm(dialog: DialogFragment)

        fun selectFilter(filter: MessageFilter)
    }

    companion object {
        /**
         * Builds the fragment with the filters packed as a parcelable array under the key the lazy
         * list reads.
         */
        fun instance(filters: List<MessageFilter>): MessageFiltersDialogFragment {
            val fragment = MessageFiltersDialogFragment()
            with(Bundle()) {
                putParcelableArray("arg:filters", filters.toTypedArray())
                fragment.arguments = this
            }
            return fragment
        }
    }
}
