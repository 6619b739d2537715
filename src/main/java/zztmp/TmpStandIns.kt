// TEMPORARY (GOK branch only; delete this file when the branch that brings the real class in is merged): the settings helper's AddAddressFragment / NewAddresPromptFragment
// (left out here) so the GOK Directions compile in this worktree.
package pl.norratix.gminformix.navigation

import androidx.fragment.app.Fragment

class AddAddressFragment : Fragment() {
    enum class Context { REGULAR_SENDER, GOK_REGISTER_SENDER, GOK_MAIN_EDIT, GOK_MAIN_ADD, SETTINGS }
}

class NewAddresPromptFragment : Fragment() {
    enum class Context { REGULAR_SENDER, GOK_REGISTER_SENDER }
}
