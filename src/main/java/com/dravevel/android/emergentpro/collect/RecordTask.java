/*
 * Background task that reads 16 kHz mono 16-bit PCM from the microphone and writes each sample to
 * a file until setRecording(false) is called from another thread. The file holds raw samples only,
 * with no header.
 */
package com.dravevel.android.emergentpro.collect;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制16kHz单声道16位PCM到文件，直到setRecording(false)；和PlayTask配对（同样按大端写short）
 */
class RecordTask extends AsyncTask<Void, Integer, Void> {
    /**
     * volatile, because setRecording runs on a different thread from the loop in doInBackground
     * that reads this flag.
     */
    private volatile boolean isRecording = true;
    private int frequence = 16000; // 录音的采样频率
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO; // 单声道
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // PCM 16位每个样本
    private File audioFile = null;

    public RecordTask(File audioFile) {
        this.audioFile = audioFile;
    }

    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        AudioRecord record = null;
        try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(audioFile)))) {
            // The minimum buffer size is in bytes; halving it gives the number of 16-bit samples,
            // for example 1280 bytes hold 640 shorts.
            int bufferSize = AudioRecord.getMinBufferSize(frequence, channelConfig, audioEncoding);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig, audioEncoding, bufferSize);
            short[] buffer = new short[bufferSize / 2];
            record.startRecording();
            while (isRecording) {
                // read can return fewer samples than requested, so only the first len entries of
                // the buffer are written.
                int len = record.read(buffer, 0, buffer.length);
                for (int i = 0; i < len; i++) {
                    dos.writeShort(buffer[i]);
                }
            }
            record.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The recorder is released whether the loop ended normally or through an exception;
            // try-with-resources closes the file stream.
            if (record != null) {
                record.release();
            }
        }
        return null;
    }
}
