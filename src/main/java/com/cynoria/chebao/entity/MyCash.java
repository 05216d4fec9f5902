/*
 * Carries an account's money summary: Base plus one CashModel with the total, cash, consumption
 * points and commission, all as strings.
 */
package com.cynoria.chebao.entity;

import java.io.Serializable;

//***************************************************************
//现金内容
//***************************************************************
public class MyCash extends Base{
	public CashModel result;
	
	public static class CashModel implements Serializable{
		/**
		 * Unlike most models here, the amounts start as "0" rather than empty, so a new CashModel
		 * returns "0" from every getter and parses to zero without a format error.
		 */
		private String totalMoney = "0";//总资额(总金币+现金)
		private String cashMoney = "0";//现金
		private String consumptionPoints = "0";//消费积分
		private String commission = "0";//佣金
		public String getTotalMoney() {
			return totalMoney;
		}
		public void setTotalMoney(String totalMoney) {
			this.totalMoney = totalMoney;
		}
		public String getCashMoney() {
			return cashMoney;
		}
		public void setCashMoney(String cashMoney) {
			this.cashMoney = cashMoney;
		}
		public String getConsumptionPoints() {
			return consumptionPoints;
		}
		public void setConsumptionPoints(String consumptionPoints) {
			this.consumptionPoints = consumptionPoints;
		}
		public String getCommission() {
			return commission;
		}
		public void setCommission(String commission) {
			this.commission = commission;
		}
	}
}
