/*
 * Shows a grid of media paths and chooses the handling per entry by file suffix. ".mp4" entries
 * show a video icon that starts PlayVideoActivity. ".mp3" entries show an audio icon that plays
 * the file in place with a MediaPlayer. Any other entry is loaded as an image with Glide and opens
 * PictureActivity. Video and audio paths that are not absolute http or https URLs are prefixed
 * with Constant1.URL.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.picture.PictureActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;

/**
 * 图片列表适配器
 */
public class ImageAdapter extends BaseAdapter {


    /**
     * Mixed images, audio and video. The suffix of get(position) picks the branch in getView.
     */
    private ArrayList<String> mListItem;//图片、音视频地址列表
    /**
     * Handed whole to PictureActivity as "imgList". The three-argument constructor replaces this
     * default with the caller's list.
     */
    private ArrayList<String> vListItem = new ArrayList<String>();//图片浏览用的地址列表
    private LayoutInflater inflater;
    private Activity mActivity;
    private float scaleWidth;
    private float scaleHeight;
    private boolean state = false;
    private Bitmap bp;
    /**
     * One player for the whole adapter, so starting audio in any row releases the player left by a
     * tap in any other row.
     */
    private MediaPlayer mediaPlayer;


    /**
     * Sets only the inflater, and with mListItem null the grid reports no items.
     */
    public ImageAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public ImageAdapter(Activity activity, ArrayList<String> mListItem, ArrayList<String> imageList) {
        this.mListItem = mListItem;
        this.vListItem = imageList;
        this.mActivity = activity;
        this.inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        if (mListItem != null) {
            return mListItem.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message_gv_pic, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Without a list, the row is returned without binding or listeners.
        if (!HelpUtils.isnotNull(mListItem)) {
            return view;
        }
        /*视频*/
        if (mListItem.get(position).endsWith(".mp4")) {
            viewHolder.imageView.setImageResource(R.drawable.play_video);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, PlayVideoActivity.class);
                    // An absolute URL is passed as "path" unchanged, while e.g. "v/a.mp4" becomes
                    // Constant1.URL + "v/a.mp4".
                    if (mListItem.get(position).startsWith("https://") || mListItem.get(position).startsWith("http://")) {
                        intent.putExtra("path", "" + mListItem.get(position));
                    } else {
                        intent.putExtra("path", Constant1.URL + mListItem.get(position));
                    }
                    mActivity.startActivity(intent);
                }
            });
            /*音频*/
        } else if (mListItem.get(position).endsWith(".mp3")) {
            final ImageView imageView = viewHolder.imageView;
            imageView.setImageResource(R.drawable.audio_recorded);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new MediaPlayer is created per tap. prepare() is synchronous, so a remote
                    // source blocks the UI thread until it is ready. The player of an earlier tap
                    // is released first, so only one plays, and each is released once it has
                    // played or failed.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        if (mListItem.get(position).startsWith("https://") || mListItem.get(position).startsWith("http://")) {
                            mediaPlayer.setDataSource(mListItem.get(position));
                        } else {
                            mediaPlayer.setDataSource(Constant1.URL + mListItem.get(position));
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The icon changes to play_audio only if start() left the player playing.
                        // The completion listener restores audio_recorded.
                        if (mediaPlayer.isPlaying()) {
                            imageView.setImageResource(R.drawable.play_audio);
                        }

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                                Log.e("播放完成");
                                imageView.setImageResource(R.drawable.audio_recorded);
                                mediaPlayer.release();

                            }
                        });
                    } catch (IOException e) {
                        // On an IOException from setDataSource or prepare, the partly set-up
                        // player is released and a toast reports the audio as unplayable. Other
                        // exception types are not caught here.
                        mediaPlayer.release();
                        Log.e(e.getMessage());
                        ShowToast.showText("该音频已损坏，无法播放");
                    }
                }
            });
            /*图片*/
        } else {
            // Image entries load as given, without the Constant1.URL prefix applied to video and
            // audio. Placeholder and error drawable come from SplashActivity.infoConfig.
            Glide.with(mActivity).load(mListItem.get(position)).placeholder(SplashActivity.infoConfig.getDrawable()).error(SplashActivity.infoConfig.getDrawable()).into(viewHolder.imageView);
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, PictureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imgList", vListItem);
                    // position indexes mListItem but becomes the viewer's start index into
                    // vListItem, so both lists must share ordering for the tapped image to open.
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });
        }
        return view;
    }

    static class ViewHolder {
        private ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv);
        }
    }

}
