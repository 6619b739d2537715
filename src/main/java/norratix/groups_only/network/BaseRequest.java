/*
 * Subclasses supply the HTTP method name, the path, signed request building, a failure filter and
 * parsing of the data. This class supplies timeouts, threading, envelope reading and error
 * mapping. Control runs from doRequest to a new thread, which calls getRequest with the params and
 * current time, then client.execute. It then reads the envelope and either calls requestSucceeded
 * or builds an error. Errors pass through requestFailed, and the result is posted to the main
 * thread for the Handler. The Handler is read only when that post runs.
 */
package norratix.groups_only.network;

import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.App;
import norratix.groups_only.R;
import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

/**
 * Base of every request. doRequest builds the request off the main thread, sends it through the
 * given client and reads the answer envelope {"code":0,"time":<posix s>,"data":<value>}. The
 * result reaches the Handler on the main thread: onSuccess with the parsed data and the server
 * time, or onFail with the server code or a local one (NO_CONNECTION, SSL_ERROR, TIMEOUT, -1 for
 * data that can't be read).
 */
public abstract class BaseRequest<T> {

	/**
	 * Both methods run on the main thread, and each doRequest triggers at most one of them.
	 */
	public interface Handler<T> {
		void onSuccess(T data, long serverTime);

		void onFail(ResponseException e);
	}

	/**
	 * Local failure codes, chosen in doRequest by the type of exception caught.
	 */
	public static final int NO_CONNECTION = 1000;
	public static final int SSL_ERROR = 1001;
	public static final int TIMEOUT = 1002;

	/**
	 * Key of the server address in the default shared preferences, e.g. "http://localhost:8080/".
	 * Without it the string resource server_url is used. It is read for every request.
	 */
	public static final String PREF_SERVER_URL = "server_url";

	/**
	 * Path prefixes under the server address. getFullUrl uses PREFIX_GROUPS.
	 */
	protected static final String PREFIX_GROUPS = "/WebNORRATIX";
	protected static final String PREFIX_GATE = "/WebGate";

	public static final String HEADER_USER_ID = "X-User-Id";
	public static final String HEADER_TIMESTAMP = "X-Timestamp";
	public static final String HEADER_SIGNATURE = "X-Signature";

	private static final String TAG = "BaseRequest";
	/**
	 * Milliseconds: 15 s to connect and 30 s of read silence before the socket times out.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	protected String userId;

	/**
	 * Read when the result is delivered, not when the request starts, so a handler set or cleared
	 * in between takes effect; null drops the result.
	 */
	private Handler<T> handler = null;

	public BaseRequest(String userId) {
		this.userId = userId;
	}

	protected abstract HttpRequestBase getRequest(HashMap<String, Object> params, long time);

	public abstract String getPath();

	public abstract String getMethodType();

	/**
	 * Called on every failure, off the main thread. When it returns true the Handler hears of it.
	 */
	protected abstract boolean requestFailed(Exception e);

	/**
	 * Parses the envelope's data: its text, JSON text for an array or object, or null when absent.
	 */
	protected abstract T requestSucceeded(String responseData) throws ResponseException;

	public void setHandler(Handler<T> handler) {
		this.handler = handler;
	}

