/*
 * Assembles a frame from the header bytes, a two-byte length, an encrypted body, a Common.FunXor
 * byte over that body and dataBottom. The plain body is six date bytes from NowDate, the UTF-16LE
 * byte count of BusID, those bytes, and finally ParmType; Common.SPYEncrypt encrypts it under
 * MobileID. The frame length written is that of the encrypted bytes, not the plain body.
 */
package com.cynoria.uuzodll.create0x;

import com.cynoria.uuzodll.Common;
import com.cynoria.uuzodll.impl.Create0xImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Create0x16 implements Create0xImpl {
    private long MobileID = 0;
    private Date NowDate;
    private String BusID;
    private byte ParmType;
    private byte[] dataHead;
    private byte dataBottom;

    public Create0x16(byte[] dataHead, byte dataBottom, long MobileID, Date NowDate, String BusID, byte ParmType) {
        this.MobileID = MobileID;
        this.NowDate = NowDate;
        this.BusID = BusID;
        this.ParmType = ParmType;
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
            // Each of the six date parts is parsed from Common.DateToStr text and narrowed to a
            // byte; a non-numeric result throws and gives the empty array.
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "yy")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "MM")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "dd")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "HH")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "mm")));
            bDataBody.add((byte) Integer.parseInt(Common.DateToStr(NowDate, "ss")));
            // Each UTF-16 unit takes two bytes, so "B7" counts as 4; a count above 32767 wraps in
            // the short cast.
            byte[] bBusID = BusID.getBytes("UTF-16LE");
            byte[] bLen = Common.ShortToBytes((short) bBusID.length);
            bDataBody.add(bLen[1]);
            bDataBody.add(bLen[0]);
            for (Byte b : bBusID)
                bDataBody.add(b);
            // ParmType is the last plain body byte, so it is encrypted along with the date and
            // BusID.
            bDataBody.add(ParmType);

            byte[] bEncrypted = Common.SPYEncrypt(MobileID, Common.ListToBytes(bDataBody));

            // Indices 3 and 2 of the IntToBytes result form the two-byte length field; the other
            // two bytes are dropped.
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
            // Any exception, including a null BusID or dataHead, returns a zero-length array.
            result = new byte[0];
        }

        return result;
    }
}
