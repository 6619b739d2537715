/*
 * Ignores the message contents and, on any reply, sends the user's stored settings and nick to
 * Server. The reply is passed on to a ChangeUserSettingsHandler for the same RegisterWaitActivity,
 * which chains the next step of registration.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

import norratix.groups_only.network.Server;

class SynchronizeContactsHandler extends Handler
{
	private RegisterWaitActivity _context = null;

	SynchronizeContactsHandler(RegisterWaitActivity context)
	{
		_context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		changeSettings();
	}

	private void changeSettings()
	{
		boolean alarms = Preferences.hasAlarmsAllowed();
		boolean directComm = Preferences.hasDirectCommunication();
		boolean commercialMsgs = Preferences.hasCommercialMsgsAllowed();
		boolean processing = Preferences.hasProcessingAllowed();

		Preferences.UserData uData = Preferences.getUserData();

		// The literal true sits between directComm and alarms, so that setting is always sent as
		// on, whatever is stored.
		Server.getInstance().changeUserSettings(new ChangeUserSettingsHandler(_context), uData.nick, directComm, true, alarms, commercialMsgs, processing);

		_context = null;
	}
}
