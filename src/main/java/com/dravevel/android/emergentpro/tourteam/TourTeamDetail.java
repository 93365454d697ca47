/*
 * Shows one tour team's details. The header fields come straight from intent extras that the list
 * screen fills in, and the team's itinerary is fetched by id and shown in a list. onCreate calls
 * initView before initData because initData writes into the text views, and the request callback
 * later sets the list's adapter.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TeamDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

public class TourTeamDetail extends BaseActivity {
	TextView tv_title, tv_guide, tv_people_num, tv_time;
	ListView lv;
	/**
	 * Holds the parsed itinerary rows. The request callback appends to it and the adapter is built
	 * from it.
	 */
	ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tour_team_detail);
		setBaseInfo(getString(R.string.main_team_detail), true, "", null);
		initView();
		initData();
	}

	private void initData() {
		String teamId = getIntent().getStringExtra("teamId");
		String teamTitle = getIntent().getStringExtra("teamTitle");
		String teamTime = getIntent().getStringExtra("teamTime");
		String teamGuide = getIntent().getStringExtra("teamGuide");
		String teamPeopleNum = getIntent().getStringExtra("teamPeopleNum");
		tv_title.setText(teamTitle);
		tv_guide.setText(teamGuide);
		// The caller already appends the unit to the count, so only the label prefix is added
		// here.
		tv_people_num.setText("参团人数：" + teamPeopleNum);
		tv_time.setText(teamTime);

		// Without a team id no request is made. The header fields set above stay visible, and a
		// toast reports the missing itinerary.
		if (TextUtils.isEmpty(teamId)) {
			ShowToast.showText("暂未获取到行程数据");
		} else {
			getData(teamId);
		}

	}

	private void initView() {
		lv = (ListView) findViewById(R.id.tour_team_detail_list);
		tv_title = (TextView) findViewById(R.id.item_tour_team_detail_tv_title);
		tv_guide = (TextView) findViewById(R.id.item_tour_team_detail_tv_guide_name);
		tv_people_num = (TextView) findViewById(R.id.item_tour_team_detail_tv_people_num);
		tv_time = (TextView) findViewById(R.id.item_tour_team_detail_tv_time);
	}

	private void getData(String id) {
		// The team id is appended to the detail URL as the tid parameter.
		RequestData.getUrlList(this, 1, "",
				Constant1.TOURSDETAILURL + "&tid=" + id,
				new RequestData.RequestTwoInterface() {

					@Override
					public void returnData(String data, int size) {
						// Rows parsed from the JSON response are appended, and a new adapter is
						// set on each non-empty result. An empty result shows the same toast as a
						// failed request.
						listItems.addAll(JSONUtils.getListfromJsonStr(data));
						if (listItems == null || listItems.size() < 1) {
							ShowToast.showText("暂未获取到行程数据");
						} else {
							lv.setAdapter(new TeamDetailAdapter(
									TourTeamDetail.this, listItems));
						}

					}

					@Override
					public void returnFailer(int type) {
						ShowToast.showText("暂未获取到行程数据");

					}
				});
	}
}
