/*
 * Emits a frame with no body: the header bytes, two length bytes from a zero short, a zero byte
 * and the closing dataBottom. A null dataHead ends in the empty array from the catch.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.List;

public class Create0x84 implements Create0xImpl {
    private byte[] dataHead;
    private byte dataBottom;

    public Create0x84(byte[] dataHead, byte dataBottom) {
        this.dataHead = dataHead;
        this.dataBottom = dataBottom;
    }

    @Override
    public byte[] create0xInfo() {
        byte[] result;
        try {
            List<Byte> bDataList = new ArrayList<>();
            for (Byte b : dataHead)
                bDataList.add(b);

            short DataBodyLength = 0;
            // A zero short is converted, and its bytes are appended index 1 first, then index 0.
            byte[] bLen = Common.ShortToBytes(DataBodyLength);
            bDataList.add(bLen[1]);
            bDataList.add(bLen[0]);
            // A constant zero fills the slot the encrypting builders give to Common.FunXor.
            bDataList.add((byte) 0);
            bDataList.add(dataBottom);

            result = Common.ListToBytes(bDataList);
        }
        catch (Exception e) {
            result = new byte[0];
        }

        return result;
    }
}
