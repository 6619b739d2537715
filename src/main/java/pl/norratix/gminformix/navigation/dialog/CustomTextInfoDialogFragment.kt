/*
 * Shows a modal info dialog whose body is an HTML-formatted string resource and whose single Ok
 * button reports back to the target fragment. Callers create it through instance, which stores the
 * resource id in the arguments; onAttach then requires the target fragment to implement the nested
 * listener interface. onCreateDialog reads the id back, builds a padded text layout and wires the
 * button to that listener, so the target fragment must be set before the fragment attaches.
 */
package pl.norratix.gminformix.navigation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import org.jetbrains.anko._LinearLayout

import norratix.groups_only.R

import pl.norratix.gminformix.view.utils.popup.BasePopupFragment

import unnamed.DialogBuilder
import unnamed.Dimensions
import unnamed.ToolbarStyler
import unnamed.UiFactories
import unnamed.ViewBuilder
import unnamed.ViewFactories

class CustomTextInfoDialogFragment : BasePopupFragment() {

    companion object {
        /**
         * The id goes into the arguments Bundle rather than a field so it survives fragment
         * recreation; onCreateDialog reads it back with requireArguments under the same key.
         */
        fun instance(textResource: Int): CustomTextInfoDialogFragment {
            val fragment = CustomTextInfoDialogFragment()
            val args = Bundle()
            args.putInt("arg:msg", textResource)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onAttach, which runs before onCreateDialog, so the Ok click handler can rely on it.
     */
    private lateinit var listener: CustomTextInfoDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {

            listener = targetFragment as CustomTextInfoDialogListener

        } catch (ignored: ClassCastException) {
            throw ClassCastException(targetFragment.toString() + " must implement ConfirmationDialogListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        if (activity != null) {
            val builder = DialogBuilder.Builder(activity)
            val context = builder.getContext()
            // Padded linear layout holding the info text
            val txtView = UiFactories.INSTANCE.force().invoke(ViewBuilder.INSTANCE.wrapContext(context, 0))
            val layout = txtView as _LinearLayout
            // 16 dp is converted to pixels for the layout's density and applied on all four sides.
            val padded = Dimensions.dip(layout.context, 16)
            layout.setPadding(padded, padded, padded, padded)
            val textView = ViewFactories.INSTANCE.text.invoke(
                    ViewBuilder.INSTANCE.wrapContext(ViewBuilder.INSTANCE.contextOf(layout), 0))
            textView.apply {
                // The stored id is resolved to a string and parsed as HTML, so markup in the
                // resource renders as styled text.
                text = Html.fromHtml(resources.getString(requireArguments().getInt("arg:msg")))
                textSize = 16f
                ToolbarStyler.setTextColor(this, Color.BLACK)
            }
            ViewBuilder.INSTANCE.addView(layout, textView)
            ViewBuilder.INSTANCE.attachToContext(context, txtView)
            builder.setContentView(txtView as LinearLayout)
            // Passing this fragment to onConfirm lets one listener tell which dialog was
            // confirmed.
            builder.setPositiveButton("Ok") { _, _ -> listener.onConfirm(this) }
            return builder.create()
                    ?: throw IllegalStateException("Activity cannot be null")
        }
        throw IllegalStateException("Activity cannot be null")
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache each time the dialog's view is torn down.
        clearViewCache()
    }

    private var viewCache: HashMap<Any?, Any>? = null

    interface CustomTextInfoDialogListener {
        fun onConfirm(dialog: DialogFragment)
    }
}
