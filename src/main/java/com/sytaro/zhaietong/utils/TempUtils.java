/*
 * Static UI and text helpers. They attach a centred text view as a ListView's empty view, show or
 * hide the soft keyboard, and set label text from user-type and message-state codes. They also run
 * regex checks for phone numbers, reserved characters, Chinese text and digit strings, and format
 * a millisecond time as HH:mm:ss. The methods share no state beyond the precompiled patterns.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.zhaietong.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TempUtils {

    public static void setEmptyView(Context context, ListView lv,
                                          String emptyText) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(emptyText);
        tv.setTextColor(context.getResources().getColor(R.color.black_text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setVisibility(View.VISIBLE);
        ((ViewGroup) lv.getParent()).addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The text view is added to the list's parent on every call, so lv must already sit in a
        // ViewGroup, but it becomes the empty view only when none is set yet.
        if(lv.getEmptyView()==null) {
            lv.setEmptyView(tv);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's state, so it hides the keyboard only when it is
     * showing.
     */
    public static void colseKeyBoard(Context context) {
        // 关闭keyboard
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void showKeyBoard(Context context, View view){
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }


    public static void showOrHideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
//        显示或者隐藏输入法
        boolean isOpen = imm.isActive();
        // isActive reports whether some view is the input method's current target, not whether the
        // keyboard is visible.
        if (isOpen) {
            colseKeyBoard(context);
        } else {
            showKeyBoard(context, view);
        }

    }

    /**
     * A code that ADIWebUtils.isNvl accepts and "0" both give the base user label; codes "1" to
     * "7" pick a rank label, and any other code leaves the text of tv unchanged.
     */
    public static void setLevelByUserType(TextView tv, String usertype) {
        if (ADIWebUtils.isNvl(usertype)) {
            tv.setText("普通用户");
        } else if (usertype.equals("0")) {
            tv.setText("普通用户");
        } else if (usertype.equals("1")) {
            tv.setText("男神/女神");
        } else if (usertype.equals("2")) {
            tv.setText("初级疗愈师");
        } else if (usertype.equals("3")) {
            tv.setText("中级疗愈师");
        } else if (usertype.equals("4")) {
            tv.setText("高级疗愈师");
        } else if (usertype.equals("5")) {
            tv.setText("专家疗愈师");
        } else if (usertype.equals("6")) {
            tv.setText("名人专家");
        } else if (usertype.equals("7")) {
            tv.setText("政企用户");
        }
    }

    /**
     * Codes "1" to "6" set a label for sent or received appointments, bids or auctions; other
     * codes leave the text untouched.
     */
    public static void setMessageStateByState(TextView tv, String state) {
        if (ADIWebUtils.isNvl(state)) {
        } else {
            if (state.equals("1")) {
                tv.setText("(我发出的预约)");
            } else if (state.equals("2")) {
                tv.setText("(我收到的预约)");
            } else if (state.equals("3")) {
                tv.setText("(我发出的竞标)");
            } else if (state.equals("4")) {
                tv.setText("(我收到的竞标)");
            } else if (state.equals("5")) {
                tv.setText("(我发出的拍卖)");
            } else if (state.equals("6")) {
                tv.setText("(我收到的拍卖)");
            }
        }
    }

    /**
     * Eleven digits: a three-digit prefix from the listed ranges, then eight more. For example,
     * 150 followed by eight zeros matches, while a twelve-digit string does not.
     */
    private static String tel_reg = "^(13[0-9]|15[012356789]|17[0,6-8]|18[0-9]|14[57])[0-9]{8}$";

    public static boolean isPhoneNum(String str) {
        Pattern pattern = Pattern.compile(tel_reg);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static String StringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        // In the regex, \: is an escaped colon, so the removed characters are / : * ? < > | "
        // newline and tab; for example, "a/b?c " becomes "abc".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static boolean isString(String str) {
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // matches needs the whole string to be exactly one such character, so "/" is true and
        // "a/b" is false.
        return m.matches();
    }


    private	static	Pattern numberPattern = Pattern.compile("[0-9]");
    private static Pattern numericPattern = Pattern.compile("^[0-9\\-]+$");
    private static Pattern hanziPattern = Pattern.compile("[\u4e00-\u9fa5]");

    /**
     * Every character must fall in U+4E00 to U+9FA5; the loop stops at the first that does not,
     * and an empty string returns false.
     */
    public static boolean isChniese(String src) {
        boolean return_value = false;
        Matcher m = null;
        int len = src.length();
        for (int i = 0; i < len; i++) {
            String s = String.valueOf(src.charAt(i));

            m = hanziPattern.matcher(s);
            return_value = m.find();

            if (!return_value) {
                return_value = false;
                break;
            }
        }

        return return_value;
    }

    /**
     * Calling find on an anchored pattern means the whole string must be digits and hyphens:
     * "12-34" is true, while "12a", empty and null are false.
     */
    public static boolean isNumeric(String src) {
        boolean return_value = false;

        Matcher m = null;
        if (src != null && src.length() > 0) {
            m = numericPattern.matcher(src);

            if (m.find()) {
                return_value = true;
            }
        }

        return return_value;
    }


    public static String GetStringFromLong(long l) {

        // Formats in the default time zone and drops the date, so 3600000 gives 01:00:00 when that
        // zone is UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date dt = new Date(l);
        return sdf.format(dt);  //得到精确到秒的时间，如 21:08:00
    }
}
