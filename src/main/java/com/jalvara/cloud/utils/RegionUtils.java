/*
 * Returns the region as a decimal string: "0" for China, "1" for Australia and "2" for New
 * Zealand. It tries three sources in order: the region saved by RegionFragment, then a stored
 * "country" name, then the app language from LanguageUtils.
 */
package com.jalvara.cloud.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalvara.cloud.fragment.RegionFragment;

/**
 * 描述:根据国家判断地域
 *
 */
public class RegionUtils {

    /**
     * 中国
     */
    private static final int CHINA = 0;

    /**
     * 澳大利亚
     */
    private static final int AUSTRALIA = 1;

    /**
     * 新西兰
     */
    private static final int NEW_ZEALAND = 2;

    public static String getRegionCode(Context context) {
        // -1 means no region has been decided yet. The language fallback always assigns a value,
        // so -1 is never returned.
        int code = -1;

        /**
         * 首先从配置文件中获取地域信息
         */
        String regionStr = SPUtil.getStringData(context,
                RegionFragment.REGION, "");
        if (!TextUtils.isEmpty(regionStr)) {
            if (RegionFragment.CHINA.equals(regionStr)) {
                code = CHINA;
            } else if (RegionFragment.AUSTRALIA.equals(regionStr)) {
                code = AUSTRALIA;
            } else if (RegionFragment.NEW_ZEALAND.equals(regionStr)) {
                code = NEW_ZEALAND;
            }
        }


        /**
         * 如果从配置文件中找不到地域信息,就根据国家信息判断
         */
        if (code == -1) {
            String country = SPUtil.getStringData(context,
                    "country", "");
            if (!TextUtils.isEmpty(country)) {
                // A country name matches either its Chinese text exactly or its English name
                // ignoring case, so "new zealand" gives NEW_ZEALAND.
                if ("中国".equals(country) || "China".equalsIgnoreCase(country)) {
                    code = CHINA;
                } else if ("新西兰".equals(country) || "New Zealand".equalsIgnoreCase(country)) {
                    code = NEW_ZEALAND;
                } else if ("澳大利亚".equals(country) || "Australia".equalsIgnoreCase(country)) {
                    code = AUSTRALIA;
                }
            }
        }

        /**
         * 如果通过国家找不到,就根据语言来找
         */
        if (code == -1) {
            // Any non-Chinese language falls back to New Zealand, never to Australia. For example,
            // with nothing saved and an English locale, the result is "2".
            if (LanguageUtils.isChinese(context)) {
                code = CHINA;
            } else {
                code = NEW_ZEALAND;
            }
        }

        // Concatenating with an empty string turns the code into text, so 1 becomes "1".
        return  code + "";
    }

}
