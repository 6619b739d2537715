/*
 * Sends a signed GET to the chats path and turns the data, a JSON array of chat objects, into Chat
 * items in array order via ChatManager.parseJSONToChat. A JSONException becomes a
 * ResponseException, which doRequest reports through onFail.
 */
package norratix.groups_only.network;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

import norratix.groups_only.database.managers.ChatManager;
import norratix.groups_only.database.tables.Chat;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Lists the chats the user belongs to. Takes no parameters.
 */
public class RequestChatsGet extends BaseRequest<ArrayList<Chat>> {

	private static final String METHOD_PATH = "/api/chats/";

	public RequestChatsGet(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		HttpGet request = new HttpGet(getFullUrl());

		// Signed with no body, matching a GET that has no entity.
		String sign = getSignature(userId, timestamp, getFullUrl(), null);
		setRequestHeader(request, userId, timestamp, sign);

		return request;
	}

	@Override
	public String getPath() {
		return METHOD_PATH;
	}

	@Override
	public String getMethodType() {
		return "GET"; //$NON-NLS-1$
	}

	@Override
	protected boolean requestFailed(Exception e) {
		return true;
	}

	/**
	 * A null response gives an empty list.
	 */
	@Override
	protected ArrayList<Chat> requestSucceeded(String responseData)
			throws ResponseException {
		try {
			ArrayList<Chat> chats;
			if (responseData == null) {
				chats = new ArrayList<Chat>(0);
			} else {
				JSONArray jArray = new JSONArray(responseData);
				// Sized to the array so the list never has to grow.
				chats = new ArrayList<Chat>(jArray.length());
				for (int i = 0; i < jArray.length(); i++) {
					// getJSONObject throws for an element that isn't an object, which fails the
					// whole list rather than skipping that element.
					chats.add(ChatManager.parseJSONToChat(jArray.getJSONObject(i)));
				}
			}
			return chats;
		} catch (JSONException e) {
			// Anything other than JSONException thrown while parsing falls to doRequest's
			// catch-all with code -1.
			throw new ResponseException(e.getMessage());
		}
	}

}
