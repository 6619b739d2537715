/*
 * Fetches owners together with the groups listed under each one. getRequest fixes since,
 * registered_to=0 and group_code, leaves voivodship to the caller, and signs the resulting GET
 * URL. requestSucceeded decodes the whole reply from Base64 and parses it as an array of owner
 * objects, each with a "groups" array. It returns one OwnerWithGroups per owner, and each group is
 * linked to its owner's short name.
 */
package norratix.groups_only.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.GroupManager;
import norratix.groups_only.database.managers.OwnerManager;
import norratix.groups_only.database.tables.Group;
import norratix.groups_only.database.tables.Owner;
import norratix.groups_only.exceptions.ResponseException;

public class RequestOwnersGet extends BaseRequest<List<RequestOwnersGet.OwnerWithGroups>> {

    private static final String METHOD_PATH = "/api/groups/";

    private static final String PARAM_REGISTERED_TO = "registered_to";
    private static final String PARAM_GROUP_CODE = "group_code";
    public static final String PARAM_VOIVODSHIP = "voivodship";
    private static final String PARAM_SINCE = "since";

    public RequestOwnersGet(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "GET";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        params.put(PARAM_SINCE, "");
        // "0" selects groups the user is not registered to, the opposite of RequestMyGroupsGet's
        // "1". Caller values for these three keys are overwritten.
        params.put(PARAM_REGISTERED_TO, String.valueOf(0));
        params.put(PARAM_GROUP_CODE, "");
        final String requestURL = buildUrl(PREFIX_GROUPS + METHOD_PATH, params).toString();
        String signature = this.getSignature(userId, time, requestURL, null);
        HttpGet request = new HttpGet(requestURL);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected List<OwnerWithGroups> requestSucceeded(String response) throws ResponseException {
        try {
            List<OwnerWithGroups> list;
            // A null reply gives an empty list.
            if (response == null) {
                list = new ArrayList<OwnerWithGroups>(0);
            } else {
                // The entire reply is Base64 text and must be decoded before JSON parsing.
                String decodedResponseData = Utils.decodeBase64(response);
                JSONArray jArray = new JSONArray(decodedResponseData);
                list = new ArrayList<OwnerWithGroups>(jArray.length());
                for (int ownerIdx = 0; ownerIdx < jArray.length(); ownerIdx++) {
                    JSONObject ownerJSON = jArray.getJSONObject(ownerIdx);
                    Owner owner = OwnerManager.parseJSONToOwner(ownerJSON);
                    // An owner without a "groups" array throws JSONException, which fails the
                    // whole response as ResponseException.
                    JSONArray groups = ownerJSON.getJSONArray("groups");
                    OwnerWithGroups grps = new OwnerWithGroups(owner, new ArrayList<Group>(
                            groups.length()));
                    // The holder is added before it is filled. It is the same list object, so
                    // groups added afterwards still appear in the result.
                    list.add(grps);
                    for (int groupIdx = 0; groupIdx < groups.length(); groupIdx++) {
                        JSONObject groupJSON = groups.getJSONObject(groupIdx);
                        Group group = GroupManager.parseJSONToGroup(groupJSON);
                        // owner_id receives the owner's short_name, not another id field.
                        group.owner_id = owner.short_name;
                        grps.groups.add(group);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
    }

    /**
     * Pairs one parsed Owner with the groups read from that owner's JSON entry.
     */
    public static class OwnerWithGroups {
        public Owner owner;
        public List<Group> groups;

        public OwnerWithGroups(Owner owner, List<Group> groups) {
            this.owner = owner;
            this.groups = groups;
        }
    }

}
