/*
 * Asks the server whether a user is registered, using an unsigned GET to the registration path,
 * and returns the reply's registered flag. The caller's params become part of the URL, and
 * PARAM_USER_ID is the key defined for passing the user id.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestRegisterGet extends BaseRequest<Boolean> {

	private static final String METHOD_PATH = "/api/registration/";

	public static final String PARAM_USER_ID = "user_id";

	public RequestRegisterGet(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// buildUrl combines the gate prefix, the path and the params into the request URL; no body
		// or signature is added.
		Uri url = buildUrl(PREFIX_GATE + METHOD_PATH, params);

		String urlString = url.toString();
		HttpGet request = new HttpGet(urlString);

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

	@Override
	protected Boolean requestSucceeded(String responseData)
			throws ResponseException {
		try {
			// A null reply counts as a failure, not as false.
			if (responseData == null)
				throw new ResponseException("There's no data.");

			JSONObject jObj = new JSONObject(responseData);

			// getBoolean accepts a JSON boolean or the strings "true" and "false". A missing or
			// other value throws JSONException, which is rethrown as ResponseException.
			boolean isRegistered = jObj.getBoolean("registered");

			return isRegistered;
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage());
		}
	}

}
