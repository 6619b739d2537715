/*
 * Fetches one poll and parses it into a Poll. getRequest turns the caller's parameters, normally
 * poll_id, into a signed GET URL. requestSucceeded decodes the reply from Base64 and parses a
 * single JSON object through PollManager. A missing reply is treated as an error rather than an
 * empty result.
 */
package norratix.groups_only.network;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.PollManager;
import norratix.groups_only.database.tables.Poll;
import norratix.groups_only.exceptions.ResponseException;

public class RequestPollGet extends BaseRequest<Poll> {

    private static final String METHOD_PATH = "/api/polls/";

    public static final String PARAM_POLL_ID = "poll_id";

    public RequestPollGet(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "GET";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        // Every parameter becomes part of the query and so part of the signed URL.
        final String requestURL = buildUrl(PREFIX_GROUPS + METHOD_PATH, params).toString();
        String signature = this.getSignature(userId, time, requestURL, null);
        HttpGet request = new HttpGet(requestURL);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected Poll requestSucceeded(String response) throws ResponseException {
        try {
            if (response == null) {
                // This ResponseException carries code 201. It is not a JSONException, so it leaves
                // the method unchanged instead of being rewrapped below.
                throw new ResponseException("There's no data.", 201);
            } else {
                // The reply is a single Base64-encoded JSON object, not an array.
                response = Utils.decodeBase64(response);
                JSONObject jObj = new JSONObject(response);
                Poll poll = PollManager.parseJSONToPoll(jObj);
                return poll;
            }
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
    }

}
