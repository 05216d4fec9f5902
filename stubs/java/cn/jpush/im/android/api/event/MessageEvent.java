// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.event.MessageEvent), which no registry
// serves: a message has reached the user logged in here.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {

	private Message message;

	public MessageEvent(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
