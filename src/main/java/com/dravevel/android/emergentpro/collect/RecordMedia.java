/*
 * Records microphone audio through one shared static MediaRecorder. init stops any recording still
 * running, has AddVideoAndAudio create a new file path, configures and starts a recorder, and
 * keeps it only once it has started. stop finishes and releases that recorder.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用麦克风录音（AAC编码，MPEG-4容器），文件名以.mp3结尾，列表页按.mp3识别为音频；MediaPlayer按内容识别格式
 */
public class RecordMedia {
    private static MediaRecorder mRecorder;

    /**
     * 开始录音，返回录音文件。建不了文件或录音器启动失败时抛异常
     */
    public static File init(Activity act) throws IOException {
        // Only one recorder is held, so starting again first saves and frees the previous
        // recording.
        stop();
        if (AddVideoAndAudio.initAudioPath(act, ".mp3") == null) {
            throw new IOException("无法创建录音文件");
        }
        // initAudioPath leaves the new file in AddVideoAndAudio.audioFile; that field is read only
        // after the null check above.
        File file = AddVideoAndAudio.audioFile;
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A recorder that failed to start is released here and never stored, so a later stop
            // finds nothing to clean up.
            recorder.release();
            throw e;
        }
        mRecorder = recorder;
        return file;
    }

    /**
     * 停止录音，保存文件
     */
    public static void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据，stop会抛异常
            e.printStackTrace();
        }
        mRecorder.release();
        // Clearing the field makes a second call to stop return at once.
        mRecorder = null;
    }
}
