/*
 * Shows a paged, filterable list of hotels, travel agencies, scenic spots or guides, chosen by the
 * integer type from the launching intent (1, 2, 3, anything else meaning guides). onCreate reads
 * the filter extras, initView wires the views and requests page 1, and initDiffData then sets the
 * titles, the two filter lists and the history key. Every load goes through getData, whose reply
 * callback fills the shared listItems, advances pageNo and builds or refreshes the adapter for the
 * current type. The city and level dialogs, the clear button and the no-data reset change state
 * and then empty the search box, and that text change starts the fresh page-1 load; Enter searches
 * with the last typed key.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.InitList;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.dao.AgencyAdapter;
import com.dravevel.android.emergentpro.dao.GuideOrLeaderAdapter;
import com.dravevel.android.emergentpro.dao.HotelAdapter;
import com.dravevel.android.emergentpro.dao.SceneryAdapter;
import com.dravevel.android.emergentpro.map.MapNewActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 查看景区列表
 *
 */
public class SceneryListActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener,View.OnClickListener {

    private LinearLayout llNoData,llNoNetwork;// 暂无、暂无网络提示
    private Button btnCity, btnLevel;// 地区,等级
    private AutoCompleteTextView actvSearch;
    private ImageButton ibClearKey;
    private TextView tv_include_tip_no_data;// 暂无数据提示

    /**
     * strSearchKey mirrors the trimmed box text on each change; strPreSearchKey keeps the last
     * non-empty key, which Enter and paging send, so typing alone never starts a request.
     */
    private String strSearchKey = "",strPreSearchKey = "";
    /**
     * Next page to request: set to 1 before a fresh load and incremented after each successful
     * reply, so after page 2 arrives it holds 3.
     */
    private int pageNo = 1;

    /**
     * Both lists are replaced by the list the filter dialog returns, so the dialog's selection
     * survives until the next pick.
     */
    private ArrayList<EType> leftFilterList, rightFilterList;// 顶部筛选数据
    /**
     * Every adapter is built over this same list object, so it is cleared and refilled in place
     * and never reassigned; notifyDataSetChanged then shows the new rows.
     */
    private ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
    /**
     * strLeftFilter is sent as region; strRightFilter only sets the level button text and the
     * preselected level, while identifying is what reaches the request as levels.
     */
    private String strLeftFilter = "", strRightFilter = "";// 左/上，右下筛选条件
    private String strLeftFilterTitle = "", strRightFilterTitle = "";// 左/上，右下筛选标题
    private SceneryAdapter sAdapter;
    private PullToRefreshListView moListView,msListView,mListView;// 控件
    private HotelAdapter hAdapter;
    private AgencyAdapter aAdapter;
    private GuideOrLeaderAdapter adapter;
    /**
     * 1 hotel, 2 agency, 3 scenic spot, any other value guide; it picks the URL, the list view,
     * the adapter and the titles.
     */
    private int type = 1;
    /**
     * Preference key under which search history is stored, one per type; it stays empty until
     * initDiffData sets it.
     */
    private String saveFiled = "";

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
            // A non-empty key is only saved to history, offered in the dropdown and remembered; no
            // request is made here, the search itself runs on Enter.
            strSearchKey = actvSearch.getText().toString().trim();
            if(strSearchKey.length() >= 1){
                ibClearKey.setVisibility(View.VISIBLE);
                if(HelpUtils.isnotNull(strSearchKey)){
                    SpFile.saveHistory(strSearchKey,saveFiled);// 保存历史记录
                    SpFile.dropTextView(SceneryListActivity.this, actvSearch,saveFiled,strSearchKey);// 刷新AutoTextView
                    strPreSearchKey = strSearchKey;// 记录关键字
                }
            }else{
                if(HelpUtils.isnotNull(strSearchKey)){
                    strPreSearchKey = "";
                    ibClearKey.setVisibility(View.GONE);
                }else{
                    // An empty box, however it was emptied, restarts from page 1 with no key and
                    // hides the clear button. Only the guide adapter is dropped, so the other
                    // types keep their adapter and are refreshed through notifyDataSetChanged.
                    strPreSearchKey = "";
                    ibClearKey.setVisibility(View.GONE);
                    listItems.clear();
                    adapter = null;
                    pageNo = 1;
                    getData("", true);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {}

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {}
    };
    private String identifying="";
    private String regionName="";
    private String levelName="";
    /**
     * Total row count from the latest reply, compared with listItems.size() when the end of the
     * list is reached; being static, it is shared by every instance of this screen.
     */
    private static int SCENIC_SIZE ;
    private StringBuffer sBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_resource);
        setMenuIcon(R.drawable.icon_map);
        strLeftFilterTitle = getResources().getString(R.string.search_city);
        // A type extra that is not an integer makes parseInt throw, and the catch falls back to 3
        // (scenic spots) while keeping the extras already read.
        try {
            strRightFilter = getIntent().getStringExtra("level");
            String strType = getIntent().getStringExtra("type");
            identifying = getIntent().getStringExtra("identifying");
            strLeftFilter = getIntent().getStringExtra("region");
            regionName = getIntent().getStringExtra("regionName");
            levelName = getIntent().getStringExtra("levelName");
            Log.e("type="+strType+",identifying="+identifying+",strLeftFilter="+strLeftFilter
            +",regionName="+regionName+",levelName="+levelName);
            if(HelpUtils.isnotNull(strType)){
                type = Integer.parseInt(strType);
            }
        }catch (Exception e){
            type=3;
        }

