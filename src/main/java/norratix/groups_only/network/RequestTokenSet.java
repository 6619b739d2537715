/*
 * Uploads an Android push token with a signed PUT. The params, keyed by PARAM_TOKEN, are turned
 * into a body, which is signed together with the user id, timestamp and URL and then attached to
 * the request. The reply is never read, and the result is null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestTokenSet extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/push-token/android";

	public static final String PARAM_TOKEN = "token";

	public RequestTokenSet(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		HttpPut r = new HttpPut(getFullUrl());

		String requestBody = Utils.buildBody(params);

		// requestBody is built once and used for both signing and sending, so the signature covers
		// exactly the body that is sent. Rebuilding the body between these two steps could break
		// that match.
		String sign = getSignature(userId, timestamp, getFullUrl(), requestBody);
		setRequestHeader(r, userId, timestamp, sign);

		try {
			setBody(r, requestBody);
		} catch (UnsupportedEncodingException e) {
			// TODO ALARM! It should never happen!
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

		return null;
	}

}
