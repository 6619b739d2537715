/*
 * Receives push events from Google Cloud Messaging and turns them into server requests and
 * notifications. Registration and unregistration forward the token to Server, and GCMRHandler logs
 * the result. onMessage parses the JSON in the message extra and, by its type, downloads new group
 * or chat messages, downloads chats, or shows a notification directly. The nested handlers run
 * when the server replies. They ask App to refresh a visible activity with a RefreshData, show a
 * notification when that call returns true, and then drop their fields.
 */
package norratix.groups_only;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.network.Server;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Each is compared with the type field of an incoming message; a type matching none of them is
	 * ignored.
	 */
	private String NOTIF_TYPE_GROUP_MESSAGE = "group_message";
	private String NOTIF_TYPE_CHAT_MESSAGE = "chat_message";
	private String NOTIF_TYPE_NEW_CHAT = "new_chat";
	private String NOTIF_TYPE_OTHER = "other";
	
	private static final String TAG = "NorraTix_GCM";
	
    @Override
    protected void onRegistered(Context context, String regId) {
        Log.d(TAG, "Registered in Google");

    	//register token in server
    	Server.getInstance().registerGCMToken(
    							 new GCMRHandler("Registered"), regId);		
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        Log.d(TAG, "Unregistered in Google");

        //unregister token in server
        Server.getInstance().unregisterGCMToken(
        				new GCMRHandler("Unregistered"));
    }

    @Override
    protected void onError(Context context, String errorId) {
    	Log.d(TAG, "Error");
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
    	Log.d(TAG, "RecoverableError: " + errorId);
        return super.onRecoverableError(context, errorId);
    }
	
    @Override
    protected void onMessage(Context context, Intent intent) {
        // notifies user
    	try {
    		// optString gives an empty string for a missing key, so a message without a type
    		// matches no branch. Malformed JSON is caught below and dropped without logging.
    		JSONObject data = new JSONObject(intent.getExtras().getString("message"));
            String type = data.optString("type");
    		String text = data.optString("body");
    		String code = data.optString("code");
    		if (type.equals(NOTIF_TYPE_GROUP_MESSAGE)) {
    			//get timestamp of last message from senders group
    			MessageManager msgMgr = new MessageManager(App.getAppContext());
    			try {
    				// The time of the newest stored message for the group becomes the first
    				// argument of getMessages. The group code goes in the last position and the
    				// chat position stays empty.
    				long timeStamp = msgMgr.getLastMessageTimeForGroup(code);

    				//download messages for group
    				Server.getInstance().getMessages(
    						new NewMessageHandler(text, App.getAppContext().
    								getResources().getString(R.string.notification_new_message),
    								 code, "group"), String.valueOf(timeStamp), "", "", code);
    			} finally {
    				msgMgr.close();
    			}
    		} else 	if (type.equals(NOTIF_TYPE_CHAT_MESSAGE)) {
    			//get timestamp of last message from senders chat
    			MessageManager msgMgr = new MessageManager(App.getAppContext());
    			try {
    				// Chats are fetched first, with their reply ignored, before messages are
    				// requested. Here the code fills the chat position of getMessages and the
    				// group position stays empty.
    				long timeStamp = msgMgr.getLastMessageTimeForChat(code);

    				//download chats
    				Server.getInstance().getChats(new EmptyHandler());
    				
    				//download messages for chat
    				Server.getInstance().getMessages(
    						new NewMessageHandler(text, App.getAppContext().
    								  getResources().getString(R.string.notification_new_message),
    								  code, "chat"), String.valueOf(timeStamp), "", code, "");
    			} finally {
    				msgMgr.close();
    			}
    		} else if (type.equals(NOTIF_TYPE_NEW_CHAT)) {
    			//download chats
    			Server.getInstance().getChats(new NewChatHandler
    						(text, App.getAppContext().getResources().getString
    								(R.string.notification_new_chat)));
    		} else if (type.equals(NOTIF_TYPE_OTHER)) {
    			Utils.showNotification2(App.getAppContext(), App.getAppContext()
    					.getResources().getString(R.string.notification_new_message_other)
    					, text, R.drawable.message_green, null);
    		}
    	} catch (JSONException e) { }
    }
    
    /**
     * Reply what 1 logs success under the prefix, for example "Registered on Server succeeded";
     * anything else logs failure.
     */
    static class GCMRHandler extends Handler {
    	private String _prefix = null;
    	
    	GCMRHandler(String prefix) {
    		this._prefix = prefix;
    	}
    	
    	public void handleMessage(Message msg) {
    		if (msg.what == 1) {
    			Log.d(TAG, _prefix + " on Server succeeded");
    		} else {
    			Log.d(TAG, _prefix + " on Server failed");
    		}
    	}
    }

    private static class NewMessageHandler extends Server.FunctionHandler {
    	private String _msg = null;
    	private String _title = null;
    	private String _code = null;
    	private String _target = null;
    	
    	private NewMessageHandler(String msg, String title, String code, String target) {
    		this._msg = msg;
    		this._title = title;
    		this._code = code;
    		this._target = target;
    	}
    	
    	/**
    	 * actNames lists the activities that may take the refresh: MessageActivity always, plus
    	 * the chats or groups screen chosen by target. For any other target the second entry stays
    	 * null.
    	 */
    	public void handle(boolean succeeded) {
    		if (succeeded) {
    			String[] actNames = new String[2];
    			actNames[0] = MessageActivity.class.getName();
    			if (_target == RefreshData.CHAT) {
    				actNames[1] = ChatsActivity.class.getName();
    			} else if (_target == RefreshData.GROUP) {
    				actNames[1] = GroupsActivity.class.getName();
    			}

    			RefreshData rdata = new RefreshData(_code, _target, _msg);
    			// A true result means the user should be told, and the same RefreshData is then
    			// attached to the notification.
    			boolean notifyUser = App.refreshVisibleActivity(actNames, rdata);
    			if (notifyUser) {
    				Utils.showNotification2(App.getAppContext(), _title, _msg,
    						R.drawable.message_green, rdata);
    			}
    		}
    		// The fields are cleared after every reply, whether or not it succeeded.
    		_msg = null;
    		_code = null;
    		_title = null;
    		_target = null;
    	}
    }
    
    /**
     * Passed where the reply does not matter, as for the chat download that comes before a chat
     * message fetch.
     */
    private static class EmptyHandler extends Handler {
    	public void handleMessage(Message msg) { }
    }
    
    private static class NewChatHandler extends Server.FunctionHandler {
    	private String _msg = null;
    	private String _title = null;
    	
    	private NewChatHandler(String msg, String title) {
    		this._msg = msg;
    		this._title = title;
    	}
    	
    	public void handle(boolean succeeded) {
    		if (succeeded) {
    			//refresh chat activity, or notify when it isn't on screen
    			if (App.refreshVisibleActivity(
    							new String[]{ ChatsActivity.class.getName(),
    										  MainMenuActivity.class.getName()},
    							new RefreshData(null, RefreshData.CHAT, _msg))) {
    				Utils.showNotification2(App.getAppContext(), _title, _msg, R.drawable.message_green, null);
    			}
    		}
    		_msg = null;
    		_title = null;
    	}
    }
    
    /**
     * Carries the code, target and text of an event. target holds GROUP or CHAT, and code is null
     * for a new chat event.
     */
    public static class RefreshData {
    	
    	public final static String GROUP = "group";
    	public final static String CHAT = "chat";
    	
    	//data
    	public String _code = null;
    	public String _target = null;
    	public String _message = null;
    	
    	public RefreshData(String code, String target, String message) {
    		this._code = code;
    		this._target = target;
    		this._message = message;
    	}
    }
}
