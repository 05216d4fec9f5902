/*
 * Wraps Base with a single result field of type User.UserInfo, which is null until assigned.
 */
package com.cynoria.chebao.entity;

public class UserInfoResult extends Base {
	public User.UserInfo result;
}
