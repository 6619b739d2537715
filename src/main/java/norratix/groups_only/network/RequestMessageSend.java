/*
 * POSTs a chat message, choosing between a text-only body and one carrying a file. The message
 * body is first Base64-encoded in the caller's map. If an attachment is present, the form
 * parameters and the URL-safe Base64 file bytes are joined into one byte array, which is signed
 * and sent. Otherwise, empty attachment fields are added, and the text body is signed and sent.
 * Headers come last, and any exception becomes an IllegalStateException.
 */
package norratix.groups_only.network;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestMessageSend extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/messages/";

    public static final String PARAM_GROUP_CODE = "group_code";
    public static final String PARAM_CONTACT_ID = "contact_id";
    public static final String PARAM_CHAT_ID = "chat_id";
    public static final String PARAM_ID = "id";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_ATTACHMENT_DATA = "attachment_data";
    public static final String PARAM_ATTACHMENT_TYPE = "attachment_type";
    public static final String PARAM_ATTACHMENT_EXT = "attachment_ext";

    public RequestMessageSend(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "POST";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        HttpPost request = new HttpPost(getFullUrl());
        try {
            // The map is changed in place. Passing the same map again would encode the body a
            // second time.
            params.put(PARAM_BODY, Utils.encodeBase64((String) params.get(PARAM_BODY)));
            String signature;
            // Only the presence of the key chooses the branch. Its value must be a
            // Utils.ByteArrayWrapper, or the cast throws.
            if (params.containsKey(PARAM_ATTACHMENT_DATA)) {
                // the encoded attachment is appended as raw bytes after the other parameters
                final byte[] fileBin = Utils
                        .encodeBase64URLSafe(((Utils.ByteArrayWrapper) params
                                .remove(PARAM_ATTACHMENT_DATA)).datas);
                Log.d("MSG_SEND", "File: " + fileBin.length);
                // The data was removed from the map above, so buildBody writes only the other
                // fields. The trailing "&attachment_data=" leaves that key open for the appended
                // bytes. getBytes uses the platform default charset.
                final byte[] parameters = (Utils.buildBody(params) + "&"
                        + PARAM_ATTACHMENT_DATA + "=").getBytes();
                // Example: parameters of 40 bytes and a 100-byte encoded file give a 140-byte
                // body, with the file copied in starting at offset 40.
                final byte[] body = new byte[parameters.length + fileBin.length];
                Log.d("MSG_SEND", "File: " + fileBin.length + ", params: "
                        + parameters.length + ", body: " + body.length);
                System.arraycopy(parameters, 0, body, 0, parameters.length);
                System.arraycopy(fileBin, 0, body, parameters.length, fileBin.length);
                // The signature is computed over the exact bytes that setBodyBytes sends.
                signature = getSignatureFromBytes(userId, time, getFullUrl(), body);
                setBodyBytes(request, body);
            } else {
                // Empty strings keep all three attachment keys present in a text-only body.
                params.put(PARAM_ATTACHMENT_DATA, "");
                params.put(PARAM_ATTACHMENT_TYPE, "");
                params.put(PARAM_ATTACHMENT_EXT, "");
                final String body = Utils.buildBody(params);
                signature = getSignature(userId, time, getFullUrl(), body);
                setBody(request, body);
            }
            // Headers are set only after both branches finish. If an earlier step throws, the
            // error is logged and thrown on, so the request fails and is not sent.
            setRequestHeader(request, userId, time, signature);
        } catch (UnsupportedEncodingException err) {
            // String.valueOf guards against a null message. The original exception is kept as the
            // cause of the IllegalStateException.
            Log.d("Error", String.valueOf(err.getMessage()));
            throw new IllegalStateException(err);
        } catch (Exception err) {
            Log.d("Error", String.valueOf(err.getMessage()));
            throw new IllegalStateException(err);
        }
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected Void requestSucceeded(String response) throws ResponseException {
        return null;
    }

}
