/*
 * Converts Chinese text to toneless lowercase pinyin through pinyin4j, one character at a time, so
 * that names can be sorted and grouped by letter. A single shared instance holds the output
 * format, which the private constructor configures once.
 */
package com.belvotor.shanpei.ScrollBar;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	/**
	 * Created eagerly when the class loads, and the constructor is private, so every caller shares
	 * one format object.
	 */
	private static CharacterParser characterParser = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as v, for example "lü" becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 小写、不带声调的全拼，如 "北京" 为 "beijing"；多音字取第一个读音，非汉字原样保留
	 */
	public String getSelling(String chinese) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, which sends them to
				// the else branch unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Takes the first reading, for example "行" gives the first entry of its array even
				// when "hang" is meant.
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
