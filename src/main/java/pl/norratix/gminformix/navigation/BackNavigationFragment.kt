/*
 * Base class for fragments whose toolbar back icon moves up one step in the navigation graph.
 * attachToolbar sets that icon to call goBack, which asks the NavController to navigate up.
 */
package pl.norratix.gminformix.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import pl.norratix.gminformix.view.BackSupport
import pl.norratix.gminformix.view.utils.ToolbarManager
import norratix.groups_only.R

abstract class BackNavigationFragment : Fragment(), BackSupport {

    override fun attachToolbar(toolbarManager: ToolbarManager) {
        toolbarManager.setToolbarAction(R.drawable.back)  {
            goBack()
        }
    }

    override fun goBack() {
        findNavController().navigateUp()
    }

}
