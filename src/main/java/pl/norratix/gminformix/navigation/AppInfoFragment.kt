/*
 * Shows the app's info screen and fills it with data from an injected presenter. onCreate injects
 * the presenter, onCreateView inflates the layout, and onViewCreated sets up the toolbar and
 * button listeners before attaching itself to the presenter. The presenter then fills the screen
 * by setting the write-only properties. onDestroyView detaches it again.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import kotlinx.android.synthetic.main.screen_settings_info.*
import pl.norratix.gminformix.presenter.AppInfoPresenter
import pl.norratix.gminformix.view.AppInfoView
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R
import unnamed.AppLookup
import unnamed.AppNavigator
import unnamed.TermsNavigator

class AppInfoFragment : Fragment(), ToolbarManager,
    AppInfoView {

    /**
     * The toolbar is looked up on every access, so it only works while the fragment has a view;
     * with no view the cast fails.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    @Inject
    lateinit var presenter: AppInfoPresenter

    // Write-only property
    override var addressResource: Int
        get() = throw UnsupportedOperationException()
        set(value) {
            // The value is a string resource id whose text is parsed as HTML before it is shown.
            expand_text_view.setText(Html.fromHtml(resources.getString(value)))
        }

    // Write-only property
    override var appVersion: String
        get() = throw UnsupportedOperationException()
        set(value) {
            info_copyright.text = resources.getString(R.string.copyright, value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If any link in this chain is null, injection is skipped and the presenter stays
        // uninitialized.
        AppLookup.findApplication(this)?.componentManager?.fragmentComponent()?.inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screen_settings_info, container, false)
    }

    override fun onDestroyView() {
        // Detach runs before super, while the views still exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarAction(R.drawable.back) {
            findNavController().navigateUp()
        }
        setToolbarTitle(resources.getString(R.string.title_info))
        app_info_recommend.setOnClickListener {
            // Nothing happens if the fragment is no longer attached to an activity.
            activity?.let { AppNavigator.shareApp(it) }
        }
        app_info_report_out.setOnClickListener {
            activity?.let { AppNavigator.reportOut(it) }
        }
        app_info_terms.setOnClickListener {
            activity?.let { TermsNavigator.openTerms(it) }
        }

        // Attach runs last, so the views the presenter writes to already exist.
        presenter.attachView(this)

    }

}
