/*
 * Checks that DesEncrypt hides the plain text and DesDecrypt restores it, Chinese included. Empty
 * input, or a string DesEncrypt did not produce, comes back as an empty string rather than an
 * exception.
 */
package com.cynoria.uuzodll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESEncryptorTest {

	@Test
	public void roundTripAndEmptyOrForeignInput() {
		String secret = DESEncryptor.DesEncrypt("13800000001|密码");
		assertFalse(secret.contains("13800000001"));
		assertEquals("13800000001|密码", DESEncryptor.DesDecrypt(secret));

		assertEquals("", DESEncryptor.DesEncrypt(""));
		assertEquals("", DESEncryptor.DesDecrypt(""));
		assertEquals("", DESEncryptor.DesDecrypt("bm90IERFUw=="));
	}
}
