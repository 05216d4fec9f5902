// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.event.NotificationClickEvent), which no
// registry serves. The SDK posts it when its notification is tapped; this service shows none.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {

	private Message message;

	public NotificationClickEvent(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
