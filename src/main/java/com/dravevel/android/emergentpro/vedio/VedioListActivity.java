/*
 * Screen that lists monitoring cameras by group, filtered by city, unit type and a search key.
 * Every filter change, search, refresh or load-more ends in getDataAndShow. That method requests
 * one page with the current filters, then either replaces or extends listItem before rebuilding
 * the adapter and expanding all groups. page, IS_LOAD_OVER and the filter strings are shared
 * between callbacks. Each answer sets the next page, while the filter dialog, search box, Enter
 * key and refresh reset it to 1 before loading. prepare fills the city and type lists, and until
 * it has run the filter dialog has nothing to offer.
 */
package com.dravevel.android.emergentpro.vedio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.AlwaysMarqueeTextView;
import z.ui.extend.BExpandableListView;

public class VedioListActivity extends BaseActivity implements View.OnClickListener,
        BExpandableListView.OnRefreshLoadingMoreListener, ExpandableListView.OnChildClickListener,
        View.OnKeyListener {

    private ArrayList<EType> citys; //城市列表
    private ArrayList<EType> scenicTypes; //单位分类列表

    private LinearLayout llNoNetwork, llNoData;
    private Button btnCity, btnLevel, btnBack, btnNetworkState;
    /**
     * page is the next page to request. pageSize is also the unit that the paging rule in
     * getDataAndShow checks against.
     */
    private int page = 1, pageSize = 10;

    /**
     * Filter values sent with every request. They start empty and are set by prepare, the filter
     * dialog, the search box and the Enter key.
     */
    private String strCity = "", strLevel = "", strSearch = "";

    private AutoCompleteTextView actvSearch;

    private ImageButton ibClearKey;
    /**
     * Trimmed text of the search box, stored by the watcher and read by the Enter key handler.
     */
    private String strSearchKey;
    /**
     * Groups accumulated across pages. It is replaced on page 1 and handed to each new adapter.
     */
    private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

    private BExpandableListView mPullRefreshListView;
    private VedioExAdapter adapter;
    /**
     * Becomes true once paging has stopped, and is passed on as the list's load-more state.
     */
    private boolean IS_LOAD_OVER = false;

    private AlwaysMarqueeTextView tvTitle;
    private TextView tv_include_tip_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_vedios);
        // The screen title depends on the configured city name.
        if (Config.CITYNAME.equals("鄂尔多斯")) {
            setBaseInfo("景区监控", true, "", null);
        } else {
            setBaseInfo("实时监控", true, "", null);
        }
        initView();
    }

    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);

        tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);
        tv_include_tip_no_data.setText("暂无相关数据");

        mPullRefreshListView = (BExpandableListView) findViewById(R.id.vediolist_pull_refresh_exlist);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnChildClickListener(this);
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);

        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        btnCity.setText(getResources().getString(R.string.search_city));
        btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
        btnLevel.setText(getResources().getString(R.string.search_level));

        // This first load runs before prepare, so strCity is still empty when its request is
        // built.
        getDataAndShow(true);

        prepare();
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit resets paging to page 1.
            strSearchKey = actvSearch.getText().toString().trim();
            page = 1;
            // A non-empty key is saved to history and offered as a drop-down, then loaded with
            // isLoading false. strSearch takes the untrimmed text.
            if (strSearchKey.length() >= 1) {
                ibClearKey.setVisibility(View.VISIBLE);
                if (HelpUtils.isnotNull(strSearchKey)) {
                    SpFile.saveHistory(strSearchKey, "vedio_keys");//不为空值保存起来

                    SpFile.dropTextView(VedioListActivity.this, actvSearch, "vedio_keys", strSearchKey);

                    strSearch = s.toString();
                    getDataAndShow(false);
                }
            } else {
                if (HelpUtils.isnotNull(strSearchKey)) {
                    ibClearKey.setVisibility(View.VISIBLE);
                } else {
                    // An emptied box hides the clear button, drops the search and the adapter, and
                    // reloads with isLoading true.
                    ibClearKey.setVisibility(View.GONE);
                    strSearch = "";
                    adapter = null;
                    getDataAndShow(true);
                }


            }
        }
    };


    private void prepare() {
        scenicTypes = InitList.initScenicType();
        citys = InitList.initCityState();
        // The first city becomes the initial filter and supplies the label that later answers
        // append the total to.
        if (citys != null && citys.size() > 0) {
            strCity = citys.get(0).getValue();
            btnCity.setText(citys.get(0).getKey());
            selectedName = citys.get(0).getKey();
        }
    }

    public void expand() {
        // Expands every group so the rows show without tapping. The adapter must already be set.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mPullRefreshListView.expandGroup(i);
        }
    }

    /**
     * Label of the chosen city. Each answer writes it, together with the total count, onto the
     * city button.
     */
    private String selectedName = ""; // 记录被选中的城市

    private void getDataAndShow(boolean isLoading) {
        // The answer uses the page its own request was sent for: a filter's load and the search
        // box's load can both ask for page 1.
        final int sent = page;
        RequestData.getVedioList(isLoading, this, page + "", pageSize + "", strCity, strLevel, strSearch, "",
                new RequestData.RequestInterface() {

                    @Override
                    public void returnData(String msg) {
                        // A successful answer first resets the panels, then hides the list again
                        // if nothing is left to show.
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        llNoNetwork.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(msg);
                            // For a selectedName of "A" and a total of 12, the button reads
                            // "A(12个)".
                            btnCity.setText(selectedName + "(" + obj.getString("total") + "个)");
                            // The "data" field becomes the group maps, each carrying the "name"
                            // and "mname" keys the adapter reads.
                            ArrayList<HashMap<String, Object>> listdata = (ArrayList<HashMap<String, Object>>) JSONUtils
                                    .getListfromJsonStr(obj.getString("data"));

                            // Later pages are appended to the list.
                            if (sent == 1) {
                                listItem = listdata;
                            } else {
                                if (sent > 1) listItem.addAll(listdata);
                            }

                            // A new adapter is built on every answer, even when a page is
                            // appended, and all groups are expanded again.
                            if (listItem.size() > 0) {
                                adapter = new VedioExAdapter(VedioListActivity.this, listItem);
                                mPullRefreshListView.setAdapter(adapter);
                                expand();
                            } else {
                                mPullRefreshListView.setVisibility(View.GONE);
                                llNoNetwork.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e.toString());

                            // Any parse failure, such as a missing "total" or "data" field, shows
                            // the no-data panel.
                            mPullRefreshListView.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }

                        mPullRefreshListView.onRefreshComplete();
                        // size counts all groups held so far, not just this page. After a first
                        // page of 10, a second page of 3 gives 13, so paging stops.
                        int size = listItem.size();
                        // Paging stops when the list is empty or is not a whole multiple of
                        // pageSize. With pageSize 10, a size of 7 stops and resets to page 1,
                        // while a size of 10 moves to page 2 and leaves load-more on.
                        if (size == 0 || size < pageSize || size % pageSize != 0) {
                            IS_LOAD_OVER = true;
                            page = 1;
                        } else {
                            IS_LOAD_OVER = false;
                            page = sent + 1;
                        }
                        mPullRefreshListView.onLoadMoreComplete(IS_LOAD_OVER);
                    }

                    @Override
                    public void returnFailer(int typeError) {
                        // Failure code 2 shows the network panel and code 3 the no-data panel;
                        // other codes leave the panels as they are.
                        switch (typeError) {
                            case 2:
                                mPullRefreshListView.setVisibility(View.GONE);
                                llNoData.setVisibility(View.GONE);
                                llNoNetwork.setVisibility(View.VISIBLE);

                                break;
                            case 3:
                                mPullRefreshListView.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                                llNoNetwork.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }

                        // Every failure ends both the refresh and the load-more, and marks
                        // load-more as finished.
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.onLoadMoreComplete(true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The city and level rows open the dialog with types 1 and 0. The no-data panel retries
        // from page 1, and the no-network panel opens settings. The clear button empties the box,
        // which the watcher turns into a reload.
        switch (v.getId()) {

            case R.id.choose_ll_city:
                showSelectDialog(1);
                break;
            case R.id.choose_ll_level:
                showSelectDialog(0);
                break;
            case R.id.ll_tip_no_data:
                onRefresh();
                break;
            case R.id.ll_tip_no_network:
                PhoneUtils.href2Setting();
                break;
            case R.id.include_ib_clear:
                actvSearch.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * @param selectType : 1 城市; 其他 单位分类
     */
    private void showSelectDialog(final int selectType) {

        // Type 1 picks the city list and button; any other value picks the unit type list and
        // button.
        ArrayList<EType> types = (selectType == 1) ? citys : scenicTypes;
        final Button mButton = (selectType == 1) ? btnCity : btnLevel;

        String title = (selectType == 1)
                ? getResources().getString(R.string.search_city) : getResources().getString(R.string.search_level);
        // If no choices are loaded, only a toast is shown.
        if (types != null && types.size() > 0) {

            ShowDialog.showRadioDialog(VedioListActivity.this, title, mButton, types,
                    new ShowDialog.DialogInterfaceThree() {
                @Override
                public void returnData(ArrayList<EType> list, String selectedId, String message) {
                    Log.e("level-->" + selectedId + "---" + message);
                    if (selectType == 1) {
                        // The dialog hands back the list with its new selection. That list
                        // replaces the stored one, so the next dialog opens from it.
                        citys = list;
                        strCity = selectedId;
                        selectedName = message;
                    } else {
                        scenicTypes = list;
                        strLevel = selectedId;
                    }
                    // A new filter resets paging and clears the search. Clearing the text also
                    // triggers the watcher, which starts a second load of the same page 1.
                    page = 1;
                    strSearch = "";
                    actvSearch.setText("");

                    getDataAndShow(true);
                }
            });

        } else {
            ShowToast.showText(R.string.tip_for_no_type);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts from page 1.
        page = 1;
        getDataAndShow(true);
    }

    private void setFirstState() {
        // Both lists must be non-empty, because index 0 of each is read after this check either
        // way.
        if (scenicTypes != null && citys != null) {
            strLevel = scenicTypes.get(0).getValue();
            strCity = citys.get(0).getValue();
        } else {
            strLevel = "";
            strCity = "";
        }

        btnCity.setText(citys.get(0).getKey());
        btnLevel.setText(scenicTypes.get(0).getKey());
        int size = scenicTypes.size();
        for (int i = 0; i < size; i++) {
            EType mEType = scenicTypes.get(i);
            // The type list marks its second entry as selected, while the city list marks its
            // first.
            mEType.setSelect(i == 1);
        }
        size = citys.size();
        for (int i = 0; i < size; i++) {
            EType mEType = citys.get(i);
            mEType.setSelect(i == 0);
        }
        page = 1;
    }

    @Override
    public void onLoadMore() {
        // Requests the page the last answer set. The load-more state is reported right away with
        // the current flag, and again by the callback.
        getDataAndShow(true);
        mPullRefreshListView.onLoadMoreComplete(IS_LOAD_OVER);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void setRefresh(TextView tvDate) {
        // Stamps the refresh header with the current time.
        String date = DateUtils.shortFormatDate2(System.currentTimeMillis());
        tvDate.setText(date);
    }

    @Override
    public void onLoadMoreAuto(AbsListView arg0) {

    }

    @Override
    public void onsetPics(int arg0, int arg1) {

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false, leaving entry clicks to the listener the adapter sets on each entry view.
        return false;
    }

    /**
     * 点击虚拟键盘动作事件
     *
     * @param v
     * @param keyCode
     * @param event
     * @return false
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Enter hides the keyboard and searches with the key the watcher last stored; an empty
            // key only shows a prompt. Returning false lets the key event continue to the text
            // box.
            Common.hideInputWindow(this);
            page = 1;
            if (TextUtils.isEmpty(strSearchKey)) {
                ShowToast.showText("请输入搜索内容");
            } else {
                strSearch = strSearchKey;
                getDataAndShow(true);
            }
        }
        return false;
    }

}
