/*
 * Builds an encrypted request that names one parameter type. The plain payload holds six one-byte
 * time fields, a UTF-16LE BusID behind a two-byte length, and one ParmType byte. SPYEncrypt turns
 * it into the body using MobileID. The body's two-byte length and its XOR checksum then go between
 * dataHead and dataBottom.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Create0x10 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识
    /**
     * The constructor always overwrites this 0 with the caller's value, which serves as
     * SPYEncrypt's first argument.
     */
    private long MobileID = 0;//秘钥
    private Date NowDate;//当前时间
    private String BusID;//列车号

    /**
     * Only the type byte is sent here, with no count or data after it.
     */
    private byte ParmType;//参数类型

    public Create0x10(byte[] dataHead/*请求指令数据头*/, byte dataBottom, long mid, Date nowDate, String bid, byte pt){
        this.MobileID = mid;
        this.NowDate = nowDate;
        this.BusID = bid;

        this.ParmType = pt;

        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：0x10
     * @return
     */
    @Override
    public byte[] create0xInfo()
    {
        try
        {
            List<Byte> listAll = new ArrayList<Byte>();
            for (byte b : dataHead)
            {
                listAll.add(b);//指令起始标识
            }

            //主要数据
            List<Byte> listData = new ArrayList<Byte>();
            // DateToStr's digit string is parsed and narrowed to one byte, so "05" is stored as 5;
            // a parse failure ends in the catch block.
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "yy")));//日期时间，年
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "MM")));//月
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "dd")));//日
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "HH")));//时
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "mm")));//分
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "ss")));//秒

            byte[] sna = this.BusID.getBytes("UTF-16LE");

            // The short cast keeps 16 bits, so encoded lengths above 32767 get a wrong prefix.
            byte[] nl = Common.ShortToBytes((short)sna.length);//列车号数据长度2字节
            listData.add(nl[1]);
            listData.add(nl[0]);

            for (byte b : sna)
            {
                listData.add(b);//列车号
            }

            // ParmType is the last plain byte; for BusID "G12" the plain payload is 6 + 2 + 6 + 1
            // = 15 bytes.
            listData.add(this.ParmType);
            //主要数据

            byte[] bdata = Common.SPYEncrypt(this.MobileID, Common.ListToBytes(listData));//加密

            // The length counts the encrypted output, not the 15 plain bytes, and only elements 3
            // and 2 of the IntToBytes result are written.
            byte[] bl = Common.IntToBytes(bdata.length);//指令数据长度4字节
            listAll.add(bl[3]);//数据长度
            listAll.add(bl[2]);

            for (byte b : bdata)
            {
                listAll.add(b);//数据
            }
            // The XOR checksum covers the encrypted body only.
            byte val = Common.FunXor(bdata);//异或校验和
            listAll.add(val);//校验和

            listAll.add(dataBottom);//指令终止标识

            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // A null BusID or dataHead, a parse failure or an encryption error all give an empty
            // array here.
            return new byte[0];
        }
    }

}
