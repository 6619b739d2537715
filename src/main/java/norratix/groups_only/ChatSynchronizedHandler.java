package norratix.groups_only;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.network.Server;

/**
 * Handles the chat sync reply. what 1 opens the chat, and what 2 is a failure with its code in
 * arg1.
 */
class ChatSynchronizedHandler extends Handler {
	private Activity _context = null;
	private ProgressDialog _pd = null;
	private Chat _chat = null;
	
	ChatSynchronizedHandler(Activity context, ProgressDialog pd, Chat chat) {
		this._context = context;
		this._pd = pd;
		this._chat = chat;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				//open chat
				Intent i = new Intent(_context, MessageActivity.class)
				               .putExtra("chat_id", _chat.id);
				_context.startActivity(i);
				break;
			}
			case 2: {
				// 205 goes to Server.handle205, 1000 shows nothing, and any other code shows the
				// sync error.
				if (msg.arg1 == 205) {
					Server.handle205(_context);
				} else if (msg.arg1 != 1000) {
					Toast.makeText(_context, R.string.chat_new_error_sync,
								   Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		// Runs for every reply, so the dialog is always dismissed and the activity closed, except
		// under the 205 terms dialog. The references are then dropped so the handler no longer
		// holds them.
		_pd.dismiss();
		_pd = null;
		if (msg.what != 2 || msg.arg1 != 205)
			_context.finish();
		_context = null;
	}
}
