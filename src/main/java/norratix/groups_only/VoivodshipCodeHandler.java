/*
 * Handles one reply carrying a code. A code new to GetMyGroupsHandler starts a getOwnersWithGroups
 * request handled by GetStructureHandler, a repeated code just calls dec, and an error reply goes
 * to RegisterWaitActivity.error.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;

import norratix.groups_only.network.Server;

class VoivodshipCodeHandler extends Handler
{
	VoivodshipCodeHandler(RegisterWaitActivity context, GetMyGroupsHandler m)
	{
		_context = context;
		
		_manager = m;
	}
	
	@Override
	public void handleMessage(final Message msg)
	{
		switch(msg.what)
		{
			case 1 :
				
				String code = (String)msg.obj;
				
				// fetch the structure only for codes not seen yet
				if(_manager.putInSet(code) == true)
				{
					Server.getInstance().getOwnersWithGroups(new GetStructureHandler(	_context, code, Utils.getPosixTime() - 10, 
																						_manager), 
																						code);
				}
				else
				{
					_manager.dec();
				}
				
				break;
				
			case 2 :
				
				RegisterWaitActivity.error(_context, msg);
				break;
		}
		
		// Both references are dropped after the first message, so each instance handles one reply.
		_context = null;
		_manager = null;
	}
	
	private RegisterWaitActivity _context = null;
	private GetMyGroupsHandler _manager = null;
}
