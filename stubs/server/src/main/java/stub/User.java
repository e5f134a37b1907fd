// Part of the backend stand-in, which stands in for the app's backend (see Server.java).
package stub;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A member of the stand-in (from the seed or registration). Gold and points live here; other areas change them. */
public class User {

	public String id;
	/** login name */
	public String usercode;
	/** plain login password; the XMPP password is its MD5 */
	public String password;
	public String nickname = "";
	public int goldcount;
	public int points;
	public String companyname = "";
	public String companyinfo = "";
	public String picurl = "";
	/** "1" member ("2" is the app's tourist) */
	public String usertype = "1";
	public boolean pay;
	/** "2": the app forces a new nickname after login */
	public String activestate = "1";
	/** friend requests need the member's consent: "1" yes, "0" no */
	public String auth = "0";
	/** previous login, "" before the first */
	public String lastlogintime = "";
	public String deviceid = "";
	/** further profile fields (from the seed or updateUserInfo), answered by getDetailUserInfo */
	public JsonObject extra = new JsonObject();
	/** friends (both ways, made by the messaging area): friend id -> the remark this member gave him, "" none */
	public Map<String, String> friends = new LinkedHashMap<>();
}
