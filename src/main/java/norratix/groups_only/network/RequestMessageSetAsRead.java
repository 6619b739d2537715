/*
 * Sends a signed HTTP PUT for one message id under the messages path, with no body. The id is
 * appended to the full URL before signing. Every failure is reported as handled, and a success
 * yields null.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

public class RequestMessageSetAsRead extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/messages/";

	public static final String PARAM_ID = "id";

	public RequestMessageSetAsRead(String userId) {
		super(userId);
	}

	public String getPath() {
		return METHOD_PATH;
	}

	public String getMethodType() {
		return "PUT";
	}

	protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
		// The value under "id" must be a String. It becomes the last part of the URL.
		String url = getFullUrl() + (String) params.get(PARAM_ID);
		HttpPut request = new HttpPut(url);
		String signature = this.getSignature(userId, time, url, null);
		this.setRequestHeader(request, userId, time, signature);
		return request;
	}

	protected boolean requestFailed(Exception err) {
		return true;
	}

	protected Void requestSucceeded(String response) throws ResponseException {
		return null;
	}

}
