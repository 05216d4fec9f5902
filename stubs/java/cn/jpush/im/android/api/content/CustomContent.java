// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.content.CustomContent), which no
// registry serves. The app only reads it; nothing in this service sends one.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public class CustomContent extends MessageContent {

	private Map<String, Number> numbers = new HashMap<String, Number>();
	private Map<String, Boolean> booleans = new HashMap<String, Boolean>();
	private Map<String, String> strings = new HashMap<String, String>();

	public Number getNumberValue(String key) {
		return numbers.get(key);
	}

	public Boolean getBooleanValue(String key) {
		return booleans.get(key);
	}

	public String getStringValue(String key) {
		return strings.get(key);
	}
}
