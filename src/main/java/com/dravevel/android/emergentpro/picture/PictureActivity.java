/*
 * Full-screen photo pager. onCreate drops the title and status bars before setting the layout.
 * initView then reads the URL list and start index from the intent and installs an inner adapter
 * that builds one ImageView per URL and loads it with Glide. It also keeps a page counter in step
 * with the pager. The image list field is shared by the adapter and the counter, so it is filled
 * before the adapter is attached.
 */
package com.dravevel.android.emergentpro.picture;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import z.com.systemutils.BaseActivity;

/**
 * Full-screen image viewer: swipes through the URLs of extra "imgList" (ArrayList<String>), starting
 * at extra "position". Tapping an image closes the screen.
 */
public class PictureActivity extends BaseActivity {
    private ViewPager vpPicture;
    private TextView tvIndex;
    private ArrayList<String> imgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws; that is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture);
        initView();
    }

    private void initView() {
        vpPicture = (ViewPager) findViewById(R.id.picture_vp);
        tvIndex = (TextView) findViewById(R.id.picture_tv_index);
        imgList = getIntent().getStringArrayListExtra("imgList");
        // A missing extra becomes an empty list, so getCount returns 0 and showIndex clears the
        // counter instead of failing on null.
        if (imgList == null) {
            imgList = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first page; for example, position 7 with 5
        // images becomes 0 and is shown as 1/5.
        if (position < 0 || position >= imgList.size()) {
            position = 0;
        }
        vpPicture.setAdapter(new PictureAdapter());
        vpPicture.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When the target equals the current page, as with 0 right after setAdapter, no
        // onPageSelected arrives, so the counter is also set directly on the next line.
        vpPicture.setCurrentItem(position);
        showIndex(position);
    }

    // 页码，如 2/5
    private void showIndex(int position) {
        // Shows the 1-based page over the total: position 1 of 5 images gives 2/5, and an empty
        // list shows an empty string.
        tvIndex.setText(imgList.size() > 0 ? (position + 1) + "/" + imgList.size() : "");
    }

    private class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh ImageView added to fill the pager, so no layout resource is
            // needed.
            ImageView imageView = new ImageView(PictureActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide is bound to this activity, so its loads follow the activity's lifecycle.
            Glide.with(PictureActivity.this).load(imgList.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
