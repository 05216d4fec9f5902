// Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.model.UserInfo), which no registry
// serves: an IM account as the service knows it.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

	private String userName;
	private String nickname;
	private File avatarFile;

	public UserInfo(String userName, String nickname, File avatarFile) {
		this.userName = userName;
		this.nickname = nickname;
		this.avatarFile = avatarFile;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public File getAvatarFile() {
		return avatarFile;
	}
}
