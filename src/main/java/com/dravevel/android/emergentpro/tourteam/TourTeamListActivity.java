/*
 * Lists tour teams page by page in a pull-to-refresh list, filtered by a run status and an
 * optional search key. While the screen is in front, a clock and a cycling seek bar refresh every
 * second. Radio buttons, the search box, the Enter key and reaching the last row all lead into
 * getData, which shares pageNo, mStatus, listItems and adapter with them. To start over, callers
 * reset pageNo to 1, and often clear the rows and drop the adapter; each successful response
 * advances pageNo. mType, chosen from the configured city name in onCreate, decides whether status
 * and search controls are shown and how the heading reads, and tapping a row opens TourTeamDetail
 * with that team's fields.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.TourTeamAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 旅游团队列表Activity
 */
public class TourTeamListActivity extends BaseActivity implements
		View.OnKeyListener, AdapterView.OnItemClickListener {
	private boolean isFirstSize = true;
	private String strSearchKey = "";
	/**
	 * Next page to request. It is reset to 1 to start a new listing and incremented after each
	 * successful response.
	 */
	private int pageNo = 1;
	private TextView tvTitle;
	private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private TourTeamAdapter adapter;
	private String title = "";

	private TextView tvTime, tvTotalTeam;

	private SeekBar sbProgress;
	private Handler handler = new Handler();
	/**
	 * Each run refreshes the clock and seek bar and then reposts itself, so one post from onResume
	 * keeps it ticking until removeCallbacks. If sbProgress is null, or showTime throws, the
	 * repost is skipped and the ticking stops.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			try {
				if (sbProgress != null) {
					showTime();
					handler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 时间
	 */
	private String strTime = "";

	/**
	 * The search key last applied. Paging and the Enter key reuse it, so loading more keeps the
	 * current filter.
	 */
	private String strPreSearchKey = "";
	/**
	 * Total team count reported by the last successful response. It is compared with the loaded
	 * row count to decide when paging stops.
	 */
	private int SCENIC_SIZE;

	private PullToRefreshListView mListView;
	private AutoCompleteTextView actvSearch;
	private ImageButton ibClearKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_tour_team);
		// 根据城市名判断是哪一种类型（0：鄂尔多斯模式 1：西宁模式）
		if (Config.CITYNAME.equals("鄂尔多斯")) {
			mType = 0;
		}else {
			mType = 1;
		}
		title = getIntent().getStringExtra("title");
		setBaseInfo(title, true, "", null);
		initView();

	}

	@Override
	protected void onDestroy() {
		// onPause keeps the tick while finishing, so it is removed here.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (!isFinishing()) {
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the tick one second after each return to the foreground, matching the removal
		// in onPause.
		if (!isFinishing()) {
			if (handler != null && runnable != null) {
				handler.postDelayed(runnable, 1000);
			}
		}

		super.onResume();
	}

	/**
	 * 刷新时间
	 */
	private void showTime() {
		strTime = DateUtil.getNowDateTime();
		tvTime.setText(strTime);
		// Progress climbs by one each second and wraps from 15 back to 0. For example, 14 becomes
		// 15 and the next tick gives 0, a cycle of 16 ticks.
		int progress = sbProgress.getProgress();
		if (progress >= 15) {
			sbProgress.setProgress(0);
		} else {
			progress++;
			sbProgress.setProgress(progress);
		}
	}

	private String mStatus = "3";// 1 正在运行  2 即将运行  3 历史运行
	private LinearLayout llNoData, llNoNetwork;
	private RadioGroup scenic_rg;

	private LinearLayout ll_search;

	private int mType = 0;// 0-鄂尔多斯 1-西宁

	/**
	 * 初始化控件
	 */
	private void initView() {
		scenic_rg = (RadioGroup) findViewById(R.id.scenic_rg);
		scenic_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each status button starts a fresh listing without a search key. Clearing
						// the rows and dropping the adapter makes the next successful response
						// build a new adapter from page 1.
						switch (checkedId) {
						case R.id.rbtn_now:
							mStatus = "1";
							listItems.clear();
							adapter = null;
							pageNo = 1;
							getData("", false);
							break;
						case R.id.rbtn_will:
							mStatus = "2";
							listItems.clear();
							adapter = null;
							pageNo = 1;
							getData("", false);
							break;
						case R.id.rbtn_histroy:
							mStatus = "3";
							listItems.clear();
							adapter = null;
							pageNo = 1;
							getData("", false);
							break;
						default:
							break;
						}
					}
				});
		tvTitle = (TextView) findViewById(R.id.tv_title);

		
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		// 时间
		tvTime = (TextView) findViewById(R.id.include_tv_time);
		// 进度
		sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);

		// 无数据、无网提示
		llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
		llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
		// 总数
		tvTotalTeam = (TextView) findViewById(R.id.tour_team_tv_total);
		// 搜索框
		actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
		ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
		actvSearch.addTextChangedListener(mTextWatcher);
		actvSearch.setOnKeyListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.tour_team_pull_refresh_list);
		mListView.setOnItemClickListener(this);

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						int currentSize = listItems.size();
						// Loads more only when at least one page of 20 (the size getUrlTourList
						// asks for) is loaded, the total is not reached, and the count is a
						// multiple of 10. For example, 40 of 45 loads more, but 45 stops.
						if ((currentSize >= 20)
								&& (currentSize != SCENIC_SIZE)
								&& (currentSize % 10 == 0)) {
							if (!TextUtils.isEmpty(strPreSearchKey)) {
								getData(strPreSearchKey, true);
							} else {
								getData("", true);
							}
						} else {
							ShowToast.showText("数据加载完毕");
						}
					}

				});
		// 加载列表数据
		getData("", true);
		// 根据城市名判断是哪一种类型（0：鄂尔多斯模式 1：西宁模式）
		if (mType == 1) {
			scenic_rg.setVisibility(View.GONE);
			ll_search.setVisibility(View.GONE);
		} else {
			scenic_rg.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.VISIBLE);
		}

	}

	/***
	 * 搜索框输入监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// A non-empty trimmed key is saved to history, the suggestion dropdown is refreshed,
			// and the search restarts from page 1. Old rows are not cleared here; the page-1
			// response replaces them and the existing adapter is notified.
			strSearchKey = actvSearch.getText().toString().trim();
			if (strSearchKey.length() >= 1) {
				ibClearKey.setVisibility(View.VISIBLE);
				if (HelpUtils.isnotNull(strSearchKey)) {
					SpFile.saveHistory(strSearchKey, "tour_team_keys");
					SpFile.dropTextView(TourTeamListActivity.this,
							actvSearch, "tour_team_keys", strSearchKey);
					strPreSearchKey = strSearchKey;
					pageNo = 1;
					getData(strPreSearchKey, false);
				}

			} else {
				// For empty text, one branch only forgets the saved key and hides the clear
				// button. The other clears the rows, drops the adapter and reloads the first page
				// without a key.
				if (HelpUtils.isnotNull(strSearchKey)) {
					strPreSearchKey = "";
					ibClearKey.setVisibility(View.GONE);
				} else {
					listItems.clear();
					adapter = null;
					pageNo = 1;
					getData("", false);
				}

			}
		}
	};

	/**
	 * 获取旅游团队数据
	 * 
	 * @param strKey
	 *            搜索关键字
	 * @param isScroll
	 *            是否是滚动加载
	 */
	private void getData(String strKey, boolean isScroll) {
		// The page number is captured when the request is made, so the later callback can tell a
		// first page, which replaces the rows, from a page that is appended.
		final int page = pageNo;
		RequestData.getUrlTourList(mType, mStatus, this, pageNo, strKey,
				isScroll, Constant1.TOURSLISTURL, new RequestData.RequestTwoInterface() {

					@Override
					public void returnData(String data, int size) {
						// The first page replaces the list and later pages append to it.
						if (page == 1) {
							listItems.clear();
						}
						// size is the total count from the server, not the number of rows in this
						// page. It feeds both the heading count and the paging check in
						// onLastItemVisible.
						SCENIC_SIZE = size;
						// Mode 0 words the heading by status. Mode 1 always uses the wording for
						// status 1.
						if (mType == 0) {
							if (mStatus.equals("1")) {
								tvTitle.setText("全"
										+ SplashActivity.infoConfig
												.getCityType() + "正在运行的旅游团队共有：");
							} else if (mStatus.equals("2")) {
								tvTitle.setText("全"
										+ SplashActivity.infoConfig
												.getCityType() + "即将运行的旅游团队共有：");
							} else if (mStatus.equals("3")) {
								tvTitle.setText("全"
										+ SplashActivity.infoConfig
												.getCityType() + "历史运行的旅游团队共有：");
							}
						} else {
							tvTitle.setText("全"
									+ SplashActivity.infoConfig.getCityType()
									+ "正在运行的旅游团队共有：");
						}
						tvTotalTeam.setText(size + "个");
						// Advanced only on success, so a page whose request failed is requested
						// again on the next attempt.
						pageNo++;
						listItems.addAll(JSONUtils.getListfromJsonStr(data));
						// When there are rows, the list replaces both tip panels. The adapter is
						// created once per fresh listing, because callers null it to restart, and
						// afterwards it is only notified of the changed rows.
						if (listItems != null && listItems.size() >= 1) {
							isFirstSize = false;
							llNoData.setVisibility(View.GONE);
							llNoNetwork.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							if (adapter == null) {
								adapter = new TourTeamAdapter(
										TourTeamListActivity.this, listItems);
								mListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// With no rows at all, the total shows as unknown and the no-data
							// panel replaces the list, whatever size the server reported.
							tvTotalTeam.setText("未知");
							llNoData.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}

					}

					@Override
					public void returnFailer(int type) {
						// Type 2 shows the no-network panel when nothing is loaded and otherwise
						// only toasts. Type 3 shows the no-data panel when nothing is loaded, else
						// toasts, and in both cases resets the heading and shows a total of 0.
						// Other types change nothing.
						switch (type) {
						case 2:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.GONE);
								llNoNetwork.setVisibility(View.VISIBLE);

							} else {
								ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
							}
							break;
						case 3:
							if (listItems.size() == 0) {
								llNoData.setVisibility(View.VISIBLE);
								llNoNetwork.setVisibility(View.GONE);
							} else {
								ShowToast.showText("数据加载完毕！");
							}
							if (mType == 0) {
								if (mStatus.equals("1")) {
									tvTitle.setText("全"
											+ SplashActivity.infoConfig
													.getCityType() + "正在运行的旅游团队共有：");
								} else if (mStatus.equals("2")) {
									tvTitle.setText("全"
											+ SplashActivity.infoConfig
													.getCityType()
											+ "即将运行的旅游团队共有：");
								} else if (mStatus.equals("3")) {
									tvTitle.setText("全"
											+ SplashActivity.infoConfig
													.getCityType()
											+ "历史运行的旅游团队共有：");
								}
							} else {
								tvTitle.setText("全"
										+ SplashActivity.infoConfig
												.getCityType() + "正在运行的旅游团队共有：");
							}
							tvTotalTeam.setText("0个");
							break;

						default:
							break;
						}
					}
				});

	}

	public void onClick(View v) {
		int id = v.getId();
		// Emptying the box also fires the text watcher with empty text, which then resets the
		// listing as described there.
		if (id == R.id.include_ib_clear) {
			actvSearch.setText("");
			strPreSearchKey = "";
			ibClearKey.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Enter on key-down hides the keyboard and reruns the saved key from page 1 with a new
		// adapter. The key comes from the watcher, not from the current text. Returning false lets
		// the key event continue to default handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Common.hideInputWindow(TourTeamListActivity.this);
				listItems.clear();
				adapter = null;
				pageNo = 1;
				getData(strPreSearchKey, false);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The click position is one ahead of the listItems index, so position 1 reads
		// listItems[0]. The bundle keys are the ones TourTeamDetail reads.
		bundle.putString("teamId", listItems.get(position - 1).get("id") + "");
		bundle.putString("teamTitle", listItems.get(position - 1).get("tname")
				+ "");
		bundle.putString("teamGuide", listItems.get(position - 1).get("name")
				+ "");
		bundle.putString("teamPeopleNum",
				listItems.get(position - 1).get("amount") + "人");
		// Dashes in both times become dots, and the two are joined with a dash, so start "1-2" and
		// end "3-4" display as "1.2-3.4".
		String start = listItems.get(position - 1).get("arrivetime") + "";
		String end = listItems.get(position - 1).get("leavetime") + "";
		bundle.putString("teamTime", start.replaceAll("-", ".") + "-"
				+ end.replaceAll("-", "."));
		PhoneUtils.hrefActivity(this, new TourTeamDetail(), bundle, 0);
	}
}
