/*
 * Lists the day-by-day plan of a tour team in item_tour_team_detail rows, each showing a one-based
 * index, hotel, journey and date. The current date is formatted once in the constructor, and any
 * row whose time text equals it is drawn in the main color while the others use the default black.
 * The connector line is hidden on the last row only. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;

public class TeamDetailAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> lists;
	private Activity mActivity;
	/**
	 * Formatted once at construction, so rows keep comparing against that day for as long as the
	 * adapter lives.
	 */
	private String strDate="";
	private int iTextColor=0,iTextDefaultColor=0;
	public TeamDetailAdapter(Activity activity, ArrayList<HashMap<String, Object>> list) {
		this.lists = list;
		this.mActivity = activity;
		strDate=zDataUtil.getDate(new Date());
		// Colors are resolved once here rather than on every row bind.
		iTextColor=mActivity.getResources().getColor(R.color.main);
		iTextDefaultColor=mActivity.getResources().getColor(R.color.text_black);
	}

	@Override
	public int getCount() {
		if (lists != null) {
			return lists.size();
		}
		return 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		if (lists != null) {
			return lists.get(position);
		}
		// A null list yields null for any position rather than an exception.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_tour_team_detail, null);
			holder = new ViewHolder();
			holder.tv_hotel = (TextView) convertView.findViewById(R.id.tv_hotel);
			holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			holder.tv_journey = (TextView) convertView.findViewById(R.id.tv_journey);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.line=convertView.findViewById(R.id.item_dtour_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows "1".
		holder.tv_index.setText("" + (position + 1));
		// With 3 rows only position 2 hides its line; the VISIBLE branch restores the line on a
		// recycled row that was last before.
		if(position==getCount()-1){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		if (lists != null) {
			HashMap<String, Object> map = lists.get(position);
			if (map != null) {
				String hotel = HelpUtils.isnotNull(map.get("hotel")) ? (map.get("hotel") + "") : "未知酒店";
		
				holder.tv_hotel.setText("入住酒店：" + hotel);
				String xingcheng = HelpUtils.isnotNull(map.get("journey")) ? (map.get("journey") + "") : "未知行程";
			
				holder.tv_journey.setText( "行程安排："+xingcheng );
				String time = HelpUtils.isnotNull(map.get("time")) ? (map.get("time") + "") : "未知时间";
				
				holder.tv_time.setText(time);
				
				// Only an exact string match counts, so the time value must be in the format
				// zDataUtil.getDate produces; both branches set colors because a recycled row may
				// still carry the highlight from another day.
				if(strDate.equals(time)){
					holder.tv_hotel.setTextColor(iTextColor);
					holder.tv_journey.setTextColor(iTextColor);
					holder.tv_time.setTextColor(iTextColor);
				}else{
					holder.tv_hotel.setTextColor(iTextDefaultColor);
					holder.tv_journey.setTextColor(iTextDefaultColor);
					holder.tv_time.setTextColor(iTextDefaultColor);
				}
			}
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_index;
		TextView tv_time;
		TextView tv_journey;
		TextView tv_hotel;
		View line;
	}
}
