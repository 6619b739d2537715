/*
 * POSTs the name and contacts as a signed form to the chats path. The data text in the reply is
 * returned as the new chat id, and a reply without data fails.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Creates a chat from "name" and "contacts" (JSON array text of contact ids); the server answers
 * with the new chat id.
 */
public class RequestChatCreate extends BaseRequest<String> {

	private static final String METHOD_PATH = "/api/chats/";

	public static final String PARAM_NAME = "name";
	/**
	 * Sent as one form value, so the caller serialises the id list into text before putting it in
	 * params.
	 */
	public static final String PARAM_CONTACTS = "contacts";

	public RequestChatCreate(String userId) {
		super(userId);
	}

	@Override
	protected HttpRequestBase getRequest(HashMap<String, Object> params,
			long timestamp) {

		HttpPost r = new HttpPost(getFullUrl());

		String requestBody = Utils.buildBody(params);

		// Signed over the same string that setBody sends below, so the two must change together.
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
	protected String requestSucceeded(String responseData)
			throws ResponseException {

		// Null data becomes onFail, so onSuccess always gets a non-null id.
		if (responseData == null)
			throw new ResponseException("There's no data.");

		return responseData;
	}

}