        // initView must run first: it looks up btnCity and btnLevel, which initDiffData writes to,
        // and it already sends the first request with the filters read above.
        initView();
        initDiffData();
    }

    /**
     * 初始化差异数据
     */
    private void initDiffData() {
        String strTitleName = "";
        if (type == 1)
            strTitleName = "酒店";
        else if (type == 2)
            strTitleName = "旅行社";
        else if(type == 3)
            strTitleName = "景区";
        else
            strTitleName = "导游";

        // Only types 1 to 3 get the map label and this activity as its click target; guides get an
        // empty label and a null listener.
        setBaseInfo(strTitleName,true,type == 1 || type == 2 || type == 3 ? "地图" : "",type == 1 || type == 2 || type == 3 ? this : null);
        // For type 1 this gives the title 按酒店等级选择 for the level dialog.
        strRightFilterTitle = new StringBuffer().append("按").append(strTitleName).append("等级选择").toString();
        // 数据保存字段
        saveFiled = type == 1 ? "hotel_keys" : type == 2
                ? "agency_keys" : type==3? "scenery_keys" : "guide_keys";
        // The level list is built with strRightFilter as the preselected entry and rebuilt below
        // with levelName when that extra is set, which then also replaces the button text.
        rightFilterList = InitList.initTypes(SceneryListActivity.this, type,strRightFilter,true);
        btnLevel.setText(HelpUtils.isnotNull(strRightFilter)?strRightFilter:getResources().getString(R.string.search_level));
        if (HelpUtils.isnotNull(regionName)){
            btnCity.setText(regionName);
        }
        leftFilterList = InitList.initCities(this,regionName,true);
        if (HelpUtils.isnotNull(levelName)){
            rightFilterList = InitList.initTypes(SceneryListActivity.this,type,levelName,true);
            btnLevel.setText(levelName);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout)findViewById(R.id.ll_tip_no_network);
        tv_include_tip_no_data = (TextView) findViewById(R.id.include_tip_no_data);
        tv_include_tip_no_data.setText("暂无相关数据");
        btnCity = (Button) findViewById(R.id.choose_tv_city_name);
        btnLevel = (Button) findViewById(R.id.choose_tv_level_name);
        // Starts with the configured city name; initDiffData replaces it with regionName when one
        // was passed.
        btnCity.setText(SplashActivity.infoConfig.getCityName());
        actvSearch = (AutoCompleteTextView) findViewById(R.id.include_actv_search);// 请输入关键字
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        actvSearch.addTextChangedListener(mTextWatcher);
        actvSearch.setOnKeyListener(this);

        msListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_slist);// 下拉刷新列表
        moListView = (PullToRefreshListView) findViewById(R.id.resource_pull_refresh_list);// 下拉刷新列表

        // Scenic spots use their own list view and the other one is hidden; every later call goes
        // through mListView, the one in use.
        if(type==3){
            mListView = msListView;
            msListView.setVisibility(View.VISIBLE);
            moListView.setVisibility(View.GONE);
        }else {
            mListView =  moListView;
            moListView.setVisibility(View.VISIBLE);
            msListView.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                int size = listItems.size();

                // With 40 rows and a total of 55 the next page is requested; 45 rows (not a
                // multiple of 20), fewer than 20, or 40 rows with a total of 40 only show the done
                // toast.
                if(size >= 20  && size != SCENIC_SIZE && size%20==0){
                    if(!TextUtils.isEmpty(strPreSearchKey))
                        getData(strPreSearchKey, true);
                    else getData("", true);
                }else{
                    ShowToast.showText("数据加载完毕");
                }
            }
        });
        getData("", true);
    }

    /**
     * 网络请求加载数据
     */
    private void getData(String key,boolean isAlert) {
        // E.g. type 3 gives SCENERYLISTURL + "&levels=" + identifying + "&region=" + region +
        // ",true"; a fresh buffer is built on each call.
        sBuffer = new StringBuffer();
        // 拼接URL
        String url = type == 1 ? Constant1.HOTELLISTURL
                : type == 2 ? Constant1.TRAVELLISTURL :type == 3? Constant1.SCENERYLISTURL : Constant1.GUIDELISTURL;

        sBuffer.append(url)
               .append("&levels=")
               .append(identifying)
               .append("&region=")
               .append(HelpUtils.isnotNull(strLeftFilter)?strLeftFilter:"");
        // The alert flag travels as a comma suffix on the string RequestData receives; Enter
        // passes false, every other caller true.
        if(isAlert)
            sBuffer.append(",true");
        else
            sBuffer.append(",false");

        RequestData.getUrlList(this, pageNo,key, sBuffer.toString(), new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String json,int total) {
                // Only the first page replaces the rows and later pages append; the check runs
                // before pageNo++ so it still sees the page that was requested.
                if(pageNo == 1){
                    listItems.clear();
                }
                SCENIC_SIZE = total;
                pageNo++;
                listItems.addAll(JSONUtils.getListfromJsonStr(json));
                // Only a non-empty result hides the no-data and no-network tips.
                if (listItems != null && listItems.size() >= 1) {
                    llNoData.setVisibility(View.GONE);
                    llNoNetwork.setVisibility(View.GONE);
                    // Each type builds its adapter once over listItems and then only gets
                    // notifyDataSetChanged. The guide adapter is reset to null by the text
                    // watcher and by Enter, and every adapter by an empty first page.
                    switch (type) {
                        case 1:
                            if (hAdapter == null) {
                                hAdapter = new HotelAdapter(SceneryListActivity.this,listItems);
                                mListView.setAdapter(hAdapter);
                            } else {
                                hAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 2:
                            if (aAdapter == null) {
                                aAdapter = new AgencyAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(aAdapter);
                            } else {
                                aAdapter.notifyDataSetChanged();
                            }
                            break;

                        case 3:
                            if (sAdapter == null) {
                                sAdapter = new SceneryAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(sAdapter);
                            } else {
                                sAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 4:
                            if (adapter == null) {
                                adapter = new GuideOrLeaderAdapter(SceneryListActivity.this, listItems);
                                mListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void returnFailer(int falg) {
                // The callers cleared listItems for a first page; when it brings nothing, the
                // rows shown so far go too, and the next reply builds its adapter again.
                if (listItems.size() == 0) {
                    mListView.setAdapter(null);
                    hAdapter = null; aAdapter = null; sAdapter = null; adapter = null;
                }
                // Code 2 shows the no-network tip when nothing is listed and a toast otherwise;
                // code 3 does the same with the no-data tip; any other code changes nothing more.
                switch (falg) {
                    case 2:
                        if (listItems.size() == 0)
                        {
                            llNoData.setVisibility(View.GONE);
                            llNoNetwork.setVisibility(View.VISIBLE);
                        }
                        else
                            ShowToast.showText("暂无网络，无法加载更多信息，请检查网络！");
                        break;
                    case 3:
                        if (listItems.size() == 0)
                        {
                            llNoData.setVisibility(View.VISIBLE);
                            llNoNetwork.setVisibility(View.GONE);
                        }
                        else
                            ShowToast.showText("数据加载完毕！");
                        break;

                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_ll_city:// 地区筛选
                showSelectDialog(1);
                break;

            case R.id.choose_ll_level:// 等级筛选
                showSelectDialog(0);
                break;

            case R.id.include_ib_clear:// 清空文字输入框
                // Emptying the box runs the text watcher's empty-box path; the two lines after it
                // set the same state again.
                actvSearch.setText("");
                strPreSearchKey = "";
                ibClearKey.setVisibility(View.GONE);
                break;

            // Resets the search key and the filters (identifying is what getData sends as levels)
            // and marks the first entry of each list as selected; clearing the box at the end
            // then reloads page 1 once, through the text watcher.
            case R.id.ll_tip_no_data:// 暂无数据，置为默认
                btnCity.setText(SplashActivity.infoConfig.getCityName());
                btnLevel.setText(getResources().getString(R.string.search_level));
                strLeftFilter = "";
                strRightFilter = "";
                identifying = "";
                strPreSearchKey = "";
                pageNo = 1;
                int size = leftFilterList.size();
                for (int i = 0; i < size; i++) {
                    if(i==0){
                        leftFilterList.get(i).setSelect(true);
                    }else {
                        leftFilterList.get(i).setSelect(false);
                    }
                }
                int size2 = rightFilterList.size();
                for (int i = 0; i < size2; i++) {
                    if(i==0){
                        rightFilterList.get(i).setSelect(true);
                    }else {
                        rightFilterList.get(i).setSelect(false);
                    }
                }
                actvSearch.setText("");
                break;
            case R.id.ll_tip_no_network:
                // The no-network tip opens the device settings.
                PhoneUtils.href2Setting();
                break;
            case R.id.z_main_btn_top_menu:
                Bundle bundle = new Bundle();
                // The level is read back from the button, so the map receives what is shown,
                // including the default level text.
                levelName = btnLevel.getText().toString();
                // Any type other than 3 and 1 is sent as agency; mType is 1 for hotels, 2 for
                // agencies and 0 otherwise.
                bundle.putString("map_data_type",type==3?"map_data_type_scenic":type==1?"map_data_type_hotel":"map_data_type_agency");
                // These keys are the same ones onCreate reads, so the current filters travel with
                // the bundle.
                bundle.putString("identifying",identifying);
                bundle.putString("region",strLeftFilter);
                bundle.putString("regionName",regionName);
                bundle.putString("levelName", levelName);

                int mType = type == 1 ? 1 : type == 2 ? 2 : 0 ;
                bundle.putInt("mType", mType);
                Log.e("景区---->"+identifying+"---"+strLeftFilter+"---"+regionName+"---"+levelName);
                PhoneUtils.hrefActivity(this,new MapNewActivity(),bundle,1);
                // This screen is finished after starting the map, so it is not left below it on
                // the back stack.
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 显示筛选列表
     */
    private void showSelectDialog(final int filterType) {
        ArrayList<EType> ptList;
        // filterType 1 means the city list; any other value means the level list.
        if(filterType==1)
            ptList = leftFilterList;
        else
            ptList = rightFilterList;

        final Button btn = filterType == 1 ? btnCity : btnLevel;
        if(ptList!=null && ptList.size() > 0){
            // Empty or missing lists never open the dialog and show a toast instead.
            ShowDialog.showRadioDialog(SceneryListActivity.this, filterType == 1 ? strLeftFilterTitle : strRightFilterTitle,
                    btn, ptList, new ShowDialog.DialogInterfaceThree() {
                        @Override
                        public void returnData(ArrayList<EType> list, String name,String level) {
                            Log.e(name);
                            // For cities, name becomes strLeftFilter (sent as region) and level
                            // the shown regionName; for levels, name goes to both strRightFilter
                            // and identifying, and level to levelName.
                            if (filterType == 1) {
                                leftFilterList = list;
                                strLeftFilter = name;
                                regionName = level;
                            } else {
                                rightFilterList = list;
                                strRightFilter = name;
                                identifying = name;
                                levelName = level;
                            }
                            // Rows are dropped and the page reset before emptying the box, so the
                            // load the text watcher then starts uses the new filter from page 1.
                            pageNo = 1;
                            listItems.clear();
                            actvSearch.setText("");
                        }
                    });
        }else{
            ShowToast.showText(R.string.tip_for_no_type);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter acts, so one press searches once, with strPreSearchKey
        // and the alert flag false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            Common.hideInputWindow(this);
            listItems.clear();
            // Only the guide adapter is dropped; the other types keep theirs and getData refreshes
            // it over the cleared list.
            adapter = null;
            pageNo = 1;
            getData(strPreSearchKey, false);
        }
        return false;// 返回真时,TextView就不会换行。
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the JSON array stored under indexScenicInfo, collects each entry's resourcecode ("0"
     * where isnotNull rejects it) and returns the one equal to the resourcecode of row position;
     * null when none matches or the stored text does not parse. Stored codes A1, B2 and a row with
     * B2 give B2.
     */
    private String hasScenicDetail(int position){
        try {
            JSONArray jsonArray = new JSONArray(SpFile.getString("indexScenicInfo"));
            if(jsonArray!=null){
                int length = jsonArray.length();
                if(length>=1){
                    String[] stringArr = new String[length];
                    for (int j=0;j<length;j++)//将resourcecode录入数组
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        stringArr[j] = (HelpUtils.isnotNull(jsonObject.get("resourcecode"))?jsonObject.getString("resourcecode"):"0");
                    }
                    for (int k=0;k<stringArr.length;k++){
                        if(listItems.get(position).get("resourcecode").equals(stringArr[k])){
                            return stringArr[k];
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same lookup as hasScenicDetail but on the id field: each stored id is compared with the
     * row's id and the first equal one is returned, otherwise null.
     */
    private String hasScenicDetailid(int position){
        try {
            JSONArray jsonArray = new JSONArray(SpFile.getString("indexScenicInfo"));
            if(jsonArray!=null){
                int length = jsonArray.length();
                if(length>=1){
                    String[] stringArr = new String[length];
                    for (int j=0;j<length;j++)//将id录入数组
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        stringArr[j] = (HelpUtils.isnotNull(jsonObject.get("id"))?jsonObject.getString("id"):"0");
                    }
                    for (int k=0;k<stringArr.length;k++){
                        if(listItems.get(position).get("id").equals(stringArr[k])){
                            return stringArr[k];
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
