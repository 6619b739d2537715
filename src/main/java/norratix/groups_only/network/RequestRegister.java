/*
 * Sends a registration POST to the registration path, with a body built from the caller's params,
 * and turns the JSON reply into a two-element array. No signature header is set on this request,
 * unlike the signed requests that add one through setRequestHeader.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestRegister extends BaseRequest<String[]> {

	private static final String METHOD_PATH = "/api/registration/";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_PHONE = "phone";

	public RequestRegister(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {
		// The params go only into the body here, not into the URL's query string.
		HttpPost r = new HttpPost(getFullUrl());

		String body = Utils.buildBody(params);

		try {
			setBody(r, body);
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
		return "POST"; //$NON-NLS-1$
	}

	@Override
	protected boolean requestFailed(Exception e) {
		return true;
	}

	@Override
	protected String[] requestSucceeded(String responseData)
			throws ResponseException {

		try {
			// A null reply counts as a failure, not as an empty result.
			if (responseData == null)
				throw new ResponseException("There's no data.");

			JSONObject jObj = new JSONObject(responseData);

			// The message field is optional and falls back to a fixed default string, but user_id
			// is required: getString throws JSONException if it is missing, which is rethrown as
			// ResponseException. For example, a reply of {"user_id":"42"} gives the array
			// [default, "42"].
			String message = jObj.optString("message", "Witaj!");
			String id = jObj.getString("user_id");

			// Element 0 is the message and element 1 is the user id, so callers must read them in
			// that order.
			return new String[] { message, id };
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage());
		}
	}

}
