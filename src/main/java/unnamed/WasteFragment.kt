package unnamed

import androidx.fragment.app.Fragment

/**
 * A screen of the waste (GOK) module.
 */
abstract class WasteFragment : Fragment()
