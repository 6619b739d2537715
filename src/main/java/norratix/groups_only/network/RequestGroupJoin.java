/*
 * POSTs the caller's parameters as a form body to the groups path. The body string is built once
 * and used for both the signature and the request entity, so what is signed matches what is sent.
 * Headers are set before the body is attached. Every failure is reported as handled, and a success
 * yields null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestGroupJoin extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/groups/";

    public static final String PARAM_CODE = "group_code";

    public RequestGroupJoin(String userId) {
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
        // Every entry in the map goes into the body. Callers supply the group under "group_code".
        String body = Utils.buildBody(params);
        String signature = this.getSignature(userId, time, getFullUrl(), body);
        this.setRequestHeader(request, userId, time, signature);
        try {
            this.setBody(request, body);
        } catch (UnsupportedEncodingException err) {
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
