/*
 * Sends a signed HTTP DELETE for one group under the groups path. getRequest appends the caller's
 * code to the full URL, signs that URL with no body and sets the headers. Every failure is
 * reported as handled, and a success yields null.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

public class RequestGroupDisconnect extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/groups/";

    public static final String PARAM_CODE = "code";

    public RequestGroupDisconnect(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "DELETE";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        // The code under PARAM_CODE ("code") must be a String. It is appended before signing, so
        // the signature covers it.
        String url = getFullUrl() + (String) params.get(PARAM_CODE);
        String signature = this.getSignature(userId, time, url, null);
        HttpDelete request = new HttpDelete(url);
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
