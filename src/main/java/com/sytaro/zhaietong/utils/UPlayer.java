/*
 * Plays one audio file through a MediaPlayer made on each start and freed on stop. start always
 * stops an earlier player first, so at most one exists, and a failed start leaves none.
 */
package com.sytaro.zhaietong.utils;

import android.media.MediaPlayer;

import com.sytaro.zhaietong.interfaces.IVoiceManager;

/**
 * 播放指定文件的录音
 */
public class UPlayer implements IVoiceManager {
    private final String path;
    private MediaPlayer player;

    public UPlayer(String path) {
        this.path = path;
    }

    /** 开始播放, 成功返回 true */
    @Override
    public boolean start() {
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-set-up player, so the object can be started again.
            stop();
            return false;
        }
    }

    /** 停止播放并释放, 有播放器时返回 true */
    @Override
    public boolean stop() {
        if (player == null) {
            return false;
        }
        try {
            // stop can throw in some player states, such as after a failed prepare. release still
            // runs and the field is cleared.
            player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.release();
        player = null;
        return true;
    }
}
