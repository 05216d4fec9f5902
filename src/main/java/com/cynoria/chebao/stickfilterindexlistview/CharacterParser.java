package com.cynoria.chebao.stickfilterindexlistview;

/**
 * The friend list's pinyin parser: the same conversion as the brand list's.
 */
public class CharacterParser extends com.cynoria.chebao.widget.CharacterParser {
	/**
	 * Created when the class loads; every caller shares this one instance.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
