/*
 * Wraps a single string, BusID, in a frame. The string is encoded as UTF-16LE behind a two-byte
 * length, and that field alone forms the payload. The payload's length and XOR checksum are
 * written around it, between dataHead and dataBottom.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.List;

public class Create0x03 implements Create0xImpl {

    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识
    private String BusID;//列车号

    public Create0x03(byte[] dataHead/*请求指令数据头*/, byte dataBottom, String bid){
        this.BusID = bid;

        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：0x03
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
            // UTF-16LE uses two bytes per character, so "G12" encodes to 6 bytes.
            byte[] sna = this.BusID.getBytes("UTF-16LE");

            // The short cast keeps the low 16 bits, so only encodings up to 32767 bytes get a
            // correct prefix.
            byte[] nl = Common.ShortToBytes((short)sna.length);//列车号数据长度2字节
            listData.add(nl[1]);
            listData.add(nl[0]);

            for (byte b : sna)
            {
                listData.add(b);//列车号
            }

            // For "G12" the payload is 2 + 6 = 8 bytes: the prefix and then the string.
            byte[] bdata = Common.ListToBytes(listData);

            //主要数据
            byte[] bl = Common.IntToBytes(bdata.length);//指令数据长度4字节
            // Elements 3 and 2 of the four-byte result are the only ones written, which makes the
            // length field two bytes.
            listAll.add(bl[3]);//数据长度
            listAll.add(bl[2]);

            for (byte b : bdata)
            {
                listAll.add(b);//数据
            }
            // The XOR runs over the payload alone, not over the head or the length bytes.
            byte val = Common.FunXor(bdata);//异或校验和
            listAll.add(val);//校验和

            listAll.add(dataBottom);//指令终止标识
            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // A null BusID or dataHead ends here, and the caller gets an empty array.
            return new byte[0];
        }
    }

}
