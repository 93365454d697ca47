/*
 * Binds tour team maps to item_tour_team rows showing team name, head count, travel period and
 * guide. When Config.APPID is "53342" the row also shows the travel agency contact, agency name
 * and guide phone in the ll_ards block, which is hidden for every other app id. Missing values
 * fall back to placeholder text, and rows are recycled through a holder kept in the view tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class TourTeamAdapter extends BaseAdapter {

	/**
	 * Overwritten by each getView call, so it holds the map of the row bound last rather than any
	 * fixed position.
	 */
	HashMap<String, Object> item = null;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> mListItem;

	public TourTeamAdapter(Activity act, ArrayList<HashMap<String, Object>> list) {
		this.mListItem = list;
		this.inflater = LayoutInflater.from(act);
	}

	@Override
	public int getCount() {
		if (mListItem != null) {
			return mListItem.size();
		}
		return 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return mListItem.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tour_team, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (HelpUtils.isnotNull(mListItem)) {
			item = mListItem.get(position);
			if (HelpUtils.isnotNull(item)) {
				holder.tvTitle.setText(HelpUtils.isnotNull(item.get("tname")) ? ("" + item.get("tname")) : "暂无");
				holder.tvPeopleNum.setText("参团人数："
						+ (HelpUtils.isnotNull(item.get("amount")) ? (item.get("amount") + "人") : "暂无"));
				String s_Time = HelpUtils.isnotNull(item.get("arrivetime")) ? ("" + item.get("arrivetime")) : "暂无";
				// Every hyphen becomes a dot, so "a-b-c" is shown as "a.b.c"; the placeholder has
				// no hyphen and passes through unchanged.
				String s_Time1 = s_Time.replaceAll("-", ".");
				String e_Time = HelpUtils.isnotNull(item.get("leavetime")) ? ("" + item.get("leavetime")) : "暂无";
				String e_Time1 = e_Time.replaceAll("-", ".");
				
				holder.tvStartDate.setText("旅游时间：" + s_Time1);
				// The end date has its own view, prefixed with a dash so the two views read as a
				// range.
				holder.tvEndDate.setText("-" + e_Time1);
				// The visibility of ll_ards is set in both branches because a recycled row may
				// still show the block from a previous bind.
				if (Config.APPID.equals("53342")) {
					// The guide phone is appended in brackets, but only whether the name is
					// present decides between this text and the placeholder.
					holder.tvGuide.setText(HelpUtils.isnotNull(item.get("name")) ? (item.get("name") + "("
							+ item.get("guidePhone") + ")") : "暂无");
					holder.ll_ards.setVisibility(View.VISIBLE);
					holder.tv_travefuze.setText("旅行社负责人："
							+ (HelpUtils.isnotNull(item.get("travelContact")) ? (item.get("travelContact") + "("
									+ item.get("travelPeoplePhone") + ")") : "暂无"));
					holder.tv_travename.setText("旅行社名称："
							+ (HelpUtils.isnotNull(item.get("travelName")) ? (item.get("travelName")) : "暂无"));
					holder.tv_guidephone.setText("导游电话："
							+ (HelpUtils.isnotNull(item.get("guidePhone")) ? (item.get("guidePhone")) : "暂无"));

				} else {
					holder.tvGuide.setText(HelpUtils.isnotNull(item.get("name")) ? ("" + item.get("name")) : "暂无");
					holder.ll_ards.setVisibility(View.GONE);
				}

			}
		}

		return convertView;

	}

	/**
	 * Caches the child views of one row, including the agency block used only for the one app id.
	 */
	static class ViewHolder {

		private TextView tvTitle;
		private TextView tvPeopleNum;
		private TextView tvStartDate;
		private TextView tvEndDate;
		private TextView tvGuide;
		private TextView tv_travefuze, tv_travename, tv_guidephone;
		private LinearLayout ll_ards;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.item_tour_team_tv_title);
			tvGuide = (TextView) view.findViewById(R.id.item_tour_team_tv_guide_name);
			tvPeopleNum = (TextView) view.findViewById(R.id.item_tour_team_tv_people_num);
			tvStartDate = (TextView) view.findViewById(R.id.item_tour_team_tv_start_time);
			tvEndDate = (TextView) view.findViewById(R.id.item_tour_team_tv_end_time);
			tv_travefuze = (TextView) view.findViewById(R.id.tv_travefuze);
			tv_travename = (TextView) view.findViewById(R.id.tv_travename);
			tv_guidephone = (TextView) view.findViewById(R.id.tv_guidephone);
			ll_ards = (LinearLayout) view.findViewById(R.id.ll_ards);
		}
	}

}
