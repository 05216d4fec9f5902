/*
 * Builds a timestamped frame. Six one-byte date and time fields are followed by a length-prefixed
 * UTF-16LE BusID. That plain payload is encrypted with SPYEncrypt, keyed by MobileID. The two-byte
 * length and the XOR checksum are then taken from the encrypted bytes, and the result is placed
 * between dataHead and dataBottom.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Create0x07 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识
    /**
     * MobileID is passed as the first argument of SPYEncrypt; the constructor always overwrites
     * the initial 0.
     */
    private long MobileID = 0;//秘钥
    private Date NowDate;//当前时间
    private String BusID;//列车号

    public Create0x07(byte[] dataHead/*请求指令数据头*/, byte dataBottom, long mid, Date nowDate, String bid){
        this.MobileID = mid;
        this.NowDate = nowDate;
        this.BusID = bid;

        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：0x07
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
            // Each part is formatted by DateToStr and parsed back to an int, so the byte holds the
            // number itself: "09" becomes 9, not a character code. A non-numeric string makes
            // parseInt throw.
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "yy")));//日期时间，年
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "MM")));//月
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "dd")));//日
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "HH")));//时
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "mm")));//分
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "ss")));//秒

            // With BusID "G12", encoding gives 6 bytes, so the plain payload is 6 + 2 + 6 = 14
            // bytes before encryption.
            byte[] sna = this.BusID.getBytes("UTF-16LE");

            // The cast to short keeps the low 16 bits, so the prefix is exact only up to 32767
            // bytes.
            byte[] nl = Common.ShortToBytes((short)sna.length);//列车号数据长度2字节
            listData.add(nl[1]);
            listData.add(nl[0]);

            for (byte b : sna)
            {
                listData.add(b);//列车号
            }
            //主要数据

            byte[] bdata = Common.SPYEncrypt(this.MobileID, Common.ListToBytes(listData));//加密

            // The length comes from the encrypted output, which may differ from the 14 plain
            // bytes, so it counts exactly the bytes written below.
            byte[] bl = Common.IntToBytes(bdata.length);//指令数据长度4字节
            listAll.add(bl[3]);//数据长度
            listAll.add(bl[2]);

            for (byte b : bdata)
            {
                listAll.add(b);//数据
            }
            // The checksum is also computed over the encrypted bytes, not the plain payload.
            byte val = Common.FunXor(bdata);//异或校验和
            listAll.add(val);//校验和

            listAll.add(dataBottom);//指令终止标识

            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // A parse failure, a null BusID or dataHead, or an exception from SPYEncrypt all lead
            // here and return an empty array.
            return new byte[0];
        }
    }

}
