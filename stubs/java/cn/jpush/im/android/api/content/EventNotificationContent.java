// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.content.EventNotificationContent), which
// no registry serves: the service's notice that members joined or left a group.
package cn.jpush.im.android.api.content;

import java.util.List;

public class EventNotificationContent extends MessageContent {

	public enum EventNotificationType {
		group_member_added, group_member_removed
	}

	private EventNotificationType type;
	private List<String> userNames;

	public EventNotificationContent(EventNotificationType type, List<String> userNames) {
		this.type = type;
		this.userNames = userNames;
	}

	public EventNotificationType getEventNotificationType() {
		return type;
	}

	public List<String> getUserNames() {
		return userNames;
	}
}
