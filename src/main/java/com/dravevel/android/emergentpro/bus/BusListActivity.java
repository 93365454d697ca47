/*
 * Shows running tour buses as a paged, searchable pull-to-refresh list, with a separate request
 * for the total bus count. A clock runnable updates the time label every second and steps a seek
 * bar around a cycle. onPause stops it, onResume restarts it and onDestroy removes it. Each reply
 * from getData appends rows to listItems and advances pageNo. A new keyword, a cleared search box
 * or a region choice first clears the rows, drops the adapter and resets pageNo to 1. Region
 * filtering and type 1 requests apply only when Config.APPID is "53342".
 */
package com.dravevel.android.emergentpro.bus;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.BusAdapter;
import com.dravevel.android.emergentpro.map.MapNewActivity;
import com.dravevel.android.emergentpro.map.TraveRouteActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * @ClassName: BusListActivity
 * @Description: 大巴列表界面
 */

public class BusListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Next page to request. It is 1 after any reset and is raised by one on every data reply.
     */
    private int pageNo = 1;
    private PullToRefreshListView mListView;

    private Button btnCity;
    private AutoCompleteTextView actvSearch;
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    private int total;
    private ImageButton ibClearKey;
    private SeekBar sbProgress;
    private LinearLayout llNoData, llNoNetwork;
    private TextView tvTotal, tvTitleNum, tvTime;
    private LinearLayout choose_ll_city;

    private BusAdapter adapter = null;
    private String strSearch = "";

    /**
     * Passed to the list request: 1 for app id "53342", which also shows the region picker, and 0
     * otherwise.
     */
    private int mType = 0;

    private Handler handler = new Handler();
    /**
     * Reposts itself every second while sbProgress exists, so one post starts an ongoing tick. The
     * lifecycle methods below remove and repost it.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                if (sbProgress != null)
                {
                    showTime();
                    handler.postDelayed(this, 1000);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    private String strTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bus);
        setBaseInfo("旅游大巴", true, "地图", this);
        initView();
        getBusCountData();
        getData("");
    }

    /**
     * @param busName
     * @Des 获取大巴列表
     */
    private void getData(String busName)
    {
        // Each request carries the type, the chosen region id, the page number and the keyword.
        RequestData.getUrlBusList(mType, this.strLeftFilter, this, pageNo, busName, Constant1.BUSLISTURL, new RequestData.RequestTwoInterface()
        {

            @Override
            public void returnFailer(final int type)
            {
                switch (type)
                {
                    case 2:// 无网络
                        // With no rows on screen the full-screen tip is shown. With rows already
                        // loaded only a toast appears, so those rows stay visible.
                        if (listItems.size() == 0)
                        {
                            llNoData.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
                        }
                        break;
                    case 3:// 无数据
                        if (listItems.size() == 0)
                        {
                            llNoData.setVisibility(View.VISIBLE);
                            llNoNetwork.setVisibility(View.GONE);
                        }
                        else
                        {
                            ShowToast.showText("数据加载完毕！");
                        }
                        break;
                }
            }

            @Override
            public void returnData(String text, int total)
            {
                // Advanced before parsing, so the next request asks for the following page.
                pageNo++;
                List<HashMap<String, Object>> list = JSONUtils.getListfromJsonStr(text);
                // Rows are appended, so every path that wants a fresh list clears listItems and
                // nulls adapter before calling getData.
                listItems.addAll(list);
                if (listItems == null || listItems.size() < 1)
                {
                    return;
                }
                llNoData.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.GONE);
                // After a reset the adapter is null, so a new BusAdapter is bound to the refilled
                // list.
                if (adapter == null)
                {
                    adapter = new BusAdapter(BusListActivity.this, listItems);
                    mListView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * @Des 获取大巴车统计总数
     */

    private void getBusCountData()
    {
        RequestData.getBusNum(this, Constant1.BUSNUMURL, new RequestData.RequestInterface()
        {

            @Override
            public void returnData(String text)
            {
                tvTotal.setText(text);
            }

            @Override
            public void returnFailer(int type)
            {
                tvTotal.setText("未知");
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        if (handler != null && runnable != null)
        {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Stops the ticking while the screen is hidden. onDestroy removes it in every case.
        if (!isFinishing())
        {
            if (handler != null && runnable != null)
            {
                handler.removeCallbacks(runnable);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (!isFinishing())
        {
            if (handler != null && runnable != null)
            {
                // Removing before posting keeps at most one copy queued; two copies would tick
                // twice per second.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
            }
        }
        super.onResume();
    }

    /**
     * 显示时间
     */
    private void showTime()
    {
        // 获取当前时间
        strTime = DateUtil.getNowDateTime();
        tvTime.setText(strTime);
        int progress = sbProgress.getProgress();
        // Progress cycles from 0 to 15 and then wraps, for example 14 to 15 to 0, which gives 16
        // steps a cycle.
        if (progress >= 15)
        {
            sbProgress.setProgress(0);
        }
        else
        {
            sbProgress.setProgress(progress + 1);
        }
    }

    private ArrayList<EType> leftFilterList;
    private String strLeftFilterTitle = "";//左侧标题
    private String strLeftFilter = "";//左侧筛选
    private String regionName = "";

    private void initView()
    {
        // The region options are built before the picker can open. regionName is still empty at
        // this point.
        leftFilterList = InitList.initCities(BusListActivity.this, regionName, true);
        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        tvTitleNum = (TextView) findViewById(R.id.tv_title_total_bus);
        tvTitleNum.setText("全" + SplashActivity.infoConfig.getCityType() + "正在运行的旅游大巴总数");
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        choose_ll_city = (LinearLayout) findViewById(R.id.choose_ll_city);

        choose_ll_city.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                showSelectDialog();
            }
        });
        // Only app id "53342" gets the region picker and type 1 requests; every other id hides the
        // picker and uses type 0.
        if (Config.APPID.equals("53342"))
        {
            mType = 1;
            choose_ll_city.setVisibility(View.VISIBLE);

        }
        else
        {
            choose_ll_city.setVisibility(View.GONE);
            mType = 0;
        }

        btnCity.setText("按区域选择");
        // 搜索

        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);
        if (Config.APPID.equals("53342"))
        {
            actvSearch.setHint("请输入大巴车牌号或运输公司搜索");
        }
        else
        {
            actvSearch.setHint("请输入大巴车牌号搜索");
        }

        actvSearch.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                strSearch = actvSearch.getText().toString().trim();
                // A non-empty keyword refreshes the history dropdown. An emptied box reloads the
                // unfiltered list from page 1.
                if (strSearch.length() >= 1)
                {
                    SpFile.dropTextView(BusListActivity.this, actvSearch, "bus_keys", strSearch);
                }
                else
                {
                    emptySearch("");
                }
            }
        });
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);

        actvSearch.setOnKeyListener(this);
        tvTime = (TextView) findViewById(R.id.include_tv_time);
        sbProgress = (SeekBar) findViewById(R.id.include_sb_progress);
        tvTotal = (TextView) findViewById(R.id.bus_tv_total);

        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);

        mListView = (PullToRefreshListView) findViewById(R.id.bus_pull_refresh_list);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {

            @Override
            public void onLastItemVisible()
            {
                int loadCount = listItems.size();
                // Another page is fetched only when the row count is a non-zero multiple of 20.
                // For example, 40 rows with a total of 57 loads page 3, while 45 rows shows the
                // finished toast.
                if (loadCount >= 20 && loadCount != total && loadCount % 20 == 0)
                {
                    // Paging keeps the current keyword so that later pages match the rows already
                    // shown.
                    if (HelpUtils.isnotNull(strSearch))
                    {
                        getData(strSearch);
                    }
                    else
                    {
                        getData("");
                    }
                }
                else
                {
                    ShowToast.showText("数据加载完毕");
                }
            }

        });
        llNoData.setOnClickListener(this);
        showTime();
        // The label is filled at once, and ticks start a second later. onResume removes and
        // reposts this callback, so it is not queued twice.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.ll_tip_no_data:
                // The reload comes from clearing the search box below, which runs for every click
                // but the map button's: each clear sets off the TextWatcher's unfiltered reload.
                break;
            case R.id.z_main_btn_top_menu:// 地图
                Bundle mBundle = new Bundle();
                mBundle.putString("map_data_type", "map_data_type_bus");
                mBundle.putInt("mType", 3);
                PhoneUtils.hrefActivity(BusListActivity.this, new MapNewActivity(), mBundle, 1);
                // Returning here skips the search-box reset below, so opening the map keeps the
                // keyword.
                return;

            default:
                break;
        }
        actvSearch.setText("");
        strSearch = "";
        ibClearKey.setVisibility(View.GONE);
    }

    // 按下回车搜索
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        strSearch = actvSearch.getText().toString().trim();
        // Only an Enter key-down with a non-empty keyword starts a search. Returning false lets
        // the view handle the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            if (HelpUtils.isnotNull(strSearch))
            {
                Common.hideInputWindow(this);
                // The keyword is saved to the "bus_keys" history before the dropdown is rebuilt,
                // so it appears among the suggestions.
                SpFile.saveHistory(strSearch, "bus_keys");
                SpFile.dropTextView(this, actvSearch, "bus_keys", strSearch);
                emptySearch(strSearch);
            }
        }
        return false;
    }

    /**
     * @param keyword
     * @Des 清空列表并按关键字重新搜索
     */
    private void emptySearch(String keyword)
    {
        // Nulling adapter makes returnData bind a new adapter, and pageNo 1 starts the keyword's
        // results from the first page.
        listItems.clear();
        adapter = null;
        pageNo = 1;
        getData(keyword);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        if (listItems != null)
        {
            // The list's position includes the pull-to-refresh header row, so the data index is
            // one less.
            HashMap<String, Object> map = listItems.get(position - 1);
            if (map != null)
            {
                Bundle mBundle = new Bundle();
                mBundle.putString("mBusName", "" + map.get("busnum"));
                mBundle.putInt("type", 1);
                // The bus number from "busnum" goes to the route screen with type 1.
                PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new TraveRouteActivity(), mBundle, 1);
            }
        }
    }

    private void showSelectDialog()
    {
        // With no regions available, a toast is shown and the dialog does not open.
        if (leftFilterList == null || leftFilterList.size() <= 0)
        {
            ShowToast.showText(R.string.tip_for_no_type);
            return;
        }
        ShowDialog.showRadioDialog(BusListActivity.this, strLeftFilterTitle, btnCity, leftFilterList, new ShowDialog.DialogInterfaceThree()
        {

            @Override
            public void returnData(ArrayList<EType> mTypes, String id, String typeName)
            {
                // The chosen id becomes the filter sent by getData. The list is then reset and
                // reloaded from page 1 without a keyword, and the button shows the region's name.
                leftFilterList = mTypes;
                strLeftFilter = id;
                regionName = typeName;
                listItems.clear();
                adapter = null;
                pageNo = 1;
                getData("");
                btnCity.setText(regionName);
            }
        });
    }

}
