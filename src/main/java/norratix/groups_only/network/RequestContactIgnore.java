/*
 * POSTs contact_id as a signed form to the ignored path. The reply's data is ignored, so success
 * carries null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Adds a contact to the ignored list by POSTing "contact_id" to the ignored path; the counterpart
 * of RequestContactUnignore.
 */
public class RequestContactIgnore extends BaseRequest<Void> {

	private static final String METHOD_PATH = "/api/ignored/";

	public static final String PARAM_CONTACT_ID = "contact_id";

	public RequestContactIgnore(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		HttpPost r = new HttpPost(getFullUrl());

		String requestBody = Utils.buildBody(params);

		// Signed over the same string that setBody sends below.
		String sign = getSignature(userId, timestamp, getFullUrl(), requestBody);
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
		return "POST"; //$NON-NLS-1$
	}

	@Override
	protected boolean requestFailed(Exception e) {
		// Every failure reaches the Handler.
		return true;
	}

	@Override
	protected Void requestSucceeded(String responseData)
			throws ResponseException {
		// Reply data is ignored; the Handler gets null.
		return null;
	}

}
