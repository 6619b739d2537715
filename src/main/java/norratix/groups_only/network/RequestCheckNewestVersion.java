/*
 * Sends a GET whose params become query parameters, and adds the signature only when a user id is
 * known, so it can run before registration. The reply is reduced to the versionCode text, which
 * defaults to "SKIP".
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;

import norratix.groups_only.exceptions.ResponseException;

/**
 * Reads the newest version code of the app: an integer as text, or "SKIP" when there is nothing
 * to compare.
 */
public class RequestCheckNewestVersion extends
		BaseRequest<RequestCheckNewestVersion.Response> {

	private static final String METHOD_PATH = "/api/version/android";

	private static final String RESPONSE_PARAM_VERSION_CODE = "versionCode";

	/**
	 * Kept as text, since it may be "SKIP"; the caller does any numeric comparison.
	 */
	public static class Response {
		public String versionCode;
	}

	public RequestCheckNewestVersion(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// The full URL with its query string is built here, so the params appear in the signed URL
		// exactly as sent.
		Uri url = buildUrl(PREFIX_GROUPS + METHOD_PATH, params);

		String urlString = url.toString();
		HttpGet request = new HttpGet(urlString);

		// With no user id, no auth headers are sent at all, rather than a signature keyed with
		// "-".
		if (!userId.equals("")) {
			String sign = getSignature(userId, timestamp, urlString, null);
			setRequestHeader(request, userId, timestamp, sign);
		}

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
	 * No data, or no versionCode in it, reads as "SKIP".
	 */
	@Override
	protected Response requestSucceeded(String responseData)
			throws ResponseException {
		try {
			Response response = new Response();
			response.versionCode = "SKIP";

			if (responseData != null) {
				JSONObject jObj = new JSONObject(responseData);

				// optString turns a numeric versionCode into text, e.g. 42 becomes "42".
				response.versionCode = jObj.optString(RESPONSE_PARAM_VERSION_CODE, "SKIP");
			}

			return response;
		} catch (JSONException e) {
			// Data that isn't an object, such as a bare number, throws JSONException and ends in
			// onFail.
			throw new ResponseException(e.getMessage());
		}
	}

}
