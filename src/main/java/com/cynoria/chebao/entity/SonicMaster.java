/*
 * Carries Base plus ctx, whose three public strings are read directly. SonicMasterInfo is an inner
 * class, so it needs a SonicMaster instance to be created.
 */
package com.cynoria.chebao.entity;

//***************************************************************
//车并听口令
//***************************************************************
public class SonicMaster extends Base {
	public SonicMaster.SonicMasterInfo ctx;
	
	public class SonicMasterInfo{
		public String showCtx = "";//地址
		public String speackCtx = "";//口令
		public String Url = "";//url

	}
}
