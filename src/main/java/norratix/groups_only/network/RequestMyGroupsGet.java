/*
 * Fetches the groups the user is registered to. getRequest forces the filter parameters, then
 * builds and signs a GET URL. requestSucceeded parses a JSON array of groups, decodes each name
 * from Base64 and marks every group as subscribed.
 */
package norratix.groups_only.network;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.exceptions.ResponseException;

public class RequestMyGroupsGet extends BaseRequest<ArrayList<Group>> {

    private static final String METHOD_PATH = "/api/groups/";

    private static final String PARAM_SINCE = "since";
    private static final String PARAM_REGISTERED_TO = "registered_to";
    private static final String PARAM_GROUP_CODE = "group_code";
    private static final String PARAM_VOIVODSHIP = "voivodship";

    public RequestMyGroupsGet(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "GET";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        // These puts overwrite any caller values for the four keys. The value "1" here selects
        // registered groups, while RequestOwnersGet sends "0" on the same path.
        params.put(PARAM_REGISTERED_TO, String.valueOf(1));
        params.put(PARAM_GROUP_CODE, "");
        params.put(PARAM_SINCE, "");
        params.put(PARAM_VOIVODSHIP, "");
        final String requestURL = buildUrl(PREFIX_GROUPS + METHOD_PATH, params).toString();
        String signature = this.getSignature(userId, time, requestURL, null);
        HttpGet request = new HttpGet(requestURL);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected ArrayList<Group> requestSucceeded(String response) throws ResponseException {
        try {
            ArrayList<Group> groups;
            // A null reply gives an empty list.
            if (response == null) {
                groups = new ArrayList<Group>(0);
            } else {
                JSONArray jArray = new JSONArray(response);
                groups = new ArrayList<Group>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    Group g = GroupManager.parseJSONToGroup(jObj);
                    // Only the name field is Base64-decoded. The reply as a whole is parsed
                    // directly, unlike RequestOwnersGet, which decodes the entire reply first.
                    g.name = Utils.decodeBase64(g.name);
                    // Each group comes from a request limited to registered groups, so each is
                    // flagged as subscribed.
                    g.subscribed_to = true;
                    groups.add(g);
                }
            }
            return groups;
        } catch (JSONException e) {
            // A JSON error anywhere aborts the whole list, and no partial result is returned.
            throw new ResponseException(e.getMessage());
        }
    }

}
