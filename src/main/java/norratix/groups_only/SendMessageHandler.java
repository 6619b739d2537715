/*
 * Handles the reply to a message send for MessageActivity. A what of 1 hides the attachment panel,
 * clears the attachment and text field and reloads messages; a what of 2 passes the status in arg1
 * to Server.handleErrors and shows a toast when it returns false. Either way the caller's dialog
 * is closed.
 */
package norratix.groups_only;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import norratix.groups_only.network.Server;

class SendMessageHandler extends Handler
{
	private MessageActivity _caller = null;

	SendMessageHandler(MessageActivity caller)
	{
		_caller = caller;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1:
				((RelativeLayout)_caller.findViewById(R.id.message_activity_att_data)).setVisibility(View.GONE);
				_caller.attachmentData = null;
				_caller.messageEditText.setText("");
				_caller.getMessages(true);
				break;

			case 2:
				int status = Integer.valueOf(msg.arg1);

				if(!Server.handleErrors(_caller, status))
				{
					Toast.makeText(_caller, R.string.message_a_error_sending, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

		_caller.killPD();

		// With the reference cleared, each instance handles a single reply.
		_caller = null;
	}

}
