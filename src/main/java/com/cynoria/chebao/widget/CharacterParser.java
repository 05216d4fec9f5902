package com.cynoria.chebao.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin for the letter index and the search filter.
 */
public class CharacterParser {
	/**
	 * One shared instance: format is set only in the constructor, so every caller gets the same
	 * output.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	protected CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, e.g. 绿 gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * Each Chinese character becomes its lower-case pinyin without tone (the first reading of a
	 * character that has several); every other character is kept as it is. "奥迪A6" gives
	 * "aodiA6", "#" gives "#".
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// chs must not be null; characters are read one by one, so a surrogate pair is appended as
		// two chars.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				// Returns null for a character that is not Chinese, which falls into the
				// append-as-is branch.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format set in the constructor is a valid combination.
			}
			if (pinyin == null || pinyin.length == 0) {
				buffer.append(c);
			} else {
				// Only the first reading pinyin4j returns is used for a character with several.
				buffer.append(pinyin[0]);
			}
		}
		return buffer.toString();
	}
}
