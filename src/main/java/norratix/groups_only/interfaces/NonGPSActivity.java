package norratix.groups_only.interfaces;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base of the screens shown before the user is registered: no location service, no access check.
 */
public class NonGPSActivity extends SherlockActivity
{
}
