/*
 * Feeds an expandable list of camera groups. Each group map gives a title under "name" and a
 * "mname" string of entries joined by "&", and each entry is a comma-separated record. Each child
 * row shows two entries side by side, and each entry view is tagged with an index that packs its
 * group and entry position. One shared click listener decodes that index and reads the entry's
 * record from the same list. It opens the video player when the record carries a usable URL and
 * shows a toast otherwise. The list is held by reference, so changes made by the owner or by
 * emptyItem show up in the adapter.
 */
package com.dravevel.android.emergentpro.vedio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.IndexTextView;

class VedioExAdapter extends BaseExpandableListAdapter {
    private ArrayList<HashMap<String, Object>> lists;
    Activity mActivity;
    /**
     * vedioOne, vedioTwo and mnames are overwritten on every getChildView call, so they only hold
     * the row built last.
     */
    private IndexTextView vedioOne;
    private IndexTextView vedioTwo;
    private String[] mnames;
    /**
     * Created on the first getChildView call and shared by every entry view.
     */
    IOnClickListener onclickListener = null;
    /**
     * Last packed index clicked, written by the listener.
     */
    int index = 0;

    public VedioExAdapter(Activity activity, ArrayList<HashMap<String, Object>> lists) {
        super();
        this.mActivity = activity;
        this.lists = lists;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Returns the whole entry record at childPosition in the group's "&" split, not the pair
        // of entries a row shows.
        return lists.get(groupPosition).get("mname").toString().split("\\&")[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        if (lists != null
                && lists.get(groupPosition).get("mname").toString().split("\\&") != null) {
            // Counts every entry even though each row shows two; getChildView hides the surplus
            // rows.
            return lists.get(groupPosition).get("mname").toString().split("\\&").length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {

        return lists.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (lists != null) {
            return lists.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View views = LayoutInflater.from(mActivity).inflate(R.layout.group_vedio, null);
        HashMap<String, Object> map = lists.get(groupPosition);
        TextView one;

        if (map != null && map.size() >= 1) {
            one = (TextView) views.findViewById(R.id.tv_group_vedio_name);
            // Falls back to "未知" (unknown) when the group has no usable name.
            one.setText((HelpUtils.isnotNull(map.get("name"))) ? "" + map.get("name") : "未知");
        }
        return views;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (onclickListener == null) {
            onclickListener = new IOnClickListener();
        }
        View views = LayoutInflater.from(mActivity).inflate(R.layout.child_vedio, null);
        HashMap<String, Object> map = lists.get(groupPosition);
        if (map != null && HelpUtils.isnotNull(map.get("mname"))) {
            // 每一行显示两个条目：第 childPosition*2 和 childPosition*2+1 个
            mnames = map.get("mname").toString().split("\\&");
            vedioOne = (IndexTextView) views.findViewById(R.id.itv_child_vedio_one);

            if (mnames != null && mnames.length > childPosition * 2) {
                // Only the first comma field of an entry is shown as its label.
                vedioOne.setText(mnames[childPosition * 2].split(",")[0]);
            } else {
                // A missing first slot collapses entirely.
                vedioOne.setVisibility(View.GONE);
            }

            vedioTwo = (IndexTextView) views.findViewById(R.id.itv_child_vedio_two);
            if (mnames != null && mnames.length > childPosition * 2 + 1) {
                vedioTwo.setText(mnames[childPosition * 2 + 1].split(",")[0]);
            } else {
                // A missing second slot turns invisible rather than gone, so it keeps its space in
                // the row.
                vedioTwo.setVisibility(View.INVISIBLE);
            }
        }

        // Hides rows past the last pair. With 5 entries, rows 0 to 2 show (row 2 holds entry 4
        // alone) and rows 3 and 4 are hidden. With 4 entries, rows 2 and 3 are hidden by the
        // even-length case.
        if (childPosition > (this.mnames.length / 2) || this.mnames.length % 2 == 0
                && childPosition == (this.mnames.length / 2)) {
            vedioTwo.setVisibility(View.GONE);
            this.vedioOne.setVisibility(View.GONE);
        }
        // 索引 = 分组 * 1000 + 条目位置
        vedioOne.setIndex(groupPosition * 1000 + childPosition * 2);
        // Group 2, row 3 gives 2006 and 2007. onClick splits these back with /1000 and %1000,
        // which holds only while a group has fewer than 1000 entries.
        vedioTwo.setIndex(groupPosition * 1000 + childPosition * 2 + 1);
        vedioOne.setOnClickListener(onclickListener);
        vedioTwo.setOnClickListener(onclickListener);
        return views;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Clears the list in place, so the owner's list that was passed to the constructor is emptied
     * as well.
     */
    public void emptyItem() {
        if (lists != null) lists.clear();
    }

    // 对一个元素的监听
    class IOnClickListener implements View.OnClickListener {
        private IOnClickListener instance = null;

        private IOnClickListener() {
        }

        public IOnClickListener getInstance() {
            if (instance == null) instance = new IOnClickListener();
            return instance;
        }

        @Override
        public void onClick(View v) {
            // The index packed in getChildView selects group index/1000 and entry index%1000 of
            // that group's "&" split.
            index = ((IndexTextView) v).getIndex();

            int position = index % 1000;
            // Without a network connection, only the no-network toast is shown.
            if (InitMainApplication.gethaveNet(mActivity)) {
                Log.e(lists.get(index / 1000).get("mname").toString().split("\\&")[position]);
                String[] strs = lists.get(index / 1000).get("mname").toString().split("\\&")[position].split(",");
                // A record needs at least six comma fields and a non-empty fourth field. The sixth
                // field is the video URL, and an empty URL or "无" (none) gives the not-yet-open
                // toast instead of the player.
                if (strs.length >= 6 && HelpUtils.isnotNull(strs[3])) {
                    String videoUrl = strs[5];
                    if (HelpUtils.isnotNull(videoUrl) && !"无".equals(videoUrl)) {
                        Common.goToVideoPlayer(mActivity, videoUrl, true, "视频监控");
                    } else {
                        ShowToast.showText("暂未开放，敬请期待！");
                    }
                } else {
                    ShowToast.showText("暂未开放，敬请期待！");
                }
            } else {
                ShowToast.showText(mActivity.getString(R.string.tip_for_no_network));
            }
        }

    }
}
