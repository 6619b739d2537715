/*
 * Sends a signed GET to the groups path filtered by voivodship and since, then parses the reply
 * body as a single long. It uses the same path as RequestVoiCodeGet but with the roles of the keys
 * swapped: here group_code is blanked, and the caller supplies voivodship and since.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import android.net.Uri;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestVoivodshipTimestampGet extends BaseRequest<Long> {

	private static final String METHOD_PATH = "/api/groups/";

	public static final String PARAM_VOIVODSHIP = "voivodship";
	public static final String PARAM_SINCE = "since";
	private static final String PARAM_REGISTERED_TO = "registered_to";
	private static final String PARAM_GROUP_CODE = "group_code";

	public RequestVoivodshipTimestampGet(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// These keys are written into the caller's map before the URL is built and signed, and
		// they override any values the caller set for them.
		params.put(PARAM_REGISTERED_TO, String.valueOf(0));
		params.put(PARAM_GROUP_CODE, "");

		Uri url = buildUrl(PREFIX_GATE + METHOD_PATH, params);

		String urlString = url.toString();

		String sign = getSignature(userId, timestamp, urlString, null);

		HttpGet request = new HttpGet(urlString);
		setRequestHeader(request, userId, timestamp, sign);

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
	protected Long requestSucceeded(String responseData)
			throws ResponseException {

		if (responseData == null)
			throw new ResponseException("There's no data.");

		// The whole body must be a plain decimal number; for example, "1234" gives 1234L.
		// Whitespace, JSON or an empty body makes parseLong throw NumberFormatException, which is
		// not turned into a ResponseException here.
		return Long.parseLong(responseData);
	}

}
