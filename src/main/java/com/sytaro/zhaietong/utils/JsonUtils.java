/*
 * Small helpers that parse JSON text with fastjson to read one key, and that shift a yyyy-MM-dd
 * date string by days or months into a Calendar.
 */
package com.sytaro.zhaietong.utils;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JsonUtils {
    /**
     * 通过key获取object里的值
     */
    public static String getValueForKey(String object, String key) {
        JSONObject json = JSONObject.parseObject(object);
        return ADIWebUtils.nvl(json.getString(key));
    }

    public static JSONObject getObjectForKey(String object, String key) {
        JSONObject json = JSONObject.parseObject(object);
        // Returns the nested object stored under key, or null when the key is absent.
        return json.getJSONObject(key);
    }

    /**
     * Parses date as yyyy-MM-dd at local midnight and adds num days, carrying into later months;
     * any parse failure returns null instead of throwing.
     */
    public static Calendar plusDays(String date, int num) {
        Calendar cal = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = formatter.parse(date);
            cal = Calendar.getInstance();
            cal.setTime(dt);
            cal.add(Calendar.DATE, num);
        } catch (Exception e) {
            e.printStackTrace();
            cal = null;
        }
        return cal;
    }

    /**
     * Works like plusDays but adds months; Calendar clamps the day, so the 31st plus one month
     * into a 30-day month lands on the 30th.
     */
    public static Calendar plusMonths(String date, int num) {
        Calendar cal = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dt = formatter.parse(date);
            cal = Calendar.getInstance();
            cal.setTime(dt);
            cal.add(Calendar.MONTH, num);
        } catch (Exception e) {
            e.printStackTrace();
            cal = null;
        }
        return cal;
    }
}
