/*
 * Builds one outgoing frame as a byte array: the caller's header bytes, a two-byte length, a body
 * encrypted by Common.SPYEncrypt with MobileID, a byte from Common.FunXor over that encrypted
 * body, and the closing byte dataBottom. Before encryption the body holds six one-byte date fields
 * from NowDate, a two-byte count of BusID's UTF-16LE bytes, then those bytes.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Create0x12 implements Create0xImpl {
    private long MobileID = 0;
    private Date NowDate;
    private String BusID;
    private byte[] dataHead;
    private byte dataBottom;

    public Create0x12(byte[] dataHead, byte dataBottom, long MobileID, Date NowDate, String BusID) {
        this.MobileID = MobileID;
        this.NowDate = NowDate;
        this.BusID = BusID;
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

            List<Byte> bDataBody = new ArrayList<>();
            // Each date field is parsed from the text Common.DateToStr gives for its pattern and
            // cast to one byte; text that is not a number throws and ends in the empty result.
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "yy")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "MM")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "dd")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "HH")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "mm")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "ss")));
            // UTF-16LE gives two bytes per UTF-16 unit, so "A1" becomes 4 bytes and the count is
            // 4; the short cast wraps for more than 32767 bytes.
            byte[] bBusID = BusID.getBytes("UTF-16LE");
            byte[] bLen = Common.ShortToBytes((short) bBusID.length);
            bDataBody.add(bLen[1]);
            bDataBody.add(bLen[0]);
            for (Byte b : bBusID)
                bDataBody.add(b);

            byte[] bEncrypted = Common.SPYEncrypt(MobileID, Common.ListToBytes(bDataBody));

            // Only indices 3 and 2 of the four-byte array are written, so the length field is two
            // bytes wide.
            bLen = Common.IntToBytes(bEncrypted.length);
            bDataList.add(bLen[3]);
            bDataList.add(bLen[2]);
            for (Byte b : bEncrypted)
                bDataList.add(b);
            bDataList.add(Common.FunXor(bEncrypted));
            bDataList.add(dataBottom);

            result = Common.ListToBytes(bDataList);
        }
        catch (Exception e) {
            // Any exception, such as from a null BusID or dataHead, yields a zero-length array, so
            // callers must test for length 0.
            result = new byte[0];
        }

        return result;
    }
}
