/*
 * Decides whether the app should use Chinese. An explicit choice saved under
 * LanguageFragment.LANGUAGE wins; when none is saved, or the saved value matches neither CHINESE
 * nor ENGLISH, the device locale's language code decides.
 */
package com.jalvara.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvara.cloud.fragment.LanguageFragment;

import java.util.Locale;

/**
 * 描述:语言的工具类
 *
 */
public class LanguageUtils {

    /**
     * 判断是否为中文
     *
     * @param context Context
     * @return 中文为true,反之为false
     */
    public static boolean isChinese(Context context){
        boolean result = true;

        String language = SPUtil.getStringData(context,
                LanguageFragment.LANGUAGE, "");
        // An empty saved value and an unrecognized one both fall through to the same locale check,
        // so the two fallback branches behave alike.
        if (!TextUtils.isEmpty(language)) {
            if (LanguageFragment.CHINESE.equals(language)) {
                result = true;
            } else if (LanguageFragment.ENGLISH.equals(language)) {
                result = false;
            }else {
                /**
                 * 获取当前的语言
                 */
                Locale locale = context.getResources().getConfiguration().locale;
                // The language code is tested with endsWith, so "zh" gives true and "en" gives
                // false.
                if (locale.getLanguage().endsWith("zh")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }else {
            /**
             * 获取当前的语言
             */
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale.getLanguage().endsWith("zh")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


}
