/*
 * Sends a PUT to the settings path with the params form-encoded by Utils.buildBody. The signature
 * is computed over that same body string, so what is signed is exactly what is sent. A reply
 * without data counts as failure; otherwise the data text is returned as the contact id.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Sends the nick and consents as a form body; the server answers with the user's contact id.
 */
public class RequestChangeSettings extends BaseRequest<String> {

	private static final String METHOD_PATH = "/api/settings/";

	/**
	 * Form field names the caller puts in the params map; buildBody encodes whichever of them are
	 * present.
	 */
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_TERMS_ACCEPTED = "terms_accepted";
	public static final String PARAM_ALARMS_ALLOWED = "alarms_allowed";
	public static final String PARAM_COMMERCIAL_MSGS_ALLOWED = "commercial_msgs_allowed";
	public static final String PARAM_PROCESSING_ALLOWED = "processing_allowed";

	public RequestChangeSettings(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		// getFullUrl reads the preferences on each call, so this URL and the signed one below come
		// from two separate reads.
		HttpPut r = new HttpPut(getFullUrl());

		String requestBody = Utils.buildBody(params);

		// getSignature and setBody both encode the body as UTF-8, so the signed bytes equal the
		// sent bytes.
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
		return "PUT"; //$NON-NLS-1$
	}

	@Override
	protected boolean requestFailed(Exception e) {
		// Every failure reaches the Handler.
		return true;
	}

	@Override
	protected String requestSucceeded(String responseData)
			throws ResponseException {

		// Thrown inside doRequest's try, so null data becomes onFail and onSuccess always gets a
		// non-null id.
		if (responseData == null)
			throw new ResponseException("There's no data.");

		return responseData;
	}

}
