/*
 * Produces a frame that carries no data: dataHead, a two-byte length of zero, a zero checksum and
 * dataBottom, which is dataHead.length + 4 bytes in all.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.List;

public class Create0x02 implements Create0xImpl {
    private byte[] dataHead;//起始标识
    private byte dataBottom;//终止标识

    public Create0x02(byte[] dataHead/*请求指令数据头*/, byte dataBottom){
        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    /**
     * 指令：0x02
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
                listAll.add(b);//收到的指令起始标识
            }
            // Even with no payload, the length goes through ShortToBytes so that its byte order
            // matches frames that carry data.
            short length = 0;
            byte[] bl = Common.ShortToBytes(length);
            listAll.add(bl[1]);//指令数据长度2字节
            listAll.add(bl[0]);
            // The checksum byte is fixed at zero because FunXor has nothing to run over.
            listAll.add((byte) 0);//验证和校验

            listAll.add(dataBottom);//收到的指令终止标识

            return Common.ListToBytes(listAll);//链表转字节
        }
        catch (Exception e)
        {
            // If an exception is thrown, for example by a null dataHead, an empty array is
            // returned and not a truncated frame.
            return new byte[0];
        }
    }

}
