package stubserver;

/** For the screen tests: what the server stand-in holds for a member, of their profile or their phone. */
public class Held {

	public static String of(String mobile, String key) {
		Accounts.User u = Accounts.byMobile(mobile);
		// A profile entry wins over a phone entry with the same key.
		return u.info.containsKey(key) ? u.info.get(key) : u.place.get(key);
	}
}
