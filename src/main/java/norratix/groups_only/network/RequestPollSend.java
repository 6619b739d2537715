/*
 * POSTs a poll's answers to the polls path. The form body is built once and attached to the
 * request, and the same string is then signed with the full URL. The signature therefore covers
 * exactly what is sent. Every failure is reported as handled, and a success yields null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestPollSend extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/polls/";

    public static final String PARAM_POLL_ID = "poll_id";
    public static final String PARAM_ANSWERS = "answers";

    public RequestPollSend(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "POST";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        final HttpPost request = new HttpPost(getFullUrl());
        // poll_id and answers are written as the caller stores them. Utils.buildBody decides their
        // text form.
        final String body = Utils.buildBody(params);
        try {
            this.setBody(request, body);
        } catch (UnsupportedEncodingException err) {
        }
        // The signature is computed from the body string rather than from the entity, so attaching
        // the body first does not change what is signed.
        final String signature = this.getSignature(userId, time, getFullUrl(), body);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected Void requestSucceeded(String response) throws ResponseException {
        return null;
    }

}
