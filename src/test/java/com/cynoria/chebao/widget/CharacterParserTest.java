package com.cynoria.chebao.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharacterParserTest {
	private CharacterParser parser = CharacterParser.getInstance();

	@Test
	public void chineseBecomesTonelessLowerCasePinyinAndTheRestIsKept() {
		// The letter A and the digit 6 pass through unchanged. Only the Chinese characters become
		// pinyin.
		assertEquals("aodiA6", parser.getSelling("奥迪A6"));
		// The screens take the first character, upper-cased, as the section letter.
		assertEquals("B", parser.getSelling("宝马").substring(0, 1).toUpperCase());
		assertEquals("lv", parser.getSelling("绿"));
		// An empty friend name is converted as "#", which keeps the friend in the "#" section.
		assertEquals("#", parser.getSelling("#"));
	}

	@Test
	public void typedPinyinMatchesFromTheStartOfTheName() {
		// The brand and friend filters keep a name whose pinyin starts with the typed text.
		assertTrue(parser.getSelling("宝马").startsWith("baom"));
		// Matching is by prefix only, so text found in the middle of the pinyin does not count.
		assertFalse(parser.getSelling("宝马").startsWith("ma"));
		// Case matters here. The pinyin is lower case, so upper-case typed text does not match.
		assertFalse(parser.getSelling("宝马").startsWith("Bao"));
	}

}
