/*
 * Wraps each server API call the app makes in a method that builds a request object, attaches
 * success and failure callbacks, and then runs it through one HTTP client shared by the whole
 * Server instance. Results come back in one of two ways. A caller's Handler receives an
 * android.os.Message whose what is REQUEST_SUCCEEDED or REQUEST_FAILED, with the ResponseException
 * code in arg1 on failure; a FunctionHandler instead receives a boolean. Many success callbacks
 * first write the response into database managers or Preferences, so the caller is told only after
 * local state matches the server. Static helpers turn recognised error codes into resets, dialogs
 * or toasts for an Activity, and most requests carry the user id read from Preferences at call
 * time.
 */
package norratix.groups_only.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

import norratix.groups_only.App;
import norratix.groups_only.GroupsActivity;
import norratix.groups_only.Preferences;
import norratix.groups_only.R;
import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.managers.OwnerManager;
import norratix.groups_only.database.managers.PollManager;
import norratix.groups_only.database.managers.QuestionAnswerManager;
import norratix.groups_only.database.managers.QuestionManager;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.database.tables.PollAnswer;
import norratix.groups_only.database.tables.Question;
import norratix.groups_only.database.tables.QuestionAnswer;
import norratix.groups_only.exceptions.ResponseException;

public class Server {
    /**
     * Result of synchronizeContacts. responsed is the server's list and synced holds the entries
     * written locally. Both lists refer to the same Contact objects, because each server entry is
     * modified in place before being added to synced, so responsed also shows the local phone and
     * name.
     */
    public static class ContactSyncResponse {
        public List<Contact> responsed;
        public List<Contact> synced;

        public ContactSyncResponse(List<Contact> r, List<Contact> s) {
            this.responsed = r;
            this.synced = s;
        }
    }
    
    /**
     * Callback used in place of an Android Handler by the getMessages and getChats overloads. The
     * base handle does nothing, so a subclass overrides it to get true after the response is
     * stored, or false on any request failure with the error code dropped.
     */
    public static class FunctionHandler {
        public void handle(boolean succeded) {}
    }
    
    /**
     * WebView client that logs SSL and page-load errors and then hands each one to the default
     * WebViewClient handling, so the logging does not change how the error is resolved.
     */
    public static class WebClient extends WebViewClient {
        