	/**
	 * The server address from the settings, without a trailing '/'.
	 */
	protected static String getServerUrl() {
		String url = PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
				.getString(PREF_SERVER_URL, App.getAppContext().getString(R.string.server_url));
		// Every trailing slash is stripped, e.g. "x//" becomes "x", so prefixes that start with
		// '/' join without a double slash.
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	protected String getFullUrl() {
		// Joins the trimmed server address, the groups prefix and the subclass path, e.g. +
		// "/WebNORRATIX" + "/api/chats/".
		return getServerUrl() + PREFIX_GROUPS + getPath();
	}

	/**
	 * Server address + prefixAndPath, with every param (a String) as an encoded query parameter,
	 * as Utils.buildUrl encodes them.
	 */
	protected static Uri buildUrl(String prefixAndPath, HashMap<String, Object> params) {
		Uri.Builder b = Uri.parse(getServerUrl() + prefixAndPath).buildUpon();
		for (String key : params.keySet()) {
			// The cast needs String values; any other type throws ClassCastException inside
			// getRequest, which doRequest reports with code -1.
			b.appendQueryParameter(key, (String) params.get(key));
		}
		return b.build();
	}

	/**
	 * HMAC-SHA256, keyed with the user id, over time, url and body, each followed by '\n'; 64 hex
	 * digits.
	 */
	protected String getSignature(String userId, long time, String url, String body) {
		byte[] bytes = null;
		// A null body and an empty body give the same MAC: both add nothing between the url line
		// and the final newline.
		if (body != null) {
			try {
				bytes = body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by Java, so this fallback does not run in practice.
				bytes = body.getBytes();
			}
		}
		return getSignatureFromBytes(userId, time, url, bytes);
	}

	protected String getSignatureFromBytes(String userId, long time, String url, byte[] body) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// SecretKeySpec rejects a zero-length key with IllegalArgumentException, which is why
			// an empty id is replaced by "-".
			mac.init(new SecretKeySpec((userId.length() > 0 ? userId : "-").getBytes("UTF-8"), "HmacSHA256"));
			// Message layout, e.g. time 42 and url "/u": the bytes "42\n/u\n", then the body
			// bytes, then '\n'.
			mac.update((time + "\n" + url + "\n").getBytes("UTF-8"));
			if (body != null) {
				mac.update(body);
			}
			mac.update((byte) '\n');
			// If the crypto setup fails, an empty string comes back and is still sent as the
			// signature header.
			return Utils.toHexHMAC(mac.doFinal());
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (InvalidKeyException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	protected void setRequestHeader(HttpRequestBase request, String userId, long time, String signature) {
		request.setHeader(HEADER_USER_ID, userId);
		request.setHeader(HEADER_TIMESTAMP, String.valueOf(time));
		request.setHeader(HEADER_SIGNATURE, signature);
	}

	/**
	 * The body is a form, as built by Utils.buildBody, sent in UTF-8.
	 */
	protected void setBody(HttpEntityEnclosingRequestBase request, String body)
			throws UnsupportedEncodingException {
		StringEntity entity = new StringEntity(body, "UTF-8");
		entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		request.setEntity(entity);
	}

	protected void setBodyBytes(HttpEntityEnclosingRequestBase request, byte[] body) {
		ByteArrayEntity entity = new ByteArrayEntity(body);
		entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
		request.setEntity(entity);
	}

	/**
	 * Sends the request on a thread of its own. params may be null.
	 */
	public void doRequest(final HttpClient client, HashMap<String, Object> params) {
		// The caller's map itself is passed on, not copied, so changes made in getRequest
		// (RequestChatEdit removes a key) show up in it.
		final HashMap<String, Object> p = params != null ? params : new HashMap<String, Object>(0);
		// Created on the calling thread but tied to the main looper, so doRequest may be called
		// from any thread.
		final android.os.Handler mainThread = new android.os.Handler(Looper.getMainLooper());

		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseException error = null;
				T result = null;
				long serverTime = 0;

				try {
					// Taken once and given to getRequest, so the signed time and the timestamp
					// header match.
					long time = Utils.getPosixTime();
					HttpRequestBase request = getRequest(p, time);
					// Set on the request's own params, so they apply whatever the client's
					// defaults are.
					HttpConnectionParams.setConnectionTimeout(request.getParams(), CONNECTION_TIMEOUT);
					HttpConnectionParams.setSoTimeout(request.getParams(), SOCKET_TIMEOUT);

					HttpResponse response = client.execute(request);
					HttpEntity entity = response.getEntity();
					// A missing entity gives "", which fails JSON parsing below and is reported as
					// "HTTP <status>".
					String text = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");

					JSONObject envelope;
					try {
						envelope = new JSONObject(text);
					} catch (JSONException e) {
						// A body that isn't JSON, such as an error page, is reported with the HTTP
						// status code in the message.
						throw new ResponseException("HTTP " + response.getStatusLine().getStatusCode());
					}

					// Without a time field the device clock is used, so onSuccess always gets a
					// value.
					serverTime = envelope.optLong("time", Utils.getPosixTime());
					// A missing code counts as -1, so only an explicit 0 succeeds.
					int code = envelope.optInt("code", -1);
					if (code != 0) {
						error = new ResponseException(envelope.optString("message", "Error " + code), code);
					} else {
						// get().toString() gives JSON text for arrays and objects and plain text
						// for strings and numbers, e.g. [1,2] becomes "[1,2]" and 5 becomes "5";
						// JSON null or a missing key gives null.
						String data = envelope.isNull("data") ? null : envelope.get("data").toString();
						result = requestSucceeded(data);
					}
				} catch (ResponseException e) {
					error = e;
				} catch (SSLException e) {
					// SSLException and InterruptedIOException are IOExceptions, so they must be
					// caught before IOException or they would be reported as NO_CONNECTION.
					error = failed(e, SSL_ERROR);
				} catch (InterruptedIOException e) {
					// SocketTimeoutException and ConnectTimeoutException
					error = failed(e, TIMEOUT);
				} catch (IOException e) {
					error = failed(e, NO_CONNECTION);
				} catch (Exception e) {
					// data that can't be read, e.g. a number that doesn't parse
					error = failed(e, -1);
				}

				final ResponseException err = error;
				final T data = result;
				final long st = serverTime;

				// Only errors are offered to requestFailed; when it returns false nothing is
				// posted and the Handler never hears of this request.
				if (err != null && !requestFailed(err)) {
					return;
				}

				// Posting keeps the Handler on the main thread, where it may touch views.
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						if (handler == null) {
							return;
						}
						if (err == null) {
							handler.onSuccess(data, st);
						} else {
							handler.onFail(err);
						}
					}
				});
			}
		}).start();
	}

	private ResponseException failed(Exception e, int code) {
		Log.d(TAG, getMethodType() + " " + getPath() + ": " + e);
		// String.valueOf turns a null message into the text "null" rather than passing null on.
		return new ResponseException(String.valueOf(e.getMessage()), code);
	}

}
