/*
 * Builds a frame with no payload: the dataHead bytes, a two-byte length of zero, a zero checksum
 * byte and the dataBottom byte. The result is dataHead.length + 4 bytes, so a 2-byte head gives a
 * 6-byte frame.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.List;

public class Create0x00 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识

    public Create0x00(byte[] dataHead/*请求指令数据头*/, byte dataBottom){
        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：无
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
            // The zero still goes through ShortToBytes, so its two bytes are laid out like the
            // length fields of frames that carry data.
            short length = 0;
            byte[] bl = Common.ShortToBytes(length);
            listAll.add(bl[1]);//指令数据长度2字节
            listAll.add(bl[0]);
            // Zero is written directly because there is no payload to pass to FunXor.
            listAll.add((byte) 0);//验证和校验

            listAll.add(dataBottom);//指令终止标识

            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // Any exception, such as a null dataHead, yields an empty array and never a partial
            // frame.
            return new byte[0];
        }
    }
}
