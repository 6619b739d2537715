/*
 * Sends a signed HTTP DELETE for one contact under the ignored path. getRequest appends the
 * caller's contact id to the full URL, signs that URL with no body and sets the headers. Every
 * failure is reported as handled by returning true, and a success yields null.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.exceptions.ResponseException;

public class RequestContactUnignore extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/ignored/";

    public static final String PARAM_CONTACT_ID = "contact_id";

    public RequestContactUnignore(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "DELETE";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        // The value under PARAM_CONTACT_ID is cast to String, so callers must store a String
        // there. The id is added before signing, so the signature covers it.
        String url = getFullUrl() + (String) params.get(PARAM_CONTACT_ID);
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
