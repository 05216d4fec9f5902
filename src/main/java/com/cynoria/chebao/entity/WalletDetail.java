/*
 * Holds a list of wallet entries. Each entry has a creation time in milliseconds as a long, and an
 * amount, a remark and a status as strings.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;
import java.util.List;

//***************************************************************
//钱包明细
//***************************************************************
public class WalletDetail extends Base {
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public List<WalletDetailModel> result;

	public static class WalletDetailModel implements Serializable {
		/**
		 * A primitive long starts at 0, not empty, so an unset time cannot be told apart from time
		 * zero.
		 */
		private long createTime;//创建时间(毫秒)
		/**
		 * An amount kept as text; parse it before adding amounts.
		 */
		private String money = "";//金额
		private String remark = "";//备注
		private String status = "";//状态
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
	}
}
