// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.GroupInfo), which no registry
// serves. The members are kept by cn.jpush.im.android.api.ImServer.
package cn.jpush.im.android.api.model;

public class GroupInfo {

	private long groupID;
	private String groupName;

	public GroupInfo(long groupID, String groupName) {
		this.groupID = groupID;
		this.groupName = groupName;
	}

	public long getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
