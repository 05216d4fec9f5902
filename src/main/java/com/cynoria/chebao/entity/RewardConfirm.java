/*
 * Carries the check made before a reward is given: Base plus one CashModel with the user's role,
 * commission rate and limit, balances, the amount still short, whether confirming is allowed, and
 * the reason if it is not. Unlike MyCash.CashModel, which has the same name, this CashModel holds
 * its numbers as float and int rather than strings. All values start at zero or empty.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//验证打赏的信息
//***************************************************************
public class RewardConfirm extends Base {
	public CashModel result;
	
	public static class CashModel implements Serializable{
		private int proxyType = 0;//角色类型(0 无角色 1 联盟代理 2 联盟合伙人)
		/**
		 * Held as a float, so a rate such as 0.1 is stored approximately; round it before showing
		 * it.
		 */
		private float castPercent = 0;//返还佣金比例
		private int castLimit = 0;//返还佣金有效期(天)
		private float cash = 0;//现金
		private float consumptionPoints = 0;//消费积分
		private float commission = 0;//佣金
		private float remaining = 0;//尚差ＲＭＢ代币
		/**
		 * Starts at 0, so a model that was never filled reads as not allowed to confirm; reason
		 * applies only when this is 0.
		 */
		private int castFlag = 0;//是否可打赏确认(0 否 1 是)
		private String reason = "";//不能打赏的原因
		private String roleName = "";//角色名称 
		public int getProxyType() {
			return proxyType;
		}
		public void setProxyType(int proxyType) {
			this.proxyType = proxyType;
		}
		public float getCastPercent() {
			return castPercent;
		}
		public void setCastPercent(float castPercent) {
			this.castPercent = castPercent;
		}
		public int getCastLimit() {
			return castLimit;
		}
		public void setCastLimit(int castLimit) {
			this.castLimit = castLimit;
		}
		public float getCash() {
			return cash;
		}
		public void setCash(float cash) {
			this.cash = cash;
		}
		public float getConsumptionPoints() {
			return consumptionPoints;
		}
		public void setConsumptionPoints(float consumptionPoints) {
			this.consumptionPoints = consumptionPoints;
		}
		public float getCommission() {
			return commission;
		}
		public void setCommission(float commission) {
			this.commission = commission;
		}
		public float getRemaining() {
			return remaining;
		}
		public void setRemaining(float remaining) {
			this.remaining = remaining;
		}
		public int getCastFlag() {
			return castFlag;
		}
		public void setCastFlag(int castFlag) {
			this.castFlag = castFlag;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
		public String getRoleName() {
			return roleName;
		}
		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}
	}
}
