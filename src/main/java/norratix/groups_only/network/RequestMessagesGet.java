/*
 * Fetches messages for one group or chat and tags each with the ids that were asked for.
 * getRequest saves the group code and chat id into fields, then builds and signs a GET URL from
 * every parameter. requestSucceeded parses the JSON array into Message objects and stamps the
 * saved ids on each one. The fields carry state from one call to the other, so getRequest must run
 * before requestSucceeded on the same instance.
 */
package norratix.groups_only.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.MessageManager;
import norratix.groups_only.database.tables.Message;
import norratix.groups_only.exceptions.ResponseException;

public class RequestMessagesGet extends BaseRequest<ArrayList<Message>> {

    public static final String PARAM_SINCE = "since";
    public static final String PARAM_GROUP_CODE = "group_code";
    public static final String PARAM_CHAT_ID = "chat_id";
    public static final String PARAM_CONTACT_ID = "contact_id";

    private static final String METHOD_PATH = "/api/messages/";

    /**
     * These are set in getRequest and read in requestSucceeded. Each is null when its key is
     * missing from the parameters.
     */
    private String groupCode;
    private String chatId;

    public RequestMessagesGet(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "GET";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        groupCode = (String) params.get(PARAM_GROUP_CODE);
        chatId = (String) params.get(PARAM_CHAT_ID);
        Log.d("IDS", groupCode + " | " + chatId);
        // Every parameter, including since and contact_id, becomes part of the query and so part
        // of the signed URL.
        final String requestURL = buildUrl(PREFIX_GROUPS + METHOD_PATH, params).toString();
        Log.d("IDS", requestURL);
        String signature = this.getSignature(userId, time, requestURL, null);
        HttpGet request = new HttpGet(requestURL);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected ArrayList<Message> requestSucceeded(String response) throws ResponseException {
        try {
            ArrayList<Message> messages;
            // A null reply gives an empty list.
            if (response == null) {
                messages = new ArrayList<Message>(0);
            } else {
                JSONArray jArray = new JSONArray(response);
                messages = new ArrayList<Message>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    Message newMsg = MessageManager.parseJSONToMessage(jObj);
                    // These values overwrite whatever the parser set, so every message carries the
                    // ids of the request that fetched it.
                    newMsg.group_code = groupCode;
                    newMsg.chat_id = chatId;
                    messages.add(newMsg);
                }
            }
            return messages;
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
    }

}
