/*
 * Sends a signed DELETE with no body. The signature covers the time and the URL with the chat id
 * appended, then only the closing newline.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

/**
 * Leaves a chat by sending a DELETE to the chats path with the chat id added to the end.
 */
public class RequestChatSignOff extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/chats/";

	public static final String PARAM_ID = "id";

	public RequestChatSignOff(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// get leaves "id" in the caller's map; for example, id "7" makes the URL end in
		// "/api/chats/7".
		String url = getFullUrl() + (String) params.get(PARAM_ID);
		// A null body matches the request, which has no entity.
		String sign = getSignature(userId, timestamp, url, null);
		HttpDelete r = new HttpDelete(url);
		setRequestHeader(r, userId, timestamp, sign);

		return r;
	}

	@Override
	public String getPath() {
		return METHOD_PATH;
	}

	@Override
	public String getMethodType() {
		return "DELETE"; //$NON-NLS-1$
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
