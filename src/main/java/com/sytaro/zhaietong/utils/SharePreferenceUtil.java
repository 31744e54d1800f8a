/*
 * Typed getters and setters over one private SharedPreferences file named by the caller, with each
 * setting stored under its own fixed key. Every setter writes through a single Editor created in
 * the constructor and commits at once, so the value is on disk when the call returns. Getters fall
 * back to an empty string, false or 0 for keys never written.
 */
package com.sytaro.zhaietong.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    /**
     * Shared by all setters; each put is followed by commit, so no pending edit is left for the
     * next setter to flush.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context, String file) {
        // Instances made with the same file name read and write the same preferences.
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    public String getVideoUrl() {
        return sp.getString("videourl", "");
    }
    public void setVideoUrl(String videourl) {
        editor.putString("videourl", videourl);
        editor.commit();
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws before anything is stored; the
     * same holds for setState and setKeepScreenState.
     */
    public void setMarker(Boolean marker) {
        editor.putBoolean("marker", marker);
        editor.commit();
    }

    public boolean getMarker() {
        return sp.getBoolean("marker", false);
    }

    public void setState(Boolean state) {
        editor.putBoolean("state", state);
        editor.commit();
    }

    public boolean getState() {
        return sp.getBoolean("state", false);
    }

    public void setKeepScreenState(Boolean state) {
        editor.putBoolean("keepscreenstate", state);
        editor.commit();
    }

    public boolean getKeepScreenState() {
        return sp.getBoolean("keepscreenstate", false);
    }

    public void setMyMessageCount(int count) {
        editor.putInt("mymessagecount", count);
        editor.commit();
    }

    public int getMyMessageCount() {
        return sp.getInt("mymessagecount", 0);
    }

    public void setMessageCount(int count) {
        editor.putInt("messagecount", count);
        editor.commit();
    }

    public int getMessageCount() {
        return sp.getInt("messagecount", 0);
    }

    public void setAppointMessageCount(int count) {
        editor.putInt("appointmessagecount", count);
        editor.commit();
    }
    public String getPhoneNumber() {
        return sp.getString("phonenumber", "");
    }
    public void setPhoneNumber(String phonenumber) {
        editor.putString("phonenumber", phonenumber);
        editor.commit();
    }

    public String getAccount() {
        return sp.getString("account", "");
    }
    public void setPassword(String password) {
        editor.putString("password", password);
        editor.commit();
    }
    public String getPassword() {
        return sp.getString("password", "");
    }

    public void setAccount(String account) {
        editor.putString("account", account);
        editor.commit();
    }

    public int getAppointMessageCount() {
        return sp.getInt("appointmessagecount", 0);
    }
    public void setAuctionMessageCount(int count) {
        editor.putInt("auctionmessagecount", count);
        editor.commit();
    }
    public int getAuctionMessageCount() {
        return sp.getInt("auctionmessagecount", 0);
    }

    public void setPaiMaiMessageCount(int count) {
        editor.putInt("paimaimessagecount", count);
        editor.commit();
    }
    public int getPaiMaiMessageCount() {
        return sp.getInt("paimaimessagecount", 0);
    }
    /**
     * Removes every key in this file, including keys this class does not name, and commits.
     */
    public void clearAll(){
        editor.clear();
        editor.commit();
    }
}
