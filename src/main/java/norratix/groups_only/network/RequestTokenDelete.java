/*
 * Removes the stored Android push token with a signed DELETE that carries no body. The reply is
 * never read, and a successful call yields null.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

public class RequestTokenDelete extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/push-token/android";

	public RequestTokenDelete(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		HttpDelete request = new HttpDelete(getFullUrl());

		// The signature is computed over getFullUrl with a null body, which matches the bodyless
		// DELETE built just above.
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
		return "DELETE"; //$NON-NLS-1$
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
