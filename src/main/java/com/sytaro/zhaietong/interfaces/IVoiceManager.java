/*
 * Two-call contract, start and stop, each reporting success as a boolean.
 */
package com.sytaro.zhaietong.interfaces;

/**
 * 录音
 */

public interface IVoiceManager {


    public boolean start();

    public boolean stop();

}
