/*
 * Records from the microphone into the given path as AMR narrow-band, making one MediaRecorder per
 * start. As in UPlayer, start stops any earlier recording first, and a failed start leaves no
 * recorder. stop reports whether the recording ended cleanly.
 */
package com.sytaro.zhaietong.utils;

import android.media.MediaRecorder;

import com.sytaro.zhaietong.interfaces.IVoiceManager;

/**
 * 录音到指定文件(AMR)
 */
public class URecorder implements IVoiceManager {
    private final String path;
    private MediaRecorder recorder;

    public URecorder(String path) {
        this.path = path;
    }

    /** 开始录音, 成功返回 true */
    @Override
    public boolean start() {
        stop();
        try {
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // all before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // release rather than stop: the recorder never started, so stop would only throw.
            release();
            return false;
        }
    }

    /** 停止录音, 有录音在进行并正常停下时返回 true */
    @Override
    public boolean stop() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            // MediaRecorder.stop throws when no usable audio was captured, for example right after
            // start. The result is then false.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        // Runs whether or not stop succeeded, so the recorder is always freed.
        release();
        return ok;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
