/*
 * Holds a payment configuration payload as one nested PayData object under a Base-derived message.
 */
package com.cynoria.chebao.entity;

public class AlipayMessage extends Base {

	public PayData data;

	/**
	 * Plain holder with public fields and matching getters and setters, so direct access and
	 * accessors reach the same field. Every field starts as null until assigned.
	 */
	public static class PayData {
		public String PartnerID;
		public String PartnerPrivKey;
		public String AlipayPubKey;
		public String MD5_KEY;
		public String Seller;
		/**
		 * Accessor names follow this exact spelling: getAddrres and setAddrres.
		 */
		public String Addrres;

		public String getPartnerID() {
			return PartnerID;
		}

		public void setPartnerID(String partnerID) {
			PartnerID = partnerID;
		}

		public String getPartnerPrivKey() {
			return PartnerPrivKey;
		}

		public void setPartnerPrivKey(String partnerPrivKey) {
			PartnerPrivKey = partnerPrivKey;
		}

		public String getAlipayPubKey() {
			return AlipayPubKey;
		}

		public void setAlipayPubKey(String alipayPubKey) {
			AlipayPubKey = alipayPubKey;
		}

		public String getMD5_KEY() {
			return MD5_KEY;
		}

		public void setMD5_KEY(String mD5_KEY) {
			MD5_KEY = mD5_KEY;
		}

		public String getSeller() {
			return Seller;
		}

		public void setSeller(String seller) {
			Seller = seller;
		}

		public String getAddrres() {
			return Addrres;
		}

		public void setAddrres(String addrres) {
			Addrres = addrres;
		}

	}
}
