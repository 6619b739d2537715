/*
 * Sends the user's hashed phone numbers and turns the reply into Contact rows. getRequest rewrites
 * the list parameter from PhoneSet objects into a Base64 string of a JSON array, then builds a GET
 * URL from all parameters and signs it. requestSucceeded parses the reply as a JSON array and maps
 * each element through ContactManager. The caller's map is changed in place: on entry it must hold
 * an ArrayList of PhoneSet under "list", and afterwards that key holds a String.
 */
package norratix.groups_only.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norratix.groups_only.Utils;
import norratix.groups_only.database.managers.ContactManager;
import norratix.groups_only.database.tables.Contact;
import norratix.groups_only.exceptions.ResponseException;

public class RequestContactsSynchronize extends BaseRequest<List<Contact>> {

    private static final String TAG = "RequestContactsSynchronize";

    private static final String METHOD_PATH = "/api/contacts/";

    public static final String PARAM_PHONE_MD5 = "phone_md5";
    public static final String PARAM_PHONE_SHA1 = "phone_sha1";
    public static final String PARAM_ARRAYLIST_PHONE_SET = "list";

    public RequestContactsSynchronize(String userId) {
        super(userId);
    }

    public String getPath() {
        return METHOD_PATH;
    }

    public String getMethodType() {
        return "GET";
    }

    protected HttpRequestBase getRequest(HashMap<String, Object> params, long time) {
        // The cast is unchecked. A missing key gives null, and the for loop then throws
        // NullPointerException.
        ArrayList<PhoneSet> hashs = (ArrayList<PhoneSet>) params.get(PARAM_ARRAYLIST_PHONE_SET);
        JSONArray hashList = new JSONArray();
        for (PhoneSet pSet : hashs) {
            JSONObject obj = new JSONObject();
            try {
                obj.put(PARAM_PHONE_MD5, pSet.phoneMD5);
                obj.put(PARAM_PHONE_SHA1, pSet.phoneSHA1);
                hashList.put(obj);
            } catch (JSONException e) {
                continue;
            }
        }
        // The encoded string replaces the list under the same key, so buildUrl writes it as one
        // query value. Two sets become [{"phone_md5":…,"phone_sha1":…},{…}] before encoding.
        params.put(PARAM_ARRAYLIST_PHONE_SET, Utils.encodeBase64(hashList.toString()));
        // The signed URL includes the query string, so every parameter is covered by the
        // signature.
        final String requestURL = buildUrl(PREFIX_GROUPS + METHOD_PATH, params).toString();
        Log.d(TAG, requestURL);
        String signature = this.getSignature(userId, time, requestURL, null);
        HttpGet request = new HttpGet(requestURL);
        this.setRequestHeader(request, userId, time, signature);
        return request;
    }

    protected boolean requestFailed(Exception err) {
        return true;
    }

    protected List<Contact> requestSucceeded(String responseData) throws ResponseException {
        try {
            List<Contact> contacts;
            // A null reply gives an empty list rather than an error.
            if (responseData == null) {
                contacts = new ArrayList<Contact>(0);
            } else {
                JSONArray jArray = new JSONArray(responseData);
                contacts = new ArrayList<Contact>(jArray.length());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject contactJSON = jArray.getJSONObject(i);
                    Contact contact = ContactManager.parseJSONToContact(contactJSON);
                    contacts.add(contact);
                }
            }
            return contacts;
        } catch (JSONException e) {
            throw new ResponseException(e.getMessage());
        }
    }

    /**
     * Holds one number's two hash strings, sent under phone_md5 and phone_sha1.
     */
    public static class PhoneSet {
        public String phoneMD5;
        public String phoneSHA1;
    }

}
