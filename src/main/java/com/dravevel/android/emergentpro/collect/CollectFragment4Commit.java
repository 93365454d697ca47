/*
 * Builds a report form: title, content, contact name and phone fields, a scenic spot picked from a
 * list cached in SpFile, images from a grid picker, one captured video, one recorded audio clip
 * and the device's latest location. Tapping commit validates the fields and then runs a chain,
 * each stage on a new thread: every image is uploaded, and once all image URLs are back the video
 * is uploaded, then the audio, then commit() sends the report with the collected URLs and
 * coordinates. The audio icon moves between start, stop and a play/delete popup, driven by
 * audioFirst and audioState, while a Timer posts one message per second to a Handler that shows
 * the elapsed time and ends recording at two minutes. Video capture goes through the system camera
 * intent and returns in onActivityResult, which sets vedioPath and videoState. Only when the
 * server answers success are the form and media state cleared and the hosting activity told.
 */
package com.dravevel.android.emergentpro.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;

/**
 * 类描述：上报
 */
public class CollectFragment4Commit extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Form inputs; ClickCommit copies their trimmed text into strTitle, strContent, strContact and
     * strPhone before any upload starts.
     */
    private EditText etTitle, etContent, etContact, etPhone;
    /**
     * Opens the scenic radio dialog, which receives this button; after a successful commit its
     * text is set back to the prompt.
     */
    private Button fragment_collect_tv_scenic;
    // 景区选项数据
    private ArrayList<EType> list;
    private Button btnCommit;
    private LinearLayout ll_report_scenery, ll_report_image, ll_report_audio, ll_report_video;
    /**
     * These labels are read only for their Y position or height, which onFocusChange and the
     * scenic dialog callback use as scroll offsets.
     */
    private TextView fragment_collect_scenic;//景区
    private TextView fragment_collect_tv_name;//姓名
    private TextView fragment_collect_tv_phone;//手机号
    /**
     * 图片
     */
    public static MGridView mgvImages;

    /**
     * 所选的景区点名称
     */
    private String selectedScenic = "";
    /**
     * Snapshots taken by ClickCommit, so the asynchronous upload chain and commit() send the
     * values as they were when commit was tapped.
     */
    private String strTitle, strContent, strContact, strPhone;
    /**
     * 地理位置
     */
    private LocationManager lm;
    /**
     * Latest fix: seeded from getLastKnownLocation and replaced by each non-null update from
     * MyLocationListener; commit() refuses to send while it is null.
     */
    private Location mLocation;

    /**
     * Raw JSON read from SpFile under scenicList4Collection; initDialogData parses its data array
     * into list.
     */
    private String scenicJson;
    private ScrollView collect_scroll;
    /**
     * 定位监听器
     */
    private MyLocationListener mLocationLisenter;
    /**
     * 定位提供者
     */
    private String providerName;

    /**
     * Static and reassigned by each doInit, so these point at the icons of the most recently
     * created view.
     */
    public static ImageView ivVideo;
    public static ImageView ivAudio;
    /**
     * 视屏地址
     */
    private String vedioPath = "";
    /**
     * 图片地址
     */
    private List<String> imageList = null;
    /**
     * Comma-separated string returned by the picker callback; uploadImage splits it and turns each
     * entry into a File.
     */
    private String imageUrls = "";
    /**
     * Server URLs of the uploaded images joined with commas, built up in the upload callbacks and
     * sent by commit().
     */
    private String netImageUrls = "";
    /**
     * 80dp square layout shared by the video and audio icons.
     */
    private RelativeLayout.LayoutParams lp = null;
    private Intent intent;
    private Uri uri = null;
    private View view = null;
    /**
     * True once a video has been captured; it switches an ivVideo tap from starting capture to
     * opening the play/re-record/delete popup.
     */
    private boolean videoState = false;
    /**
     * True once a clip has been recorded; it switches an ivAudio tap from recording to the
     * play/delete popup.
     */
    private boolean audioState = false;
    private TestTimerTask task;
    /**
     * A fresh Timer is created for each recording, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    private Timer timer = new Timer(true);
    /**
     * Seconds elapsed in the current recording, counted by handler.
     */
    private int recordSeconds = 0;
    private int sceneryY = 0;

    /**
     * On message 1, shows the bitmap field in ivVideo, or a no-data image while that field is
     * null.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (bitmap == null) {
                    ivVideo.setImageResource(R.drawable.tip_no_data);
                } else {
                    ivVideo.setImageBitmap(bitmap);
                }
            }
        }
    };
    /**
     * Receives the once-per-second messages from TestTimerTask on the looper of the thread that
     * created the fragment, so the label and icon can be changed here rather than on the Timer
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Counts whole seconds since recording started; it is reset to 0 when the user
                // stops recording by tapping ivAudio again or at the two-minute limit below.
                recordSeconds++;
                Log.e("i=" + recordSeconds);
                // Example: at tick 119 the label reads 时长: 119″; tick 120 falls to the else branch
                // and ends the recording, so a clip lasts at most 120 seconds.
                if (recordSeconds < 120) {
                    tvAudioAnim.setText("时长: " + recordSeconds + "″");
                } else {
                    // Dismissed only while still showing, so the animation is stopped once.
                    if (audioRecordPopupWindow.isShowing()) {
                        animationDrawable.stop();
                        audioRecordPopupWindow.dismiss();
                    }
                    // Ends the recording, stops the timer and resets the count as the user's stop
                    // does, sets the "recorded" icon and sets audioState so the next tap on ivAudio
                    // opens the play/delete popup instead of starting again.
                    RecordMedia.stop();
                    timer.cancel();
                    recordSeconds = 0;
                    ivAudio.setImageResource(R.drawable.audio_recorded);
                    audioState = true;
                    ShowToast.showText("录制音频最大时长2分钟");
                }
            }
        }
    };
    /**
     * 0 means the next ivAudio tap starts recording and 1 means it stops it; the stop branch and
     * the delete button set it back to 0.
     */
    private int audioFirst = 0;
    /**
     * Server URLs of the video and audio uploads, left empty when no clip is attached so commit()
     * sends empty strings.
     */
    private String videoUrl = "";
    private String audioUrl = "";
    private boolean imgState = false;
    private boolean vidState = false;
    private boolean audState = false;
    /**
     * File handed to the video upload, taken from AddVideoAndAudio.videoFile.
     */
    private File vedioFile = null;
    /**
     * Output file returned by RecordMedia.init; used for playing, deleting and uploading the clip.
     */
    private File audioFile = null;
    private PlayTask playTask;
    /**
     * Player of the latest play tap; released before a new one is made.
     */
    private MediaPlayer mMediaPlayer;
    private RecordTask recordTask;
    private String audioPath;
    private VideoView videoView;
    /**
     * Copied from mLocation just before the report is sent.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Read by handler1 when it updates ivVideo.
     */
    Bitmap bitmap = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scrolls the form so the focused field shows, using a label's Y or height as the scroll
        // offset; for the title field only the scenic label's Y is recorded.
        switch (v.getId()) {
            case R.id.fragment_collect_et_title:
                if (hasFocus) {
                    sceneryY = (int) (fragment_collect_scenic.getY());
                }
                break;
            //获取焦点,但是未获取时的坐标也经常是0
            case R.id.fragment_collect_et_phone:
                if (hasFocus) {
                    // Scrolls so the name label sits at the top of the visible area.
                    collect_scroll.scrollTo(0, (int) (fragment_collect_tv_name.getY()));
                }
                break;
            case R.id.fragment_collect_et_name:
                if (hasFocus) {
                    // Scrolls down by the scenic button's height, which moves the rows after the
                    // scenic choice up.
                    collect_scroll.scrollTo(0, fragment_collect_tv_scenic.getHeight());
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so container's layout params are not applied to the layout's
        // root view.
        view = inflater.inflate(R.layout.fragment_collect_commit, null);
        doInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lm and the listener must exist before getMyLocationCity runs, since it reads lm and
        // registers the listener.
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocationLisenter = new MyLocationListener();
        getMyLocationCity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The updates asked for in onViewCreated end with the view, so the listener no longer
        // keeps this fragment or the location provider running.
        lm.removeUpdates(mLocationLisenter);
    }


    /**
     * 初始化View，控件信息
     *
     * @param view
     */
    public void doInit(View view) {
        // The scenic list is built first, so list is ready before the scenic button can open the
        // dialog.
        initDialogData();
        collect_scroll = (ScrollView) view.findViewById(R.id.collect_scroll);
        ll_report_scenery = (LinearLayout) view.findViewById(R.id.ll_report_scenery);
        ll_report_image = (LinearLayout) view.findViewById(R.id.ll_report_image);
        ll_report_audio = (LinearLayout) view.findViewById(R.id.ll_report_audio);
        ll_report_video = (LinearLayout) view.findViewById(R.id.ll_report_video);
        fragment_collect_tv_name = (TextView) view.findViewById(R.id.fragment_collect_tv_name);
        fragment_collect_tv_phone = (TextView) view.findViewById(R.id.fragment_collect_tv_phone);
        fragment_collect_scenic = (TextView) view.findViewById(R.id.fragment_collect_scenic);
        ll_report_scenery.setVisibility(View.VISIBLE);
        ll_report_image.setVisibility(View.VISIBLE);
        ll_report_audio.setVisibility(View.VISIBLE);
        ll_report_video.setVisibility(View.VISIBLE);


        /**
         *视屏
         */
        ivVideo = (ImageView) view.findViewById(R.id.fragment_collect_iv_video);
        ivVideo.setOnClickListener(this);
        /**
         * 音频
         */
        ivAudio = (ImageView) view.findViewById(R.id.fragment_collect_iv_audio);

        // Tap cycle with no clip kept: the first tap starts recording and the second stops it;
        // once audioState is true a tap opens the play/delete popup instead.
        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!audioState) {
                    try {
                        if (audioFirst == 0) {
                            ivAudio.setImageResource(R.drawable.audio_recording);
                            audioFirst++;
                            // First tick after 1 s and then every 1 s, so handler counts one
                            // second per message.
                            timer = new Timer();
                            task = new TestTimerTask();
                            timer.schedule(task, 1000, 1000);
                            showAudioRecordPopupWindow(ivAudio);
                            audioFile = RecordMedia.init(getActivity());
                        } else {
                            audioFirst = 0;
                            // The popup is checked for existence before its showing state is read.
                            if (HelpUtils.isnotNull(audioRecordPopupWindow)) {
                                if (audioRecordPopupWindow.isShowing()) {
                                    animationDrawable.stop();
                                    audioRecordPopupWindow.dismiss();
                                }
                            }
                            RecordMedia.stop();
                            ivAudio.setImageResource(R.drawable.audio_recorded);
                            audioState = true;
                            // The timer is nulled after cancel, so none is left until the next
                            // recording creates one.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            recordSeconds = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAudioPopupWindow(ivAudio);
                }
            }
        });
        // dip2px turns 80dp into pixels for this screen's density.
        lp = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(getActivity(), 80), PhoneUtils.dip2px(getActivity(), 80));
        lp.setMargins(0, 0, 0, 0);
        lp.height = PhoneUtils.dip2px(getActivity(), 80);
        lp.width = PhoneUtils.dip2px(getActivity(), 80);

        ivVideo.setImageResource(R.drawable.add_video);
        ivVideo.setLayoutParams(lp);
        ivAudio.setImageResource(R.drawable.add_audio);
        ivAudio.setLayoutParams(lp);

        etTitle = (EditText) view.findViewById(R.id.fragment_collect_et_title);
        etContent = (EditText) view.findViewById(R.id.fragment_collect_et_content);
        etContact = (EditText) view.findViewById(R.id.fragment_collect_et_name);
        etPhone = (EditText) view.findViewById(R.id.fragment_collect_et_phone);
        fragment_collect_tv_scenic = (Button) view.findViewById(R.id.fragment_collect_tv_scenic);
        fragment_collect_tv_scenic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScenicsDialog();
            }
        });

        btnCommit = (Button) view.findViewById(R.id.fragment_collect_btn_commit);
        btnCommit.setOnClickListener(this);
        mgvImages = (MGridView) view.findViewById(R.id.fragment_collect_mgv_images);
        // The picker is reset and bound to mgvImages; its callback stores the returned string in
        // imageUrls, which uploadImage later splits on commas.
        PhoneUtils.doInitselectMulpicsInit(10);
        PhoneUtils.openOfselectMulpicsInit(10, getActivity(), mgvImages, 10, 80, true,
                true, imageList, 8, new CompleteFuncData() {
                    @Override
                    public void success(String info) {
                        imageUrls = info;
                        Log.e(info);
                    }
                });
        // All three fields send focus changes to onFocusChange, which tells them apart by id.
        etPhone.setOnFocusChangeListener(this);
        etContact.setOnFocusChangeListener(this);
        etTitle.setOnFocusChangeListener(this);
    }

    /**
     * 初始化对话框所需数据
     */
    private void initDialogData() {
        /**
         * {"data":[{"sname":"景区1","resourcecode":"21"},{"sname":"景区3","resourcecode":"31"}],"foldername":"扩展列表","resourcename":"景区列表","sonResources":[],"total":0,"foldercode":"jingqushezhituozhan","sonFolders":[]}
         *
         */
        scenicJson = SpFile.getString("scenicList4Collection");
        Log.e(scenicJson);
        // With no cached JSON, list is left unassigned.
        if (HelpUtils.isnotNull(scenicJson)) {
            Map<String, Object> map = JsonParseUtil.json2Map(scenicJson);
            // Each element of data becomes an EType with key from sname and value from
            // resourcecode; per the sample above, 景区1 gets value 21.
            List<Map<String, String>> parseMaplist = (List<Map<String, String>>) map.get("data");
            list = new ArrayList<>();
            for (int i = 0; i < parseMaplist.size(); i++) {
                EType eType = new EType();
                eType.setKey(parseMaplist.get(i).get("sname"));
                // Only index 0 starts selected.
                if (i == 0) {
                    eType.setSelect(true);
                } else {
                    eType.setSelect(false);
                }
                // A missing or empty resourcecode becomes an empty value rather than null.
                if (EmptyUtils.isNotEmpty(parseMaplist.get(i).get("resourcecode"))
                        && parseMaplist.get(i).get("resourcecode") != null) {
                    Log.e(parseMaplist.get(i).get("resourcecode") + "");
                    eType.setValue(parseMaplist.get(i).get("resourcecode"));
                } else {
                    eType.setValue("");
                }
                list.add(eType);
            }
        }
    }


    /**
     * 显示景区
     */
    private void showScenicsDialog() {
        /** 隐藏键盘 begin**/
        Common.hideInputWindow(getActivity());
        /** 隐藏键盘 end**/
        ShowDialog.showRadioDialog(getActivity(), "选择景区", fragment_collect_tv_scenic, list, new ShowDialog.DialogInterfaceThree() {
            @Override
            public void returnData(ArrayList<EType> data, String eValue, String eCode) {
                // eValue is kept as the chosen scenic name, and the returned list replaces list,
                // so the next dialog opens with the returned selection state.
                selectedScenic = eValue;
                list = data;
                collect_scroll.scrollTo(0, fragment_collect_scenic.getHeight());
            }
        });
    }

    /**
     * 获取当前位置
     */
    private void getMyLocationCity() {
        // Returns early with a toast when there is no network or when neither location provider is
        // enabled.
        if (!InitMainApplication.gethaveNet(getActivity())) {
            ShowToast.showText("网络连接失败，请检查网络连接。");
            return;
        }
        boolean gpsProvider = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsProvider && !networkProvider) {
            ShowToast.showText("请打开GPS或者网络定位开关。");
            return;
        }
        // Network is preferred when both providers are on; e.g. GPS on and network off picks
        // GPS_PROVIDER, both on picks NETWORK_PROVIDER.
        if (networkProvider) {
            providerName = LocationManager.NETWORK_PROVIDER;
            mLocation = lm.getLastKnownLocation(providerName);
        } else if (gpsProvider) {
            providerName = LocationManager.GPS_PROVIDER;
            mLocation = lm.getLastKnownLocation(providerName);
        }
        if (!TextUtils.isEmpty(providerName)) {
            // Asks for updates at most every 1000 ms or 1 m of movement; each non-null fix
            // replaces mLocation through MyLocationListener.
            lm.requestLocationUpdates(providerName, 1000, 1, mLocationLisenter);
        } else {
            ShowToast.showText("没有可用的定位服务，请打开GPS或者网络定位开关。");
        }
    }


    /**
     * view的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // One handler for the commit button, the video icon and the buttons of both popups, told
        // apart by view id.
        switch (view.getId()) {
            case R.id.btn_cancel_audio:
                if (audioPopupWindow.isShowing())
                    audioPopupWindow.dismiss();
                break;
            case R.id.btn_cancel_video:
                if (videoPopupWindow.isShowing())
                    videoPopupWindow.dismiss();
                break;
            case R.id.btn_delete_audio:
                // Deletes the recorded file if present and resets audioFirst and audioState so the
                // next ivAudio tap records again; audioFile keeps its reference, but uploadAudio
                // checks exists(), so no audio is sent.
                if (HelpUtils.isnotNull(audioFile)) {
                    if (audioFile.exists()) {
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                    }
                }
                audioFirst = 0;
                audioState = false;
                ivAudio.setImageResource(R.drawable.add_audio);
                if (audioPopupWindow.isShowing())
                    audioPopupWindow.dismiss();

                break;
            case R.id.btn_delete_video:
                // vedioPath is set only after a recording returns, so the shared
                // AddVideoAndAudio.videoFile is deleted only when this screen has one; vedioPath is
                // cleared with it so a commit no longer sends the deleted file.
                if (HelpUtils.isnotNull(vedioPath)) {
                    File file = AddVideoAndAudio.videoFile;
                    if (file.exists()) {
                        file.delete();
                    }
                }
                vedioPath = "";
                videoState = false;
                ivVideo.setImageResource(R.drawable.add_video);
                if (videoPopupWindow.isShowing())
                    videoPopupWindow.dismiss();
                break;
            case R.id.btn_play_audio:
                if (audioPopupWindow.isShowing())
                    audioPopupWindow.dismiss();
                Log.e("播放音频");
                // Plays only a clip whose file still exists; otherwise a toast reports the
                // failure.
                if (HelpUtils.isnotNull(audioFile) && audioFile.exists()) {
                    // One player at a time: the one of an earlier tap is released first, and each
                    // is released once it has played or failed.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    try {
                        mMediaPlayer.setDataSource(audioFile.getPath());
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mediaPlayer.release();
                            }
                        });
                    } catch (IOException e) {
                        // On a load failure the player is released at once and the user is told
                        // the clip cannot be played.
                        mMediaPlayer.release();
                        Log.e(e.getMessage());
                        ShowToast.showText("该音频已损坏，无法播放");
                    }
                    audioPopupWindow.dismiss();
                } else {
                    ShowToast.showText("音频播放异常，请稍后重试");
                    audioPopupWindow.dismiss();
                }
                break;
            case R.id.btn_play_video:
                // PlayVideoActivity receives the file path in the path extra.
                if (HelpUtils.isnotNull(vedioPath)) {
                    intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("path", vedioPath);
                    startActivity(intent);
                } else {
                    Log.e("视频播放异常，请稍后重试");
                }
                videoPopupWindow.dismiss();
                break;
            case R.id.btn_record_video:
                // The output path is set up and the capture intent started on a new thread; the
                // result returns to onActivityResult with request code 0. Quality 0 asks for low
                // quality, the duration limit caps capture at 120 seconds, and EXTRA_OUTPUT points
                // the camera at the uri from initVideoPath.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uri = AddVideoAndAudio.initVideoPath(getActivity(), ".mp4");
                        intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 0);
                    }
                }).start();
                // Recording again clears the kept state at once, so until a new result arrives
                // ivVideo behaves as empty, a tap starts capture and a commit sends no video.
                vedioPath = "";
                videoState = false;
                ivVideo.setImageResource(R.drawable.add_video);
                if (videoPopupWindow.isShowing())
                    videoPopupWindow.dismiss();
                break;

            case R.id.fragment_collect_btn_commit:
                ClickCommit();
                break;
            case R.id.fragment_collect_iv_video://视频录制
                Log.e("点击添加视频");
                // With no video kept, a tap starts capture as the re-record button does; otherwise
                // it opens the video popup.
                if (!videoState) {
                    Log.e("开始录制视屏");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uri = AddVideoAndAudio.initVideoPath(getActivity(), ".mp4");
                            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            intent.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);
                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 120);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 0);
                        }
                    }).start();
                } else {
                    Log.e("弹出视屏操作界面");
                    showVideoPopupWindow(view);
                }
                break;
        }
    }

    /**
     * 上报一件事情
     */
    public void ClickCommit() {
        // Fields are trimmed before the checks, so input of only spaces counts as empty.
        strTitle = etTitle.getText().toString().trim();
        strContent = etContent.getText().toString().trim();
        strContact = etContact.getText().toString().trim();
        strPhone = etPhone.getText().toString().trim();
        // The phone must be 11 digits starting with 1: a 1, two digits, then eight more; e.g.
        // 12345678901 matches, while the 10-digit 1234567890 fails.
        if (HelpUtils.isnotNull(selectedScenic) && HelpUtils.isnotNull(strTitle) && strPhone.matches("^(1(([0-9][0-9])))\\d{8}$") && HelpUtils.isnotNull(strContent) && HelpUtils.isnotNull(strContact) && HelpUtils.isnotNull(strPhone)) {
            // Shows a countdown dialog with 35 passed as its count, then starts the image, video,
            // audio and commit chain on this new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ShowCountdownDialog.showDialog(getActivity(), "数据上传中...", "上传失败，请稍后重试", 35);
                    uploadImage();
                }
            }).start();
        } else if (!HelpUtils.isnotNull(strTitle)) {
            ShowToast.showText("上报标题不能为空");
        } else if (!HelpUtils.isnotNull(strContact)) {
            ShowToast.showText("上报人姓名不能为空");
        } else if (!HelpUtils.isnotNull(strPhone)) {
            ShowToast.showText("上报联系方式不能为空");
        } else if (!HelpUtils.isnotNull(strContent)) {
            ShowToast.showText("上报内容不能为空");
        } else if (!strPhone.matches("^(1(([0-9][0-9])))\\d{8}$")) {
            etPhone.setText("");
            ShowToast.showText("请输入正确的联系方式");
        } else if (!HelpUtils.isnotNull(selectedScenic)) {
            ShowToast.showText("景区不能为空");
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage() {
        // URLs of an earlier attempt that did not commit are dropped, so the count below and the
        // report hold only this attempt's images.
        netImageUrls = "";
        // Each image goes in its own request; each success appends the returned url, and the video
        // stage starts once the number of joined URLs equals the number of images.
        if (HelpUtils.isnotNull(imageUrls)) {
            String[] imgList = imageUrls.split(",");
            final int listLength = imgList.length;
            for (int i = 0; i < listLength; i++) {
                Log.e("图片地址--->" + imgList[i]);
                File imageFile =
                        HelpUtils.getFileformpathandsave(imgList[i]);
                RequestData.upload(getActivity(), 4, imageFile, "images", new RequestData.RequestInterface() {
                    @Override
                    public void returnData(String response) {
                        Log.e("图片上传成功");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            if (HelpUtils.isnotNull(message) && "200".equals(message)) {
                                if (netImageUrls.length() == 0) {
                                    netImageUrls = jsonObject.getString("url");
                                } else {
                                    netImageUrls = netImageUrls + "," + jsonObject.getString("url");
                                }
                                // Example: with 3 images, after the third success netImageUrls
                                // holds two commas and splits into 3 parts, so uploadVideo starts;
                                // with 1 image the listLength == 1 test starts it after that
                                // single success.
                                if ((netImageUrls.contains(",") && netImageUrls.split(",").length == listLength) || (listLength == 1)) {
                                    Log.e(netImageUrls);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadVideo();
                                        }
                                    }).start();
                                }
                            } else {
                                // A non-200 message shows the server's messages text; that image
                                // adds no URL, so the count never reaches listLength and the video
                                // stage is not reached.
                                ShowToast.showText(jsonObject.getString("messages"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void returnFailer(int msg) {

                    }
                });
            }
        } else {
            // No images: the chain moves straight to the video stage.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadVideo();
                }
            }).start();
        }
    }


    /**
     * 上传视频
     */
    public void uploadVideo() {
        // vedioPath only marks that a video exists; the file uploaded is the shared
        // AddVideoAndAudio.videoFile.
        if (HelpUtils.isnotNull(vedioPath)) {
            vedioFile = AddVideoAndAudio.videoFile;
            RequestData.upload(getActivity(), 0, vedioFile, "video", new RequestData.RequestInterface() {
                @Override
                public void returnData(String response) {
                    Log.e("视频" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        // On 200 the url is kept and the audio stage starts; any other message
                        // shows the server's messages text and ends the chain.
                        if (HelpUtils.isnotNull(message) && "200".equals(message)) {
                            videoUrl = jsonObject.getString("url");
                            vidState = true;
                            Log.e(videoUrl);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadAudio();
                                }
                            }).start();
                        } else {
                            ShowToast.showText(jsonObject.getString("messages"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnFailer(int msg) {

                }

            });
        } else {
            // No video: an empty URL is sent in the report.
            videoUrl = "";
            vidState = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadAudio();
                }
            }).start();
        }
    }

    /**
     * 上传音频
     */
    public void uploadAudio() {
        // Audio is sent only if the file still exists, so a deleted clip is skipped and commit()
        // gets an empty audioUrl.
        if (HelpUtils.isnotNull(audioFile) && audioFile.exists()) {
            RequestData.upload(getActivity(), 0, audioFile, "audio", new RequestData.RequestInterface() {
                @Override
                public void returnData(String response) {
                    Log.e("音频" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        if (HelpUtils.isnotNull(message) && "200".equals(message)) {
                            audioUrl = jsonObject.getString("url");
                            audState = true;
                            // Last stage: commit() runs inside this callback.
                            commit();
                        } else {
                            ShowToast.showText(jsonObject.getString("messages"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void returnFailer(int msg) {

                }
            });
        } else {
            audioUrl = "";
            audState = true;
            commit();
        }
    }

    /**
     * 提交上报数据  此时参数已经全部传递回来o(∩_∩)o
     */
    private void commit() {
        // Without a location fix the report is not sent and the chain ends with a toast.
        if (HelpUtils.isnotNull(mLocation)) {
            latitude = mLocation.getLatitude();
            longitude = mLocation.getLongitude();
            // The report type comes from the hosting activity, so this fragment must be attached
            // to a CollectActivity or the cast throws ClassCastException.
            String type = ((CollectActivity) getActivity()).getType();
            RequestData.commitMsg(getActivity(), type, strTitle, selectedScenic, strContent, strContact, strPhone, netImageUrls, videoUrl, audioUrl, latitude, longitude, new CompleteFuncData() {
                @Override
                public void success(String s) {
                    // The picker is reset after every response, success or not, and its callback
                    // rebinds imageUrls.
                    PhoneUtils.doInitselectMulpicsInit(10);
                    PhoneUtils.openOfselectMulpicsInit(10, getActivity(), mgvImages, 10, 80, true,
                            true, imageList, 8, new CompleteFuncData() {
                                @Override
                                public void success(String info) {
                                    imageUrls = info;
                                    Log.e(info);
                                }
                            });
                    // Only the literal success clears the form and media fields, so the next
                    // report starts empty; any other result keeps the fields for another try.
                    if ("success".equals(s)) {
                        etTitle.setText("");
                        fragment_collect_tv_scenic.setText("请选择");
                        selectedScenic = "";
                        etContact.setText("");
                        etPhone.setText("");
                        etContent.setText("");
                        videoState = false;
                        ivVideo.setImageResource(R.drawable.add_video);
                        audioState = false;
                        ivAudio.setImageResource(R.drawable.add_audio);
                        audioFile = null;
                        audioPath = "";
                        vedioPath = "";
                        vedioFile = null;
                        imageUrls = "";
                        netImageUrls = "";
                        videoUrl = "";
                        audioUrl = "";
                        ((CollectActivity) getActivity()).commitSuccessCallBack();
                    }
                }
            });
        } else {
            ShowToast.showText("无法定位，请检查");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the video capture started from onClick; a null data Intent leaves the
        // state unchanged.
        if (requestCode == 0) {
            if (requestCode == 0) {
                if (HelpUtils.isnotNull(data)) {
                    // The thumbnail comes from the shared videoFile; videoState and vedioPath are
                    // set even when no thumbnail could be made, and a no-data image is shown
                    // instead.
                    if (HelpUtils.isnotNull(AddVideoAndAudio.videoFile.getAbsolutePath())) {
                        Bitmap videoThumbnail =
                                AddVideoAndAudio.createVideoThumbnail(AddVideoAndAudio.videoFile.getAbsolutePath());
                        if (videoThumbnail != null) {
                            ivVideo.setImageBitmap(videoThumbnail);
                        } else {
                            ShowToast.showText("视频录制失败，请检查SD卡");
                            ivVideo.setImageResource(R.drawable.tip_no_data);
                        }
                        videoState = true;
                        vedioPath = AddVideoAndAudio.videoFile.getAbsolutePath();
                    }
                }
            }
        }
    }

    /**
     * 获取视频某一帧的bitmap
     *
     * @param filePath
     *
     * @return
     */
    public Bitmap getVideoThumbnail(String filePath) {
        // Reads a frame at or near 1 ms into the video, 1000 µs after conversion; returns null
        // when the path is rejected, and the finally block releases the retriever either way.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            //单位是微秒
            bitmap = retriever.getFrameAtTime(TimeUnit.MILLISECONDS.toMicros(1));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Rebuilt by each showVideoPopupWindow call; onClick reads it to dismiss the popup.
     */
    public PopupWindow videoPopupWindow;

    /**
     * Inflates the play, re-record, delete and cancel panel, routes all four buttons to this
     * fragment's onClick and shows the panel at the bottom of the screen.
     */
    public void showVideoPopupWindow(View parent) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.activity_video_click, null);
        Button btnPlayVideo = (Button) view.findViewById(R.id.btn_play_video);//播放视频
        Button btnRecordVideo = (Button) view.findViewById(R.id.btn_record_video);//重新录制视频
        Button btnDeleteVideo = (Button) view.findViewById(R.id.btn_delete_video);//删除视频
        Button btnCancelVideo = (Button) view.findViewById(R.id.btn_cancel_video);//取消
        btnPlayVideo.setOnClickListener(CollectFragment4Commit.this);
        btnRecordVideo.setOnClickListener(CollectFragment4Commit.this);
        btnDeleteVideo.setOnClickListener(CollectFragment4Commit.this);
        btnCancelVideo.setOnClickListener(CollectFragment4Commit.this);
        // 创建一个PopuWidow对象
        videoPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 使其聚集
        videoPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        videoPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
        // 显示在屏幕底部
        videoPopupWindow.showAtLocation(view, Gravity.BOTTOM, 10, 10);
    }

    /**
     * Set by showAudioRecordPopupWindow; handler writes the elapsed seconds to tvAudioAnim, and
     * both stop paths stop the animation.
     */
    public AnimationDrawable animationDrawable = null;
    public TextView tvAudioAnim = null;

    public PopupWindow audioRecordPopupWindow;

    /**
     * Recording overlay that takes neither focus nor touches, so touches pass to the screen
     * beneath, where the next ivAudio tap stops recording.
     */
    public void showAudioRecordPopupWindow(View parent) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.activity_audio_anim, null);
        tvAudioAnim = (TextView) view.findViewById(R.id.tv_audio_anim);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_audio_anim);
        iv.setBackgroundResource(R.drawable.audio_record_anim);
        // The background must be set first, since the AnimationDrawable is read back from it and
        // started once the popup is shown.
        animationDrawable = (AnimationDrawable) iv.getBackground();
        // 创建一个PopuWidow对象
        audioRecordPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        audioRecordPopupWindow.setFocusable(false);
        audioRecordPopupWindow.setTouchable(false);
        audioRecordPopupWindow.setOutsideTouchable(false);
        audioRecordPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
        // 显示在屏幕中央
        audioRecordPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        animationDrawable.start();
    }

    /**
     * Rebuilt by each showAudioPopupWindow call; onClick reads it to dismiss the popup.
     */
    public PopupWindow audioPopupWindow;

    /**
     * Inflates the play, delete and cancel panel, routes its buttons to this fragment's onClick
     * and shows it at the bottom of the screen.
     */
    public void showAudioPopupWindow(View parent) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.activity_audio_click, null);
        Button btnPlayAudio = (Button) view.findViewById(R.id.btn_play_audio);//播放音频
        Button btnDeleteAudio = (Button) view.findViewById(R.id.btn_delete_audio);//删除音频
        Button btnCancelAudio = (Button) view.findViewById(R.id.btn_cancel_audio);//取消
        btnPlayAudio.setOnClickListener(CollectFragment4Commit.this);
        btnDeleteAudio.setOnClickListener(CollectFragment4Commit.this);
        btnCancelAudio.setOnClickListener(CollectFragment4Commit.this);
        // 创建一个PopuWidow对象
        audioPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 使其聚集
        audioPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        audioPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.white));
        // 显示在屏幕底部
        audioPopupWindow.showAtLocation(view, Gravity.BOTTOM, 10, 10);
    }

    /**
     * 实现位置监听
     */
    public class MyLocationListener implements LocationListener {
        /**
         * 位置发生改变的时候
         *
         * @param location
         */
        @Override
        public void onLocationChanged(Location location) {
            // Null fixes are ignored, so mLocation keeps the last good value.
            if (location != null) {
                mLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts message 1 to handler, which changes the UI.
     */
    public class TestTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
