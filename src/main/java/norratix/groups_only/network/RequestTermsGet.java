/*
 * Fetches the terms URL and the accepted flag with a GET to the terms path, then fills a Response
 * holder from the JSON reply. The request is signed and given auth headers only when userId is
 * non-empty, so an empty id sends a plain GET.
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

public class RequestTermsGet extends
		BaseRequest<RequestTermsGet.Response> {

	private static final String METHOD_PATH = "/api/infonity-terms/";

	private static final String RESPONSE_PARAM_URL = "url";
	private static final String RESPONSE_PARAM_ACCEPTED = "accepted";

	/**
	 * Response is a non-static inner class, so an instance can only be created through a
	 * RequestTermsGet, as requestSucceeded does.
	 */
	public class Response {
		public String url;
		public boolean isAccepted;
	}

	public RequestTermsGet(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		Uri url =  buildUrl(PREFIX_GATE + METHOD_PATH, params);

		String urlString = url.toString();
		HttpGet request = new HttpGet(urlString);

		// userId must not be null here, because equals is called on it; an empty string skips both
		// the signature and the header.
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

	@Override
	protected Response requestSucceeded(String responseData)
			throws ResponseException {
		try {
			Response response = new Response();
			
			// A null reply is not an error here: the fields keep their defaults, so url is null
			// and isAccepted is false.
			if (responseData!=null) {
				JSONObject jObj = new JSONObject(responseData);
				
				response.url = jObj.optString(RESPONSE_PARAM_URL, "");
				// accepted is read as an int, not a boolean; if it is missing or not numeric,
				// optInt gives 0, and Utils.intToBool then converts the value.
				int isAcceptedTmp = jObj.optInt(RESPONSE_PARAM_ACCEPTED, 0);
				response.isAccepted = Utils.intToBool(isAcceptedTmp);
			}

			return response;
		} catch (JSONException e) {
			throw new ResponseException(e.getMessage());
		}
	}

}
