/*
 * Handles the reply to creating a chat. On what 1 it keeps the progress dialog open and starts a
 * chat sync, passing the new Chat from msg.obj and the dialog to ChatSynchronizedHandler. On what
 * 2 it dismisses the dialog itself and reports the error.
 */
package norratix.groups_only;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.network.Server;

class ChatCreateHandler extends Handler {
	
	private Activity			_context	=	null;
	private ProgressDialog 		_pd			=	null;
	
	ChatCreateHandler(Activity context, ProgressDialog pd) {
		this._context	=	context;
		this._pd		=	pd;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			Server.getInstance().getChats(new ChatSynchronizedHandler(_context, _pd, (Chat)msg.obj));
			break;
		case 2:
			_pd.dismiss();
			
			if(msg.arg1 == 205)
				Server.handle205(_context);
			else if(msg.arg1 != 1000)
				Toast.makeText(_context, R.string.chat_new_error, Toast.LENGTH_SHORT).show();
			break;
		case 0:
		default:
		}
		
		_pd			=	null;
		_context	=	null;
	}
}
