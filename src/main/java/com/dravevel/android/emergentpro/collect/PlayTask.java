/*
 * Plays a raw mono, 16-bit, 16 kHz PCM file through a streaming AudioTrack on a background thread.
 * The file is read as big-endian shorts in chunks the size of buffer, and each chunk is written to
 * the track. Calling setPlaying(false) ends the loop after the current chunk, and the track is
 * then stopped and released.
 */
package com.dravevel.android.emergentpro.collect;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

class PlayTask extends AsyncTask<Void, Integer, Void> {
    private boolean isRecording = true;
    private boolean isPlaying = false;
    private int frequence = 16000; // 录音的采样频率
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 录音的声道，单声道
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
    private File audioFile = null;

    public PlayTask(File audioFile) {
        this.audioFile = audioFile;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // This is set when the task starts, so a setPlaying(false) made before execution has no
        // effect.
        isPlaying = true;
        int bufferSize = AudioTrack.getMinBufferSize(frequence, channelConfig, audioEncoding);
        // getMinBufferSize returns bytes and a short is 2 bytes, so 1280 bytes would give 320
        // shorts, or 640 bytes per write: half the track's buffer.
        short[] buffer = new short[bufferSize / 4];
        AudioTrack track = null;
        try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audioFile)));
            track = new AudioTrack(AudioManager.STREAM_MUSIC, frequence, channelConfig, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
            track.play();

            while (isPlaying && dis.available() > 0) {
                int i = 0;
                while (dis.available() > 0 && i < buffer.length) {
                    // readShort reads big-endian, so the file must have been written in that byte
                    // order, as DataOutputStream.writeShort does.
                    buffer[i] = dis.readShort();
                    i++;
                }
                track.write(buffer, 0, buffer.length);
            }
            track.stop();
            dis.close();
        } catch (Exception e) {

        } finally {
            // The track is released after every playback, ended or failed, so native tracks do
            // not pile up.
            if (track != null) {
                track.release();
            }
        }
        return null;
    }
}
