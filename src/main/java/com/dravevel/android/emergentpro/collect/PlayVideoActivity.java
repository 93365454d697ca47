package com.dravevel.android.emergentpro.collect;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.daqsoft.qinghai.R;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

public class PlayVideoActivity extends BaseActivity {

    private VideoView videoView;
    private MediaController mediaController;
    private int progress = 0;
    private String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before content is added, which setContent does two
        // lines later; after that Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContent(R.layout.activity_play_vedio);
        setBaseInfo("视频播放", true, "", null);
        initView();
        initData();
    }

    public void initView() {
        videoView = (VideoView) findViewById(R.id.play_video);

    }

    public void initData() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.e("what = " + what + "    extra = " + extra);
                // The loading dialog closes once the first frame renders; returning false leaves
                // the info event unconsumed.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {//视频开始渲染，关闭加载框
                    ShowCountdownDialog.hideDialog();
                }

                return false;
            }
        });

        filePath = getIntent().getStringExtra("path");
        if (HelpUtils.isnotNull(filePath)) {
            if (filePath.startsWith("http://")) {
                ShowCountdownDialog.showDialog(this, "视频加载中...", "视频加载出错，请稍后重试！", 30);
                Uri uri = Uri.parse(filePath);
                videoView.setVideoURI(uri);//播放网络视频
                videoView.requestFocus();
                videoView.start();
            } else {//播放本地视频
                videoView.setVideoPath(filePath);
                videoView.requestFocus();
                videoView.start();
            }
        } else {
            ShowToast.showText("视频损坏，请检查");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is in milliseconds and is kept only in this field, so it is not saved
        // across process death.
        progress = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume also runs after onCreate, so this seekTo(0) and start repeat
        // the start issued in initData.
        videoView.seekTo(progress);//从progress识别处继续播放
        videoView.start();
    }

}
