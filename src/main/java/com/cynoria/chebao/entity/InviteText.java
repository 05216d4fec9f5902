/*
 * Carries the texts used for inviting friends: Base plus one InviteModel holding an SMS message
 * and WeChat friend and moments titles, bodies and link addresses, all as strings. InviteModel is
 * a static nested class, so it can be built without an InviteText, and it implements Serializable.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//邀请内容
//***************************************************************
public class InviteText extends Base {
	/**
	 * Null until assigned; check it before calling its getters.
	 */
	public InviteModel result;
	
	/**
	 * Declares no serialVersionUID, so the JVM computes one from the class shape, and adding or
	 * renaming fields changes it.
	 */
	public static class InviteModel implements Serializable{		
		private String SMSInviteText = "";//短信邀请文本
		private String wechatInviteTitle = "";//微信好友邀请标题
		private String wechatInviteText = "";//微信好友邀请内容
		private String wechatInviteUrl = "";//微信好友邀请链接地址
		private String momentInviteText = "";//微信朋友圈邀请内容
		private String momentInviteUrl = "";//微信朋友邀请链接地址
		public String getSMSInviteText() {
			return SMSInviteText;
		}
		public void setSMSInviteText(String sMSInviteText) {
			SMSInviteText = sMSInviteText;
		}
		public String getWechatInviteTitle() {
			return wechatInviteTitle;
		}
		public void setWechatInviteTitle(String wechatInviteTitle) {
			this.wechatInviteTitle = wechatInviteTitle;
		}
		public String getWechatInviteText() {
			return wechatInviteText;
		}
		public void setWechatInviteText(String wechatInviteText) {
			this.wechatInviteText = wechatInviteText;
		}
		public String getWechatInviteUrl() {
			return wechatInviteUrl;
		}
		public void setWechatInviteUrl(String wechatInviteUrl) {
			this.wechatInviteUrl = wechatInviteUrl;
		}
		public String getMomentInviteText() {
			return momentInviteText;
		}
		public void setMomentInviteText(String momentInviteText) {
			this.momentInviteText = momentInviteText;
		}
		public String getMomentInviteUrl() {
			return momentInviteUrl;
		}
		public void setMomentInviteUrl(String momentInviteUrl) {
			this.momentInviteUrl = momentInviteUrl;
		}
	}
}
