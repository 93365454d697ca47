/*
 * Creates temporary files for recorded video or audio, and extracts a thumbnail frame from a
 * video. External storage is used when it is mounted; otherwise the activity's cache directory is
 * used. The chosen directory, file and Uri are kept in static fields, so each call overwrites them
 * and videoFile and audioFile name the most recent file of each kind.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import z.com.basic.Log;

public class AddVideoAndAudio {
    private static File filePath;
    private static boolean isSDCard;
    private static Uri uri;
    /**
     * Set by initAudioPath and replaced on each successful call.
     */
    public static File audioFile;
    public static File videoFile;

    private boolean isRecording = true;
    private boolean isPlaying = false;
    private int frequence = 16000; // 录音的采样频率
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 录音的声道，单声道
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT; // 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。


    public static Uri initVideoPath(Activity act, String fileName) {
        isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCard) {
            // Video goes into an "emergency" folder under the external storage root; mkdirs simply
            // returns false when the folder already exists.
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/emergency");
            filePath.mkdirs();
        } else {
            filePath = act.getCacheDir(); // 即 /data/data/PACKAGE_NAME/cache
        }
        try {
            // fileName is used as the suffix, so ".mp4" gives a name of "recording", then
            // generated digits, then ".mp4".
            videoFile = File.createTempFile("recording", fileName, filePath);
            Log.e("" + videoFile.toString());
            uri = Uri.fromFile(videoFile);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            // createTempFile throws before the assignment, so videoFile keeps the value from the
            // previous call.
            return null;
        }
    }

    public static Uri initAudioPath(Activity act, String fileName) {
        isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCard) {
            // Audio is placed directly in the external storage root, not in the "emergency"
            // subfolder used for video.
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            filePath.mkdirs();
        } else {
            filePath = act.getCacheDir(); // 即 /data/data/PACKAGE_NAME/cache
        }
        try {
            audioFile = File.createTempFile("rec", fileName, filePath);
            Log.e("" + audioFile.toString());
            uri = Uri.fromFile(audioFile);
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes a frame near the one-second mark to Pictures/1.jpg in external storage as JPEG at
     * quality 80, overwriting that file each time. It returns the bitmap, or null if no frame was
     * obtained; any exception is logged.
     */
    public static Bitmap createVideoThumbnail(String url) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Log.e(url);
            media.setDataSource(url);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration makes Integer.valueOf throw, which lands in the catch and leaves
            // bitmap null.
            int duration1 = Integer.valueOf(duration) / 1000;
            // The time is in microseconds, so 1000000 is one second; OPTION_CLOSEST_SYNC takes the
            // nearest key frame.
            bitmap = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            String path = Environment.getExternalStorageDirectory() + "/Pictures" + File.separator + "1.jpg";
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            Log.e("" + bitmap.toString());
            out.close();
        } catch (Exception e) {
            Log.e(e.toString() + "");
            e.printStackTrace();
        }
        return bitmap;
    }
}
