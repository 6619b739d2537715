/*
 * Sends a signed DELETE with no body to the terms path. The reply content is never read, and a
 * successful call always yields null.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

public class RequestTermsAccept extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/infonity-terms/";

	public RequestTermsAccept(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {
		String fullUrl = getFullUrl();
		// The signature covers the user id, the timestamp and the exact URL, with null for the
		// body because the DELETE sends none. The same fullUrl string is passed to HttpDelete so
		// that the signed URL and the sent URL match.
		String sign = getSignature(userId, timestamp, fullUrl, null);
		HttpDelete r = new HttpDelete(fullUrl);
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
		// Any successful response is enough; responseData is ignored.
		return null;
	}

}