        public static boolean trustAll = false;
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            Log.d("SSL","ssl error");
            super.onReceivedSslError(view, handler, error);
        }
        
        
        @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("SSL","error");
            super.onReceivedError(view, errorCode, description, failingUrl);
            
        }
       
    }
    
    /**
     * Values placed in Message.what by every Handler-based callback here. A failure message
     * carries the error code from the ResponseException in arg1, and handleErrors can take that
     * code to show the matching reaction.
     */
    public static final int REQUEST_SUCCEEDED = 1;
    public static final int REQUEST_FAILED = 2;
    public static final int DUMMY_VALUE = 0;
  
    /**
     * Created when the class loads, so getInstance never returns null and every caller using it
     * shares one connection pool.
     */
    private static Server server = new Server();
    
    /**
     * Built once in the constructor and passed to every doRequest call in this class. Requests
     * started from different threads therefore share this client and its connection manager.
     */
    private HttpClient defaultClient = null;
    
    public Server() {
        defaultClient = createDefaultClient();
    }
    
    public static Server getInstance() {
        return server;
    }
    
    /**
     * Empties the stored user contact id and user id and replaces the user data with a fresh
     * instance. Later requests then read an empty user id from Preferences. The Activity argument
     * is not used.
     */
    public static void handle201(final Activity context) {
        Preferences.setUserContactId("");
        Preferences.setUserId("");
        Preferences.setUserData(new Preferences.UserData());
    }
    
    public static void handle205(final Activity context) {
        // The dialog's OK button starts GroupsActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra
        // finish=1. If a GroupsActivity already exists in the task, the activities above it are
        // closed and it receives that extra.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(R.string.server_terms_205_title);
        dialog.setMessage(R.string.server_terms_205_message);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                context.startActivity(new Intent(context, GroupsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("finish", 1));
            }
        });
        
        dialog.show();
    }

    /**
     * Reaction to BaseRequest.NO_CONNECTION: a short toast using a string resource, with no change
     * to stored state.
     */
    public static void handle1000(Activity context) {
        Toast.makeText(context, R.string.server_no_connection, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Reaction to BaseRequest.SSL_ERROR: a short toast using a string resource; the request is not
     * retried here.
     */
    public static void handle1001(Activity context) {
        Toast.makeText(context, R.string.server_ssl_certificate_error, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Reaction to BaseRequest.TIMEOUT. Like the other transport errors it shows a short toast, but
     * with fixed text instead of a string resource.
     */
    public static void handle1002(Activity context) {
        Toast.makeText(context, "Przekroczono czas oczekiwania na po\u0142\u0105czenie z serwerem. Spr\u00f3buj p\u00f3\u017aniej.", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Maps a failure code from message.arg1 to its UI reaction. It returns true when the code is
     * recognised, so a caller can show its own message otherwise. For example, 205 opens the terms
     * dialog and returns true, BaseRequest.TIMEOUT shows a toast and returns true, and 404 matches
     * no case and returns false. Code 102 runs the handle201 reset.
     */
    public static boolean handleErrors(Activity context, int responseCode) {
        boolean handled = true;
        
        switch(responseCode) {
        case 102:
            handle201(context); break;
        case 205:
            handle205(context); break;
        case BaseRequest.NO_CONNECTION:
            handle1000(context); break;
        case BaseRequest.SSL_ERROR:
            handle1001(context); break;
        case BaseRequest.TIMEOUT:
            handle1002(context); break;
        default:
            handled = false; break;
        }
        
        return handled;
    }

    /**
     * Sends the push registration token under the current user id. Success is an empty
     * REQUEST_SUCCEEDED message and nothing is stored locally.
     */
    public void registerGCMToken(final Handler handlerDone, String GCMRegistrationId) {
        RequestTokenSet registerToken = new RequestTokenSet(Preferences.getUserId());
        registerToken.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("token", GCMRegistrationId);
        
        registerToken.doRequest(defaultClient, params);
    }
    
    /**
     * Mirrors registerGCMToken but passes null parameters; the user id given to the request
     * constructor is the only identifying value sent from here.
     */
    public void unregisterGCMToken(final Handler handlerDone) {
        RequestTokenDelete deleteToken = new RequestTokenDelete(Preferences.getUserId());
        deleteToken.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        deleteToken.doRequest(defaultClient, null);
    }

    /**
     * Starts registration. The request is built with an empty user id because the response is what
     * supplies one.
     */
    public void registerPhoneNumber(final Handler handlerDone, String phone, String password) {
        RequestRegister regRequest = new RequestRegister("");
        regRequest.setHandler(new BaseRequest.Handler<String[]>() {
            @Override
            public void onSuccess(String[] data, long serverTime) {
                // The response array is read by position: index 0 becomes the register text and
                // index 1 the user id. The whole array is then also passed on in message.obj.
                Preferences.setRegisterText(data[0]);
                Preferences.setUserId(data[1]);
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("phone", phone);
        params.put("password", password);
        
        regRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Asks for the registration state. The stored user id travels in the user_id parameter while
     * the request itself gets an empty id, and the Boolean result is passed on unchanged in
     * message.obj.
     */
    public void getRegisterState(final Handler handlerDone) {
        RequestRegisterGet regRequest = new RequestRegisterGet("");
        regRequest.setHandler(new BaseRequest.Handler<Boolean>() {
            @Override
            public void onSuccess(Boolean data, long serverTime) {
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("user_id", Preferences.getUserId());
        
        regRequest.doRequest(defaultClient, params);
    }

    /**
     * Sends the user's settings. Each flag goes out as the string "0" or "1" through
     * Utils.boolToInt. On success the returned string becomes the stored user contact id, which
     * createChat later records as a new chat's admin.
     */
    public void changeUserSettings(final Handler handlerDone, String nick, 
            boolean directComm, boolean termsAccepted, boolean alarmsAllowed,
            boolean commercialMsgsAllowed, boolean processingAllowed) 
    {
        RequestChangeSettings changeSettingsRequest = new RequestChangeSettings(Preferences.getUserId());
        changeSettingsRequest.setHandler(new BaseRequest.Handler<String>() {
            @Override
            public void onSuccess(String data, long serverTime) {
                Preferences.setUserContactId(data);
                
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        // Six entries are put into a map sized for nine; HashMap grows as needed, so the capacity
        // only affects the initial allocation.
        HashMap<String, Object> params = new HashMap<String, Object>(9);
        params.put("password", nick);
        params.put("direct_communication", String.valueOf(Utils.boolToInt(directComm)));
        params.put("terms_accepted", String.valueOf(Utils.boolToInt(termsAccepted)));
        params.put("alarms_allowed", String.valueOf(Utils.boolToInt(alarmsAllowed)));
        params.put("commercial_msgs_allowed", String.valueOf(Utils.boolToInt(commercialMsgsAllowed)));
        params.put("processing_allowed", String.valueOf(Utils.boolToInt(processingAllowed)));
        
        changeSettingsRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Checks for newest version of app, when done:
     * When info /message.arg1/ is -1 - the app has to be updated,
     * when 1 - the server's version code is not newer than this app's,
     * when 0 - the version code was "SKIP" or could not be read.
     * All important info as message body: /message.obj/ as RequestCheckNewestVersion.Response.
     * In case of failure - the error code is stored in message.arg1
     * 
     * @param whenDone Handler with certain methods implemented
     */
    public void getNewestVersion(final Handler whenDone) {
        // Sends an empty parameter map. The comparison result is worked out in the callback and
        // placed in arg1, while the full response goes in obj for the caller.
        RequestCheckNewestVersion req = new RequestCheckNewestVersion(Preferences.getUserId());
        req.setHandler(new BaseRequest.Handler<RequestCheckNewestVersion.Response>() {
            @Override
            public void onSuccess(RequestCheckNewestVersion.Response data, long serverTime) {
                if (whenDone != null) {
                    int versionResult = 0;

                    // Worked cases: "SKIP" leaves the result at 0. "22" parses above 21 and gives
                    // -1. "21" or "5" gives 1. A non-numeric string such as "abc" throws inside
                    // the try and leaves 0.
                    if (!data.versionCode.equals("SKIP")) {
                        try {
                            int code = Integer.parseInt(data.versionCode);
                            if (code > 21) {
                                versionResult = -1;
                            }
                            else {
                                versionResult = 1;
                            }
                        }
                        catch (Exception e) { }
                    }
                    
                    Message.obtain(whenDone, REQUEST_SUCCEEDED, versionResult, 0, data).sendToTarget();
                }
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (whenDone != null) whenDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        req.doRequest(defaultClient, new HashMap<String, Object>(0));
    }
    
    /**
     * Fetches the current terms. The response decides whether the terms count as new, and stores
     * the accepted state, URL and server time in Preferences before the caller is told.
     */
    public void getTerms(final Handler handlerDone) {
        RequestTermsGet regRequest = new RequestTermsGet(Preferences.getUserId());
        regRequest.setHandler(new BaseRequest.Handler<RequestTermsGet.Response>() {
            @Override
            public void onSuccess(RequestTermsGet.Response data, long serverTime) {
                Log.d("TIME", "data = " + data.isAccepted + " " + data.url + ", st: " + serverTime);
                Preferences.getRegulationsAccepted();
                // A URL that differs from the stored one marks the terms as new. This code only
                // ever sets that flag to true, so it stays set until something else clears it. On
                // the first call any non-empty URL differs from an unset stored value.
                if (!data.url.equals(Preferences.getRegulationsUrl())) {
                    Preferences.setRegulationsIsNew(true);
                }
                Preferences.setRegulationsAccepted(data.isAccepted);
                Preferences.setRegulationsUrl(data.url);
                // The server time saved here is what acceptTerms later copies as the acceptance
                // time. getTerms must therefore succeed before acceptTerms for that copied value
                // to be current.
                Preferences.setRegulationsGetTimestamp(serverTime);
                
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        regRequest.doRequest(defaultClient, new HashMap<String, Object>(0));
    }
    
    /**
     * Confirms acceptance of the terms with no parameters. On success it copies the time of the
     * last successful getTerms into the regulations timestamp, rather than using a time from this
     * response.
     */
    public void acceptTerms(final Handler handlerDone) {
        RequestTermsAccept request = new RequestTermsAccept(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                Preferences.setRegulationsTimestamp(Preferences.getRegulationsGetTimestamp());
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(0);
        
        request.doRequest(defaultClient, params);
    }
    
    
    /**
     * Returns new messages when group, chat or contact is provided in parameters.
     * Received messages are stored in database.
     */
    public void getMessages(final Handler handlerDone, String timeSince, String contactId, String chatId, String groupCode) {
        // Every returned message is upserted into the message table before the handler is told.
        // The manager is closed even if a write throws, and an empty list skips opening the
        // database. The four filter values are sent exactly as given, and the list is passed on in
        // message.obj.
        RequestMessagesGet msgRequest = new RequestMessagesGet(Preferences.getUserId());
        msgRequest.setHandler(new BaseRequest.Handler<ArrayList<norratix.groups_only.database.tables.Message>>() {
            @Override
            public void onSuccess(ArrayList<norratix.groups_only.database.tables.Message> data, long serverTime) {
                if (data.size() > 0) {
                    MessageManager mm = new MessageManager(App.getAppContext());
                    try {
                        for(norratix.groups_only.database.tables.Message msg : data) {
                            mm.putOrUpdateTableObject(msg);
                        }
                    }
                    finally { 
                        mm.close();
                    }
                }
                
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("since", timeSince);
        params.put("chat_id", chatId);
        params.put("contact_id", contactId);
        params.put("group_code", groupCode);
        
        msgRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Same request, parameters and storage as the Handler overload above; only the notification
     * differs. handle(true) follows storage and handle(false) follows any failure.
     */
    public void getMessages(final FunctionHandler handlerDone, String timeSince, String contactId, String chatId, String groupCode) {
        RequestMessagesGet msgRequest = new RequestMessagesGet(Preferences.getUserId());
        msgRequest.setHandler(new BaseRequest.Handler<ArrayList<norratix.groups_only.database.tables.Message>>() {
            @Override
            public void onSuccess(ArrayList<norratix.groups_only.database.tables.Message> data, long serverTime) {
                if (data.size() > 0) {
                    MessageManager mm = new MessageManager(App.getAppContext());
                    try {
                        for(norratix.groups_only.database.tables.Message msg : data) {
                            mm.putOrUpdateTableObject(msg);
                        }
                    }
                    finally { 
                        mm.close();
                    }
                }
                
                if (handlerDone != null) handlerDone.handle(true);
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.handle(false);
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("since", timeSince);
        params.put("chat_id", chatId);
        params.put("contact_id", contactId);
        params.put("group_code", groupCode);
        
        msgRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Sends message to server. Response: empty message on success, error code in arg1 on failure
     */
    public void sendMessage(final Handler handlerDone, String contactId, String chatId, String groupCode, String message,
            byte[] attachmentData, int attachmentType, String attachmentExt) {
        
        // The body and the three target ids are always sent. The attachment fields are added only
        // when attachmentData is non-null: the bytes are wrapped in Utils.ByteArrayWrapper and the
        // type is turned into a decimal string. A caller wanting no attachment passes null data.
        RequestMessageSend msgRequest = new RequestMessageSend(Preferences.getUserId());
        
        HashMap<String, Object> params = new HashMap<String, Object>(5);
        params.put("body", message);
        
        if (attachmentData != null) {
            Utils.ByteArrayWrapper cArray = new Utils.ByteArrayWrapper(attachmentData);
            
            params.put("attachment_data", cArray);
            params.put("attachment_type", String.valueOf(attachmentType));
            params.put("attachment_ext", attachmentExt);
        }
        
        params.put("chat_id", chatId);
        params.put("contact_id", contactId);
        params.put("group_code", groupCode);
        
        msgRequest.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        msgRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Reports one message as read by its id. Nothing in the local message table is changed here,
     * so any local read state must be updated by the caller.
     */
    public void setMessageAsRead(final Handler handlerDone, String messageId) {
        RequestMessageSetAsRead request = new RequestMessageSetAsRead(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("id", messageId);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Returns poll with its questions and stores them in database.
     * If returned poll id is null, the received poll is not the requested one
     */
    public void getPoll(final Handler handlerDone, final String pollId) {
        // Questions are stored before the poll itself, and nothing is stored unless the returned
        // poll_id equals the requested one. When they differ the handler still gets
        // REQUEST_SUCCEEDED, so a receiver must treat a null poll_id in obj as "not the requested
        // poll".
        RequestPollGet request = new RequestPollGet(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Poll>() {
            @Override
            public void onSuccess(Poll data, long serverTime) {
                if (data.poll_id.equals(pollId)) {
                    PollManager pollMgr = new PollManager(App.getAppContext());
                    QuestionManager qMgr = new QuestionManager(App.getAppContext());
                    try {
                        for (Question q:data.questions) {
                            qMgr.putOrUpdateTableObject(q);
                        }
                        pollMgr.putOrUpdateTableObject(data);
                    }
                    finally { 
                        pollMgr.close();
                        qMgr.close();
                    }
                } else {
                    // clear it if it's not the same, that was requested
                    data.poll_id = null;
                }
                
                
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("poll_id", pollId);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Sends a filled-in poll. Every answer is converted to JSON before any request is made.
     */
    public void sendPoll(final Handler handlerDone, PollAnswer pollAnswer) {
        RequestPollSend request = new RequestPollSend(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        JSONArray jArray = new JSONArray();
        
        // If any answer converts to null, the handler gets REQUEST_FAILED with Integer 0 in obj
        // and arg1 left at 0, and the method returns without sending. No answer from a partly
        // built array reaches the server.
        for (QuestionAnswer qa : pollAnswer.answers ) {
            JSONObject jObj = QuestionAnswerManager.parseQuestionAnswerToJSON(qa);
            if (jObj != null) {
                jArray.put(jObj);
            } else {
                if (handlerDone != null) {
                    handlerDone.obtainMessage(REQUEST_FAILED, Integer.valueOf(0)).sendToTarget();
                }
                return;
            }
        }
        
        // The answers go as one JSON array string under "answers", next to the poll id taken from
        // the PollAnswer.
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("poll_id", pollAnswer.poll_id);
        params.put("answers", jArray.toString());
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Asks for a timestamp for the given region since the given time and passes the Long result on
     * unchanged. Nothing is stored, so the caller decides whether to follow up with
     * getOwnersWithGroups.
     */
    public void getVoivodshipTimestamp(final Handler handlerDone, String since, String voivodship) {
        RequestVoivodshipTimestampGet grpRequest = new RequestVoivodshipTimestampGet(Preferences.getUserId());
        grpRequest.setHandler(new BaseRequest.Handler<Long>() {
            @Override
            public void onSuccess(Long data, long serverTime) {
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("voivodship", voivodship);
        params.put("since", since);
        
        grpRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Loads the owners and groups of one region. The database writes run in an AsyncTask, and the
     * caller is notified from onPostExecute only after every row has been written, with the
     * received list in obj.
     */
    public void getOwnersWithGroups(final Handler handlerDone, final String voivodshipId) {
        RequestOwnersGet grpRequest = new RequestOwnersGet(Preferences.getUserId());
        grpRequest.setHandler(new BaseRequest.Handler<List<RequestOwnersGet.OwnerWithGroups> >() {
            @Override
            public void onSuccess(final List<RequestOwnersGet.OwnerWithGroups> data, long serverTime) {
                new AsyncTask<Object, Void, Void>() {
                    @Override
                    protected Void doInBackground(Object ... params) {
                        OwnerManager oMGR = new OwnerManager(App.getAppContext());
                        GroupManager gMGR = new GroupManager(App.getAppContext());
                        
                        try {
                            // All owners and groups of this region are marked inactive before any
                            // returned object is stored. The counts of changed rows are only
                            // logged.
                            Log.d("NORRATIX_DB", "Owners deactivated: " + oMGR.setActivityForOwners(voivodshipId, false));
                            Log.d("NORRATIX_DB", "Groups deactivated: " + gMGR.setActiveForGroups(voivodshipId, false));
                            
                            // Each group is stored first. Its subscribed_to flag then decides the
                            // owner's flag before the owner itself is written.
                            for (RequestOwnersGet.OwnerWithGroups ownerWithGroups : data) {
                                for (Group g : ownerWithGroups.groups) {
                                    gMGR.putOrUpdateTableObject(g);
                                    
                                    // An owner becomes subscribed when at least one of its groups
                                    // is. It is never set to false here, so without a subscribed
                                    // group the owner keeps the value it arrived with.
                                    if (g.subscribed_to) {
                                        ownerWithGroups.owner.subscribed_to = true;
                                    }
                                }
                                
                                // The region id comes from the request argument, not from the
                                // response, and is set just before the owner is stored.
                                ownerWithGroups.owner.region_id = voivodshipId;
                                oMGR.putOrUpdateTableObject(ownerWithGroups.owner);
                            }
                        }
                        finally { 
                            gMGR.close();
                            oMGR.close();
                        }
                        
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void nothing) {
                        if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
                    }
                }.execute();
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("voivodship", voivodshipId);
        
        grpRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Looks up the region code for a group code and passes the resulting string on in obj. Nothing
     * is stored.
     */
    public void getVoivodshipCode(final Handler handlerDone, String groupCode) {
        RequestVoiCodeGet grpRequest = new RequestVoiCodeGet(Preferences.getUserId());
        grpRequest.setHandler(new BaseRequest.Handler<String>() {
            @Override
            public void onSuccess(String data, long serverTime) {
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        params.put("group_code", groupCode);
        
        grpRequest.doRequest(defaultClient, params);
    }
    
    /**
     * Asks for the user's own groups with an empty parameter map. Each returned group is stored,
     * and the list is passed on in obj once the manager is closed.
     */
    public void getMyGroups(final Handler handlerDone) {
        RequestMyGroupsGet grpRequest = new RequestMyGroupsGet(Preferences.getUserId());
        grpRequest.setHandler(new BaseRequest.Handler<ArrayList<Group>>() {
            @Override
            public void onSuccess(ArrayList<Group> data, long serverTime) {
                GroupManager gmgr = new GroupManager(App.getAppContext());
                try {
                    for(Group g : data) {
                        // A group already stored (e.g. from a voivodship's list) is marked joined.
                        if (gmgr.putTableObject(g) == null) gmgr.setInGroup(g.code, true);
                    }
                }
                finally {
                    gmgr.close();
                }
                
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(4);
        
        grpRequest.doRequest(defaultClient, params);
    }

    /**
     * After the server accepts, the stored group with this code is flagged as joined;
     * disconnectFromGroup does the reverse. The join request names its parameter group_code while
     * the disconnect request uses code.
     */
    public void joinToGroup(final Handler handlerDone, final String groupCode) {
        RequestGroupJoin request = new RequestGroupJoin(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                GroupManager grpMgr = new GroupManager(App.getAppContext());
                try {
                    grpMgr.setInGroup(groupCode, true);
                }
                finally {
                    grpMgr.close();
                }
                
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("group_code", groupCode);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Leaves a group. The local row is flagged as not joined only after the server confirms, so a
     * failed request leaves local membership untouched.
     */
    public void disconnectFromGroup(final Handler handlerDone, final String groupCode) {
        RequestGroupDisconnect request = new RequestGroupDisconnect(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                GroupManager grpMgr = new GroupManager(App.getAppContext());
                try {
                    grpMgr.setInGroup(groupCode, false);
                }
                finally {
                    grpMgr.close();
                }
                
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("code", groupCode);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Chats and all their members are stored in database at this moment
     * 
     * @param handlerDone Response: list of chats in message object
     */
    public void getChats(final Handler handlerDone) {
        // Each returned chat is upserted before the list is passed on in obj. No parameters are
        // sent; only the user id given to the request identifies whose chats are returned.
        RequestChatsGet request = new RequestChatsGet(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<ArrayList<Chat> >() {
            @Override
            public void onSuccess(ArrayList<Chat> data, long serverTime) {
                ChatManager mgr = new ChatManager(App.getAppContext());
                
                try {
                    for (Chat c : data) {
                        mgr.putOrUpdateTableObject(c);
                    }
                }
                finally {
                    mgr.close();
                }
                
                
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, data).sendToTarget();
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        request.doRequest(defaultClient, null);
    }
    
    /**
     * Same request and storage as the Handler overload above, reporting through
     * FunctionHandler.handle with true after storage or false on failure.
     */
    public void getChats(final FunctionHandler handlerDone) {
        RequestChatsGet request = new RequestChatsGet(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<ArrayList<Chat> >() {
            @Override
            public void onSuccess(ArrayList<Chat> data, long serverTime) {
                ChatManager mgr = new ChatManager(App.getAppContext());
                
                try {
                    for (Chat c : data) {
                        mgr.putOrUpdateTableObject(c);
                    }
                }
                finally {
                    mgr.close();
                }
                
                
                if (handlerDone != null) handlerDone.handle(true);
            }

            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.handle(false);
            }
        });
        
        request.doRequest(defaultClient, null);
    }
    
    
    /**
     * Creates chat with given name and list of contacts' ids as members.
     * Response: newly created chat in message body
     */
    public void createChat(final Handler handlerDone, final String name, ArrayList<String> contactsIds) {
        // The member id array is built once and used both as the request's contacts parameter,
        // sent as JSON text, and as the stored chat's members. On success a Chat is stored with
        // the server-returned id, the given name, the stored user contact id as admin and starred
        // set. That new Chat is what the handler receives in obj.
        final JSONArray cIds = new JSONArray();
        for (String cid : contactsIds) {
            cIds.put(cid);
        }
        
        RequestChatCreate request = new RequestChatCreate(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<String>() {
            @Override
            public void onSuccess(String data, long serverTime) {
                Chat c = new Chat();
                c.admin_id = Preferences.getUserContactId();
                c.id = data;
                c.members = cIds;
                c.name = name;
                c.starred = true;

                ChatManager mgr = new ChatManager(App.getAppContext());
                try {
                    mgr.putTableObject(c);
                }
                finally {
                    mgr.close();
                }
                
                if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, c).sendToTarget();
            }
    
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("name", name);
        params.put("contacts", cIds.toString());
        
        request.doRequest(defaultClient, params);
    }
    
    
    /**
     * After the server accepts, the stored chat is read, its members are replaced by the new ids
     * and it is written back. The chat must already exist locally, because the stored row is
     * loaded and changed rather than created.
     */
    public void editChat(final Handler handlerDone, final String chatId, ArrayList<String> contactsIds) {
        final JSONArray cIds = new JSONArray();
        for (String cid : contactsIds) {
            cIds.put(cid);
        }
        
        RequestChatEdit request = new RequestChatEdit(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                ChatManager mgr = new ChatManager(App.getAppContext());
                try {
                    Chat c = mgr.getTableObject(chatId);
                    c.members = cIds;
                    mgr.putOrUpdateTableObject(c);
                }
                finally {
                    mgr.close();
                }
                
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put("chat_id", chatId);
        params.put("contacts", cIds.toString());
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Leaves a chat. The local chat row is deleted only after the server accepts, and the
     * remaining chat count is logged afterwards.
     */
    public void signOffFromChat(final Handler handlerDone, final String chatId) {
        RequestChatSignOff request = new RequestChatSignOff(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                ChatManager mgr = new ChatManager(App.getAppContext());
                
                try {
                    mgr.deleteObjectFromTable(chatId);
                    Log.d("D", "c: " + mgr.getTableObjectCount());
                }
                finally {
                    mgr.close();
                }
                
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("id", chatId);
        
        request.doRequest(defaultClient, params);
    }
    
    

    /**
     * Contacts are updated in databse at this moment.
     * 
     * @param handlerDone Response: ContactSyncResponse with the server's contacts and the stored ones in body
     * @param contacts List of actual considered contacts on device
     **/
    public void synchronizeContacts(final Handler handlerDone, final List<Contact> contacts) {
        // Phones are sent only as MD5 and SHA-1 hex digests, and the hash pair in the reply
        // identifies which local contact each server entry belongs to. If either algorithm is
        // unavailable, no request is made and the handler receives no message.
        try {
            ArrayList<RequestContactsSynchronize.PhoneSet> phoneSets = new ArrayList<RequestContactsSynchronize.PhoneSet>(contacts.size());
            final HashMap<String, Contact> pairs = new HashMap<String, Contact>(contacts.size());

            // One MessageDigest per algorithm is reused for all contacts. digest() resets the
            // instance after each call, so each phone is hashed on its own. The widths 32 and 40
            // are the hex lengths of a 16-byte MD5 and a 20-byte SHA-1 digest.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            
            for (Contact c : contacts) {
                RequestContactsSynchronize.PhoneSet set = new RequestContactsSynchronize.PhoneSet();
                set.phoneMD5 = Utils.toHex(md5.digest(c.phone.getBytes()), 32);
                set.phoneSHA1 = Utils.toHex(sha1.digest(c.phone.getBytes()), 40);
                phoneSets.add(set);
                
                // The key joins both hex strings into 72 characters. Two local contacts with the
                // same phone produce the same key, and the later one in the list replaces the
                // earlier.
                pairs.put(set.phoneMD5 + set.phoneSHA1, c);
            }
            
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("list", phoneSets);
            
            RequestContactsSynchronize request = new RequestContactsSynchronize(Preferences.getUserId());
            request.setHandler(new BaseRequest.Handler<List<Contact>>() {
                @Override
                public void onSuccess(final List<Contact> data, long serverTime) {
                    ContactManager cMgr = new ContactManager(App.getAppContext());
                    ContactSyncResponse resp = new ContactSyncResponse(data, new ArrayList<Contact>(data.size()));
                    
                    try {
                        cMgr.deleteObjectFromTable(null, null);
                        for (Contact temp : data) {
                            // The reply's hashMD5 and hashSHA are joined in the same order as the
                            // keys built above, so a match requires both digests to be equal.
                            Contact c = pairs.get(temp.hashMD5 + temp.hashSHA);
                            
                            // A server contact with no local match is stored with an empty phone.
                            // A matched one takes the local phone and name and an empty surname.
                            // Both kinds are stored and added to synced, so synced has the same
                            // size and order as the response.
                            if (c == null) {
                                temp.phone = "";
                            }
                            else {
                                temp.phone = c.phone;
                                temp.name = c.name;
                                temp.surname = "";
                            }
                            
                            cMgr.putTableObject(temp);
                            resp.synced.add(temp);
                        }
                    }
                    finally {
                        cMgr.close();
                    }
                    
                    if (handlerDone != null) Message.obtain(handlerDone, REQUEST_SUCCEEDED, resp).sendToTarget();
                }
                
                @Override
                public void onFail(ResponseException e) {
                    if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
                }
            });
            
            request.doRequest(defaultClient, params);
        }
        catch (NoSuchAlgorithmException e) {
            // hash algorithm unavailable, the request is skipped
        }
    }
    
    /**
     * Marks a contact as ignored on the server only; no local contact row is changed, and success
     * is an empty REQUEST_SUCCEEDED message.
     */
    public void ignoreUser(final Handler handlerDone, String contactId) {
        RequestContactIgnore request = new RequestContactIgnore(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("contact_id", contactId);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Reverses ignoreUser on the server with the same contact_id parameter; local data is again
     * left as it is.
     */
    public void unignoreUser(final Handler handlerDone, String contactId) {
        RequestContactUnignore request = new RequestContactUnignore(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        params.put("contact_id", contactId);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Sends coordinates as strings under the parameter names defined by RequestLocationSend.
     * Success and failure are reported like the other calls that return no data.
     */
    public void sendLocation(final Handler handlerDone, String latitude, String longitude) {
        RequestLocationSend request = new RequestLocationSend(Preferences.getUserId());
        request.setHandler(new BaseRequest.Handler<Void>() {
            @Override
            public void onSuccess(Void data, long serverTime) {
                if (handlerDone != null) handlerDone.sendEmptyMessage(REQUEST_SUCCEEDED);
            }
            
            @Override
            public void onFail(ResponseException e) {
                if (handlerDone != null) handlerDone.obtainMessage(REQUEST_FAILED, e.getCode(), 0).sendToTarget();
            }
        });
        
        HashMap<String, Object> params = new HashMap<String, Object>(2);
        params.put(RequestLocationSend.PARAM_LATITUDE, latitude);
        params.put(RequestLocationSend.PARAM_LONGITUDE, longitude);
        
        request.doRequest(defaultClient, params);
    }
    
    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and a ThreadSafeClientConnManager, so
     * requests running on different threads can share it. Plain http is registered on port 80 and
     * https on port 443 with the library's default SSL socket factory. Any exception during setup
     * falls back to a DefaultHttpClient with the library's default settings.
     */
    public HttpClient createDefaultClient() {
        DefaultHttpClient client = null;
        
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
        
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
        
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            
            client = new DefaultHttpClient(ccm, params);
        }
        catch (Exception e) {
            client = new DefaultHttpClient();
        }
        
        return client;
    }
  
}
