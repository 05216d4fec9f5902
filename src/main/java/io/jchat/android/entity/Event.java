package io.jchat.android.entity;

/**
 * Events the chat screens post to each other on the JMessage EventBus.
 */
public class Event {

	/**
	 * A group conversation made (flag true) or deleted (flag false).
	 */
	public static class LongEvent {
		private boolean flag;
		private long groupId;

		/**
		 * groupId names the group that was made or deleted, and the flag says which.
		 */
		public LongEvent(boolean flag, long groupId) {
			this.flag = flag;
			this.groupId = groupId;
		}

		public boolean getFlag() {
			return flag;
		}

		public long getGroupId() {
			return groupId;
		}
	}
}
