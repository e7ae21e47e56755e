/*
 * One shared, eagerly built parser turns text into pinyin through pinyin4j, one char at a time,
 * with its output format fixed once in the constructor.
 */
package com.tech.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese characters in lower-case toneless pinyin for the device name search. */
public class CharacterParser {
    private static CharacterParser s_instance = new CharacterParser();
    private HanyuPinyinOutputFormat m_format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        m_format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a syllable like lü comes out as lv.
        m_format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return s_instance;
    }

    /** Each Chinese character becomes its (first) pinyin; every other character stays as it is. */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] py = null;
            try {
                // A non-Chinese char yields null, and a format error is only logged and leaves py
                // null; in both cases the char itself is copied.
                py = PinyinHelper.toHanyuPinyinStringArray(c, m_format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A char with several readings contributes only its first. No separators are added, so
            // 中国 becomes zhongguo.
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
