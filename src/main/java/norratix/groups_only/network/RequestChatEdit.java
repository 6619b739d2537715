/*
 * Takes the chat id out of params to build the URL, and sends what remains, the contacts, as the
 * form body. Both the extended URL and the body are signed. The reply's data is ignored, so
 * success carries null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Replaces the members of a chat with a PUT to the chats path, the chat id added to the end, and
 * "contacts" in the form body.
 */
public class RequestChatEdit extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/chats/";

	public static final String PARAM_CHAT_ID = "chat_id";
	public static final String PARAM_CONTACTS = "contacts";

	public RequestChatEdit(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// remove rather than get keeps chat_id out of the body, and also takes it out of the
		// caller's map. For example, id "7" gives a URL ending "/api/chats/7".
		String url = getFullUrl() + (String) params.remove(PARAM_CHAT_ID);
		HttpPut r = new HttpPut(url);

		String requestBody = Utils.buildBody(params);

		// Signs this extended URL rather than getFullUrl, since it is the address the request
		// actually goes to.
		String sign = getSignature(userId, timestamp, url, requestBody);
		setRequestHeader(r, userId, timestamp, sign);

		try {
			setBody(r, requestBody);
		} catch (UnsupportedEncodingException e) {
		}

		return r;
	}

	@Override
	public String getPath() {
		return METHOD_PATH;
	}

	@Override
	public String getMethodType() {
		return "PUT"; //$NON-NLS-1$
	}

	@Override
	protected boolean requestFailed(Exception e) {
		return true;
	}

	@Override
	protected Void requestSucceeded(String responseData)
			throws ResponseException {
		// Any data is ignored; success reports null.
		return null;
	}

}
