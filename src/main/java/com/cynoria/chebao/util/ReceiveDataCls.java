/*
 * Holds one received message: command id, mobile type and id, data id, the raw and body byte
 * arrays, and the time it was created.
 */
package com.cynoria.chebao.util;

import java.util.Date;

public class ReceiveDataCls {
	public byte CmdID = 0; //定义成员变量，相当于数据库中的字段
    public long MobileID = 0;
    public byte MobileType = 0;
    public int DataID = 0;
    public byte[] DataBytes; //定义成员变量，相当于数据库中的字段
    public byte[] DataBody; //定义成员变量，相当于数据库中的字段
    public Date MessageReceiveTime = new Date();
    
    //构造函数
    public ReceiveDataCls(byte _CmdID,byte _MobileType,long _MobileID,int _DataID,byte[] _DataBytes,byte[] _DataBody){
    	CmdID=_CmdID;
    	MobileType=_MobileType;
    	MobileID=_MobileID;
    	DataID=_DataID;
	    // Both arrays are stored by reference, so later changes by the caller show here.
	    DataBytes=_DataBytes;
	    DataBody=_DataBody;
    }
}
