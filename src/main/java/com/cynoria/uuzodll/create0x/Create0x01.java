/*
 * Packs two strings, UserName and then UserPwd, into one frame. Each string is encoded as UTF-16LE
 * behind its own two-byte length, and the two fields are joined into one plain payload. That
 * payload gets a two-byte length and an XOR checksum, and the whole is placed between dataHead and
 * dataBottom.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.List;

public class Create0x01 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识
    private String UserName;
    private String UserPwd;

    public Create0x01(byte[] dataHead/*请求指令数据头*/, byte dataBottom, String un, String up){
        this.UserName = un;
        this.UserPwd = up;

        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }
    /**
     * 指令：0x01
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
            // UTF-16LE uses two bytes per character for ordinary text, so the name "ab" becomes 4
            // bytes and its prefix holds 4.
            byte[] sna = this.UserName.getBytes("UTF-16LE");

            // The short cast keeps only the low 16 bits, so the prefix is right only for encoded
            // lengths up to 32767 bytes.
            byte[] nl = Common.ShortToBytes((short)sna.length);//用户名数据长度2字节
            // Element 1 is written before element 0, the same order used for every length prefix
            // in these frames.
            listData.add(nl[1]);
            listData.add(nl[0]);

            for (byte b : sna)
            {
                listData.add(b);//用户名
            }

            byte[] spa = this.UserPwd.getBytes("UTF-16LE");

            byte[] pl = Common.ShortToBytes((short)spa.length);//用户密码数据长度2字节
            listData.add(pl[1]);
            listData.add(pl[0]);

            for (byte b : spa)
            {
                listData.add(b);//用户密码
            }

            // With name "ab" and password "12", the payload is 2+4+2+4 = 12 bytes.
            byte[] bdata = Common.ListToBytes(listData);

            //主要数据
            byte[] bl = Common.IntToBytes(bdata.length);//指令数据长度4字节
            // Only elements 3 and 2 of the four bytes from IntToBytes are written, so the frame's
            // length field is two bytes wide.
            listAll.add(bl[3]);//数据长度
            listAll.add(bl[2]);

            for (byte b : bdata)
            {
                listAll.add(b);//数据
            }
            // The checksum covers only the payload, not the head, the length field or the tail.
            byte val = Common.FunXor(bdata);//异或校验和
            listAll.add(val);//校验和

            listAll.add(dataBottom);//指令终止标识
            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // A null user name or password, or any other exception, gives an empty array.
            return new byte[0];
        }
    }

}
