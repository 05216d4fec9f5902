/*
 * Pins the login frame built by Create0x01Factory byte for byte, and checks that a null user name
 * yields an empty array.
 */
package com.cynoria.uuzodll.create0x;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cynoria.uuzodll.create0x.factory.Create0x01Factory;

import java.util.Arrays;

import org.junit.Test;

public class Create0xFrameTest {

	// 登陆请求：用户名 "ab"，密码 "1"，车台ID 0x0102
	@Test
	public void loginFrameByteForByte() {
		byte[] frame = new Create0x01Factory(0x0102L, "ab", "1").get0xData().create0xInfo();
		byte[] next = new Create0x01Factory(0x0102L, "ab", "1").get0xData().create0xInfo();

		// 包头：起始标识，指令，车台类型，车台ID 8字节低字节在前，数据ID 4字节（读出后比较）
		assertArrayEquals(new byte[] { 0x7B, 0x01, 0x00, 0x02, 0x01, 0, 0, 0, 0, 0, 0 },
				Arrays.copyOfRange(frame, 0, 11));
		// The data ID is read little-endian, with each byte masked by 0xFF so sign extension
		// cannot spill into higher bits. Two frames built in a row differ by one, so the counter
		// carries across factory instances.
		int dataID = (frame[11] & 0xFF) | (frame[12] & 0xFF) << 8 | (frame[13] & 0xFF) << 16 | (frame[14] & 0xFF) << 24;
		int nextID = (next[11] & 0xFF) | (next[12] & 0xFF) << 8 | (next[13] & 0xFF) << 16 | (next[14] & 0xFF) << 24;
		assertEquals(dataID + 1, nextID);

		byte[] rest = {
				0x0A, 0x00, // 数据长度 10，低字节在前
				0x04, 0x00, 'a', 0x00, 'b', 0x00, // 用户名长度 + UTF-16LE
				0x02, 0x00, '1', 0x00, // 密码长度 + UTF-16LE
				0x34, // 数据的异或校验和
				0x7D }; // 终止标识
		// The check byte is the XOR of the ten data bytes: 0x04 ^ 0x61 ^ 0x62 ^ 0x02 ^ 0x31 =
		// 0x34, the zero bytes changing nothing. The length 10 is 2 + 4 for the name plus 2 + 2
		// for the password.
		assertArrayEquals(rest, Arrays.copyOfRange(frame, 15, frame.length));
	}

	// 用户名为 null 时，create0xInfo 在 catch 中返回空数组
	@Test
	public void nullUserNameGivesEmptyFrame() {
		assertEquals(0, new Create0x01Factory(1L, null, "1").get0xData().create0xInfo().length);
	}
}
