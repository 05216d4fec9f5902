// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.content.MessageContent), which no
// registry serves: the content of a message, with its string extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageContent {

	private Map<String, String> stringExtras = new HashMap<String, String>();

	public void setStringExtra(String key, String value) {
		stringExtras.put(key, value);
	}

	public String getStringExtra(String key) {
		return stringExtras.get(key);
	}

	public Map<String, String> getStringExtras() {
		return stringExtras;
	}
}
