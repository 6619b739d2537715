/*
 * Shows a static allergy legend layout. After the view is created it sets the toolbar title to the
 * legend string and makes the toolbar's navigation click go up one step in the navigation graph.
 */
package pl.norratix.gminformix.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R
import androidx.navigation.fragment.findNavController
import pl.norratix.gminformix.view.utils.toolbarTitle

class AllergyLegendFragment : Fragment(), ToolbarManager {

    /**
     * The cast throws when called without a view or without a toolbar in the layout.
     */
    override val toolbar: Toolbar
        get() = view?.findViewById<View>(R.id.toolbar) as Toolbar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.screen_allergy_legend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to an empty title when no context is available.
        toolbarTitle = context?.resources?.getString(R.string.legend) ?: ""
        setOnNavigationClick({ findNavController().navigateUp() })
    }
}
