/*
 * POSTs a location to the location path. getRequest serialises the parameters once and signs that
 * exact string together with the full URL. It then sets the headers and attaches the same string
 * as the body. Every failure is reported as handled, and a success yields null.
 */
package norratix.groups_only.network;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

import norratix.groups_only.Utils;
import norratix.groups_only.exceptions.ResponseException;

public class RequestLocationSend extends BaseRequest<Void> {

    private static final String METHOD_PATH = "/api/location/";

    /**
     * The lat and lon values are sent as the caller stores them. Utils.buildBody decides how each
     * value is written.
     */
    public static final String PARAM_LATITUDE = "lat";
    public static final String PARAM_LONGITUDE = "lon";

    public RequestLocationSend(String userId) {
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
        final String body = Utils.buildBody(params);
        final String signature = getSignature(userId, time, getFullUrl(), body);
        setRequestHeader(request, userId, time, signature);
        try {
            setBody(request, body);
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
