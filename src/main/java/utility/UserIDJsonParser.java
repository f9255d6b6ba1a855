package utility;

import org.json.JSONObject;

/**
 * Pulls the string field "userID" from a JSON body, returning an empty string if parsing or lookup
 * throws.
 */
public class UserIDJsonParser {

    public static String UserID(String Response) {

        String userID = "";
        try {
            JSONObject jo = new JSONObject(Response);
            userID = jo.getString("userID");
        } catch (Exception ex) {
        }
        return userID;
    }
}
