/*
 * Generic ViewPager adapter that turns each list item into one page. The pager asks getCount for
 * the page total. instantiateItem inflates the shared layout, lets the subclass fill it through
 * bindView and attaches it to the container. destroyItem detaches it again. The page view itself
 * is the key object the pager keeps, which is why isViewFromObject compares by identity.
 */
package com.dravevel.android.emergentpro.map;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager通用适配器：每页用layoutRes生成，由bindView填数据
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {
    private Context mContext;
    private int mLayoutRes;
    private List<T> mData;

    public BaseVPAdapter(Context ctx, int layoutRes, List<T> data) {
        this.mContext = ctx;
        this.mLayoutRes = layoutRes;
        this.mData = data;
    }

    /**
     * 给一页填数据
     */
    public abstract void bindView(View itemView, T data);

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the container supplies layout params while the view
        // is added only after bindView has filled it.
        View view = LayoutInflater.from(mContext).inflate(mLayoutRes, container, false);
        bindView(view, mData.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
