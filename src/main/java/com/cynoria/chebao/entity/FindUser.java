package com.cynoria.chebao.entity;

import java.util.List;

//***************************************************************
//查找用户结果
//***************************************************************
public class FindUser extends Base {
	/**
	 * Null until assigned.
	 */
	public List<UserModel> users;

	/**
	 * A found user has the same fields as a group member, photoAlbum included, so it extends
	 * Member.MemberInfo.
	 */
	public static class UserModel extends Member.MemberInfo {

		/**
		 * The same photo item as Photo.PhotoModel, under the name the album lists use.
		 */
		public static class PhotoAlbumModel extends Photo.PhotoModel {
		}
	}
}
