/*
 * Converts text to lowercase pinyin through PinyinDictionary, but only when Collator lists
 * Locale.CHINESE among its locales. That check runs once and is cached in two static flags.
 * Without Chinese support, both methods fall back to the input text, lowercased.
 */
package com.teltano.loochadroid.utils.pinyin;

import com.teltano.loochadroid.utils.StringUtil;

import java.text.Collator;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PinyinConverter {
    private static boolean chineseSupported = false;
    private static boolean chineseChecked= false;
    private static String TAG = "PinyinComparatorUtil";

    /**
     * Builds a key of each item's pinyin separated by spaces (type 2 items are followed by their
     * value), then all pinyin joined without spaces, then the first letter of each. For example,
     * items with pinyin "Zhong" and "Guo", neither of type 2, give "zhong guo zhongguo zg".
     */
    public static String toPinyinSearchKey(String str){
        if(StringUtil.isEmpty(str)){
            return "";
        }
        StringBuilder sbPinyin = new StringBuilder();
        StringBuilder sbPinyinSpace = new StringBuilder();
        StringBuilder sbChinese = new StringBuilder();
        List<PinyinDictionary.PinyinItem> items = getPinyinItems(str);
        if(items != null){
            for(int i = 0 ; i < items.size();i++){
                PinyinDictionary.PinyinItem item = items.get(i);
                sbPinyin.append(item.pinyin);
                sbPinyin.append(' ');
                sbPinyinSpace.append(item.pinyin );
                sbChinese.append(item.pinyin.charAt(0));
                if(item.type == 2){
                    sbPinyin.append(item.value);
                    sbPinyin.append(' ');
                }
            }
        }else{
            // Without Chinese support the key is the text with its spaces removed, so "Ab C"
            // becomes "abc".
            sbPinyinSpace.append(str);
        }
        sbPinyin.append(sbPinyinSpace.toString().replace(" ", ""));
        if(sbChinese.length()>0){
            sbPinyin.append(' ');
            sbPinyin.append(sbChinese);
        }
        return sbPinyin.toString().toLowerCase();
    }

    /**
     * The text in pinyin, lowercase: each Chinese character by its pinyin (without tones), other
     * characters as they are; "" for an empty text. Without Chinese collation the text itself,
     * lowercase.
     */
    public static String toPinyin(String str) {
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        List<PinyinDictionary.PinyinItem> items = getPinyinItems(str);
        if (items == null) {
            return str.toLowerCase();
        }
        StringBuilder sb = new StringBuilder();
        for (PinyinDictionary.PinyinItem item : items) {
            sb.append(item.type == PinyinDictionary.TYPE_PINYIN ? item.pinyin : item.value);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Null means no Chinese collation, and callers then keep the raw text instead of looking up
     * items.
     */
    private static List<PinyinDictionary.PinyinItem> getPinyinItems(String key) {
        if(!chineseChecked) {
            chineseSupported = Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINESE);
            chineseChecked = true;
        }
        if(!chineseSupported){
            return null;
        }
        return PinyinDictionary.getInstance().toItems(key);
    }

}
