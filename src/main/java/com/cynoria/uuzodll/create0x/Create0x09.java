/*
 * Builds an encrypted frame that carries a typed parameter block. The plain payload is six
 * one-byte time fields, a UTF-16LE BusID with a two-byte length, one ParmType byte, a one-byte
 * count and the ParmBytes themselves. It is encrypted with SPYEncrypt keyed by MobileID. A
 * two-byte length and an XOR checksum of the encrypted bytes are then placed between dataHead and
 * dataBottom.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Create0x09 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识
    /**
     * The constructor always replaces this 0 with the caller's value, which is passed to
     * SPYEncrypt.
     */
    private long MobileID = 0;//秘钥
    private Date NowDate;//当前时间
    private String BusID;//列车号

    private byte ParmType;//参数类型
    /**
     * This array is read in full, and its length is written as a single count byte.
     */
    private byte[] ParmBytes;//字节流数据

    public Create0x09(byte[] dataHead/*请求指令数据头*/, byte dataBottom, long mid, Date nowDate, String bid, byte pt, byte[] parm){
        this.MobileID = mid;
        this.NowDate = nowDate;
        this.BusID = bid;

        this.ParmType = pt;
        this.ParmBytes = parm;

        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：0x09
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
            // Each two-digit string from DateToStr is parsed to an int and narrowed to a byte, so
            // "11" is stored as 11.
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "yy")));//日期时间，年
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "MM")));//月
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "dd")));//日
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "HH")));//时
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "mm")));//分
            listData.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "ss")));//秒

            byte[] sna = this.BusID.getBytes("UTF-16LE");

            // The short cast keeps 16 bits, so the prefix matches the string only for encodings up
            // to 32767 bytes.
            byte[] nl = Common.ShortToBytes((short)sna.length);//列车号数据长度2字节
            listData.add(nl[1]);
            listData.add(nl[0]);

            for (byte b : sna)
            {
                listData.add(b);//列车号
            }

            // The type byte comes right before the count and data it describes.
            listData.add(this.ParmType);
            // The byte cast keeps only the low 8 bits, so counts above 255 wrap: 300 is written as
            // 44. A null ParmBytes throws here and yields an empty array.
            listData.add((byte)this.ParmBytes.length);
            for (byte b : this.ParmBytes)
            {
                // With BusID "G12" and three parameter bytes, the plain payload is 6 + 2 + 6 + 1 +
                // 1 + 3 = 19 bytes before encryption.
                listData.add(b);//字节流
            }
            //主要数据

            byte[] bdata = Common.SPYEncrypt(this.MobileID, Common.ListToBytes(listData));//加密

            // The length is that of the encrypted array and not the 19 plain bytes; only its
            // elements 3 and 2 are written.
            byte[] bl = Common.IntToBytes(bdata.length);//指令数据长度4字节
            listAll.add(bl[3]);//数据长度
            listAll.add(bl[2]);

            for (byte b : bdata)
            {
                listAll.add(b);//数据
            }
            // The checksum is computed over the encrypted bytes that follow the length field.
            byte val = Common.FunXor(bdata);//异或校验和
            listAll.add(val);//校验和

            listAll.add(dataBottom);//指令终止标识

            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // Any exception, including a failed parse or an encryption error, returns an empty
            // array.
            return new byte[0];
        }
    }

}
