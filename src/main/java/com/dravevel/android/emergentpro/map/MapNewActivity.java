/*
 * Shows points of interest of one of four kinds on an AMap map, with a swipeable card for each
 * point. mType (0 to 3) picks the list URL in getData and how each card is drawn. getData loads
 * the first page into mMapList, which is shared state. addMarkerToMap then draws numbered markers
 * from that list, and showTilePage builds the card pager from it. Marker clicks and page swipes
 * keep the pager and the map camera on the same item through their shared index in mMapList. The
 * radio group, the search box and the clear button each change mType or searchName and then call
 * getData again.
 */
package com.dravevel.android.emergentpro.map;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.scenery.SceneryListActivity;
import com.dravevel.android.emergentpro.view.AutoCompleteTextViewWithCenterDrawable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;

public class MapNewActivity extends BaseActivity implements View.OnKeyListener {

    /**
     * Map widget whose lifecycle methods are forwarded from this activity's onCreate, onResume,
     * onPause, onSaveInstanceState and onDestroy.
     */
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    RadioButton rbtnScenic, rbtnHotel, rbtnTravel, rbtnBus;
    ViewPager mapVp;
    AutoCompleteTextViewWithCenterDrawable actvSearch;
    ImageButton ibClearKey;
    /**
     * Keyword sent as the "name" parameter on every request. It is only changed by the Enter key
     * and the clear button, so it stays in effect when the category tab is switched.
     */
    private String searchName = "";
    private RadioGroup top_rg;
    /**
     * Items from the latest successful response that have both coordinates. Index i here is marker
     * number i+1 and pager page i.
     */
    private List<MapOverlay> mMapList;
    /**
     * Category selector: 0 uses the scenery URL, 1 the hotel URL, 2 the travel URL and 3 the bus
     * URL. It is read both when requesting and when binding cards.
     */
    private int mType = 0;

    {
        // Runs before onCreate, so the marker click listener and the response handler never see a
        // null list.
        mMapList = new ArrayList<MapOverlay>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_map_new);
        setBaseInfo("电子地图", true, "", null);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        // Any value outside 0 to 3 matches no branch in getData or initView, so the URL stays
        // empty and no radio button is checked.
        mType = getIntent().getIntExtra("mType", 0);
        // The order matters: initMap needs the MapView, initView checks a radio button, and
        // getData needs aMap and mapVp to exist for its callbacks.
        initMap();
        initView();
        getData();
    }

    private void getData() {
        String url = "";
        // With no matching branch the request goes to the empty URL and the failure lands in
        // onError.
        if (mType == 0) {
            url = Constant1.SCENERYLISTURL;
        } else if (mType == 1) {
            url = Constant1.HOTELLISTURL;
        } else if (mType == 2) {
            url = Constant1.TRAVELLISTURL;
        } else if (mType == 3) {
            url = Constant1.BUSLISTURL;
        }
        // Only page 1 with pageSize 10 is requested, so the map shows at most ten points for a
        // category or search.
        OkHttpUtils.get().url(url)
                .addParams("name", searchName)
                .addParams("levels", "")
                .addParams("region", "")
                .addParams("authcode", InitMainApplication.AUTHCODE)
                .addParams("pageNo", "1")
                .addParams("pageSize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure clears the old markers and hides the pager, so stale items from an
                // earlier category are not left on screen.
                ShowToast.showText("暂无数据!");
                aMap.clear();
                mapVp.setVisibility(View.GONE);

            }

            @Override
            public void onResponse(String s, int id) {
                Log.e(s);
                try {
                    // The list is emptied before parsing, so a response that fails part way leaves
                    // only the items parsed so far.
                    mMapList.clear();
                    // If the body is not a JSON object or has no "data" array, the call throws and
                    // the catch below runs the same as for an empty result.
                    JSONArray arrData = JSONObject.parseObject(s).getJSONArray("data");
                    if (arrData.size() > 0) {
                        mapVp.setVisibility(View.VISIBLE);

                        for (int i = 0; i < arrData.size(); i++) {
                            JSONObject data = arrData.getJSONObject(i);
                            // Items lacking either coordinate are skipped. The label number still
                            // uses i+1 from the response position, so labels can skip numbers
                            // while markers, numbered from mMapList, do not.
                            if (EmptyUtils.isNotEmpty(data.getString("coordinate_x")) && EmptyUtils.isNotEmpty(data.getString("coordinate_y"))) {
                                MapOverlay overlay = new MapOverlay();
                                // coordinate_x is stored as mLat and coordinate_y as mLon.
                                // addMarkerToMap swaps them back: x "101.7", y "36.6" gives
                                // LatLng(36.6, 101.7).
                                overlay.setmLat(data.getString("coordinate_x"));
                                overlay.setmLon(data.getString("coordinate_y"));
                                // Bus items take their text from bus-specific keys and show the
                                // raw coordinates as the address. Other kinds read name, address,
                                // contactor, phone and team totals.
                                if (mType == 3) {
                                    overlay.setName(i+1+"、"+data.getString("busnum"));
                                    overlay.setAddress("经度:"+data.getString("coordinate_x")+";纬度:"+data.getString("coordinate_y"));
                                    overlay.setContactor(data.getString("guname"));
                                    overlay.setmPhone(data.getString("guphone"));
                                    overlay.setmTeam(data.getString("tname"));
                                } else{
                                    overlay.setName(i+1+"、"+data.getString("name"));
                                    overlay.setAddress(data.getString("address"));
                                    overlay.setContactor(data.getString("contactor"));
                                    overlay.setmPhone(data.getString("phone"));
                                    overlay.setmTeam("正在运行的团队"+data.getString("teamtotal")+"团/"+data.getString("amount")+"人");
                                }
                                overlay.setLeve(data.getString("levels"));
                                mMapList.add(overlay);
                            }
                        }
                        // Markers are drawn before the pager is rebuilt. Both follow mMapList
                        // order, so marker n matches page n-1.
                        addMarkerToMap();
                        showTilePage(mMapList,mType);
                    } else {
                        aMap.clear();
                        mapVp.setVisibility(View.GONE);
                        ShowToast.showText("暂无数据!");
                    }
                } catch (Exception e) {
                    aMap.clear();
                    mapVp.setVisibility(View.GONE);
                    ShowToast.showText("暂无数据!");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 往地图上添加marker
     */
    public void addMarkerToMap() {
        // Removes every marker from the previous load before adding the new set.
        aMap.clear();
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < mMapList.size(); i++) {
            // Parsed as latitude from mLon (coordinate_y) and longitude from mLat (coordinate_x).
            // A non-numeric value throws here, which in getData falls into its catch.
            double lat = Double.parseDouble(mMapList.get(i).getmLon());
            double lon = Double.parseDouble(mMapList.get(i).getmLat());
            LatLng cameraPos = new LatLng(lat, lon);
            //构建markerOption，用于在地图上添加marker
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.overlay))
                    .icon(BitmapDescriptorFactory.fromView(getMyView(((i + 1) + ""))))
                    .position(cameraPos)
                    .draggable(false)); //marker不可拖动
            // The attached MapOverlay lets the marker click listener find this item's pager index.
            marker.setObject(mMapList.get(i));
            b.include(cameraPos);
        }
        LatLngBounds bds = b.build();
        //左上角和右下角的经纬度
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bds, 150));

    }

    /**
     * Inflates the numbered badge with no parent. It is only used as a bitmap source for a marker
     * icon.
     */
    protected View getMyView(String str) {
        View view = getLayoutInflater().inflate(R.layout.item_map_overlay, null);
        TextView text_num = (TextView) view.findViewById(R.id.tv_num);
        text_num.setText(str);
        return view;
    }

    private void initView() {
        rbtnScenic = (RadioButton) findViewById(R.id.rb_scenic);
        rbtnHotel = (RadioButton) findViewById(R.id.rb_hotel);
        rbtnTravel = (RadioButton) findViewById(R.id.rb_agency);
        rbtnBus = (RadioButton) findViewById(R.id.rb_bus);
        mapVp = (ViewPager) findViewById(R.id.viewpage);
        actvSearch = (AutoCompleteTextViewWithCenterDrawable) findViewById(R.id.include_actv_search);
        ibClearKey = (ImageButton) findViewById(R.id.include_ib_clear);
        top_rg = (RadioGroup) findViewById(R.id.top_rg);
        // Attached before the initial check below, so that check runs onCheckedChanged, which sets
        // mType and calls getData, unless the button was already checked.
        top_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_scenic:
                        mType = 0;
                        getData();
                        break;
                    case R.id.rb_hotel:
                        mType = 1;
                        getData();
                        break;
                    case R.id.rb_agency:
                        mType = 2;
                        getData();
                        break;
                    case R.id.rb_bus:
                        mType = 3;
                        getData();
                        break;
                }
            }
        });
        actvSearch.setOnKeyListener(this);
        actvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows the clear button. Deleting text by hand does not hide it, and only
                // the clear button does.
                if (EmptyUtils.isNotEmpty(s)) {
                    ibClearKey.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ibClearKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both the box and searchName before reloading, so the reload lists the
                // current category unfiltered.
                actvSearch.setText("");
                ibClearKey.setVisibility(View.GONE);
                searchName = "";
                getData();

            }
        });
        // Restores the tab matching the mType passed in the launching Intent.
        if (mType == 0) {
            rbtnScenic.setChecked(true);
        } else if (mType == 1) {
            rbtnHotel.setChecked(true);
        } else if (mType == 2) {
            rbtnTravel.setChecked(true);
        } else if (mType == 3) {
            rbtnBus.setChecked(true);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts once per Enter press, on key release. Key-down and all other keys return false and
        // pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            searchName = actvSearch.getText().toString().trim();
            // An empty or blank keyword is refused and the event consumed. The previous searchName
            // has already been overwritten with "", so a later tab switch loads unfiltered.
            if (TextUtils.isEmpty(searchName)) {
                ShowToast.showText("请输入搜索关键字");
                return true;
            }
            getData();
            // After a search the event is not consumed, so default Enter handling still runs.
            return false;
        }
        return false;
    }

    /**
     * Builds the card pager for the items in mlist and sizes it for the category in type. The
     * caller passes mMapList itself, so the page listener below reads whatever that list holds at
     * swipe time.
     */
    public void showTilePage(final List<MapOverlay> mlist, final int type) {
        // Copies the items into a separate list for the adapter, so a later refill of mMapList
        // does not change the pages already built.
        List resourceList = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            resourceList.add(mlist.get(i));
        }
        BaseVPAdapter tilePageAdapter = new BaseVPAdapter<MapOverlay>(MapNewActivity.this, R.layout.overlay_msg_window, resourceList) {
            @Override
            public void bindView(View itemView, final MapOverlay data) {
                TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tv_tip = (TextView) itemView.findViewById(R.id.tv_tip);
                TextView tv_addr = (TextView) itemView.findViewById(R.id.tv_addr);
                TextView tv_contactor = (TextView) itemView.findViewById(R.id.tv_contactor);
                TextView tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
                TextView tv_other = (TextView) itemView.findViewById(R.id.tv_other);
                TextView tv_tip_fill = (TextView) itemView.findViewById(R.id.tv_tip_fill);
                LinearLayout ll_listModel = (LinearLayout) itemView.findViewById(R.id.ll_listModel);
                tv_title.setText(data.getName());
                ll_listModel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a card opens a list screen for the category. Scenery, hotel and
                        // travel pass type "3", "1" and "2" to SceneryListActivity, and bus opens
                        // BusListActivity.
                        if(type ==0 ){
                            Bundle bundle = new Bundle();
                            bundle.putString("type","3");
                            bundle.putString("identifying","");
                            bundle.putString("region","");
                            bundle.putString("regionName","");
                            bundle.putString("levelName","");
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new SceneryListActivity(), bundle, 1);
                        }else if(type ==1 ){
                            Bundle bundle = new Bundle();
                            bundle.putString("type","1");
                            bundle.putString("identifying","");
                            bundle.putString("region","");
                            bundle.putString("regionName","");
                            bundle.putString("levelName","");
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new SceneryListActivity(), bundle, 1);
                        }else if(type ==2 ){
                            Bundle bundle = new Bundle();
                            bundle.putString("type","2");
                            bundle.putString("identifying","");
                            bundle.putString("region","");
                            bundle.putString("regionName","");
                            bundle.putString("levelName","");
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new SceneryListActivity(), bundle, 1);
                        }else if(type ==3 ){

                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new BusListActivity(), 0);
                        }
                    }
                });
                // Hotel levels arrive as codes. Codes that are not listed, or no levels at all,
                // leave the tip text as it is in the layout.
                if (type == 1) {
                    if ("hotelStarLevel_5".equals(data.getLeve())) {
                        tv_tip.setText("五星级");
                    } else if ("hotelStarLevel_4".equals(data.getLeve())) {
                        tv_tip.setText("四星级");
                    } else if ("hotelStarLevel_3".equals(data.getLeve())) {
                        tv_tip.setText("三星级");
                    } else if ("hotelStarLevel_2".equals(data.getLeve())) {
                        tv_tip.setText("二星级");
                    } else if ("hotelStarLevel_1".equals(data.getLeve())) {
                        tv_tip.setText("一星级");
                    } else if ("hotelStarLevel_00".equals(data.getLeve())) {
                        tv_tip.setText("未分级");
                    }
                    // Contact and phone rows are shown only for types 1, 2 and 3, so type 0 keeps
                    // the layout's own visibility for them.
                    tv_contactor.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_contactor.setText(EmptyUtils.isNotEmpty(data.getContactor()) ? data.getContactor() : "无");
                    tv_tel.setText(EmptyUtils.isNotEmpty(data.getmPhone()) ? data.getmPhone() : "无");
                } else if (type == 0) {
                    // Scenery and travel items show the raw levels string as the tip.
                    tv_tip.setText(data.getLeve());
                } else if (type == 2) {
                    tv_contactor.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);
                    tv_tip.setText(data.getLeve());
                    tv_tel.setText(EmptyUtils.isNotEmpty(data.getmPhone()) ? data.getmPhone() : "无");
                    tv_contactor.setText(EmptyUtils.isNotEmpty(data.getContactor()) ? data.getContactor() : "无");
                    tv_other.setText(data.getmTeam());
                } else if (type == 3) {//公交车的信息返回
                    tv_contactor.setVisibility(View.VISIBLE);
                    tv_tel.setVisibility(View.VISIBLE);
                    tv_other.setVisibility(View.VISIBLE);
                    // Bus cards replace the level tip with a button that opens the route screen
                    // for this bus name.
                    tv_tip.setVisibility(View.GONE);
                    tv_tel.setText(EmptyUtils.isNotEmpty(data.getmPhone()) ? data.getmPhone() : "无");
                    tv_contactor.setText(EmptyUtils.isNotEmpty(data.getContactor()) ? data.getContactor() : "无");
                    tv_other.setText(EmptyUtils.isNotEmpty(data.getmTeam()) ? data.getmTeam() : "无");
                    tv_tip_fill.setVisibility(View.VISIBLE);
                    tv_tip_fill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The name passed here is the numbered label built in getData, such as
                            // "1、" followed by busnum, not the bare bus number.
                            bundle.putString("mBusName", data.getName());
                            bundle.putInt("type", 0);
                            PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, new TraveRouteActivity(), bundle, 1);

                        }
                    });
                }
                // Set for every type. For buses it holds the coordinate text built in getData.
                tv_addr.setText(data.getAddress());
            }
        };
        // The pager height depends on the category, from 150 dp for scenery to 200 dp for travel,
        // which shows the extra team row.
        ViewGroup.LayoutParams layoutParams = mapVp.getLayoutParams();
        if (type == 0) {
            layoutParams.height = SysUtils.dp2px(this, 150);
        } else if (type == 1) {
            layoutParams.height = SysUtils.dp2px(this, 180);
        } else if (type == 2) {
            layoutParams.height = SysUtils.dp2px(this, 200);
        } else if (type == 3) {
            layoutParams.height = SysUtils.dp2px(this, 170);
        }
        mapVp.setLayoutParams(layoutParams);
        // With at most ten items, a limit of 4 keeps up to four pages on each side of the current
        // one built.
        mapVp.setOffscreenPageLimit(4);
        mapVp.setPageTransformer(false, new VpTranform());
        // A new listener is added on every call, and each one moves the camera to the selected
        // item.
        mapVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LatLngBounds.Builder b = LatLngBounds.builder();
                // The same swap as in addMarkerToMap: mLon gives latitude and mLat gives
                // longitude.
                double lat = Double.parseDouble(mlist.get(position).getmLon());
                double lon = Double.parseDouble(mlist.get(position).getmLat());
                LatLng cameraPos = new LatLng(lat, lon);
                b.include(cameraPos);
                // The built bounds are not used. Only newLatLng below moves the camera, centring
                // on the item and keeping the current zoom.
                b.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLng(cameraPos));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mapVp.setAdapter(tilePageAdapter);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The guard means the map object, the marker listener and the UI settings are set up only
        // once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Finds the page for this marker by comparing it with each item in mMapList
                    // and moves the pager there. A marker whose object is no longer in the list
                    // leaves the pager unchanged.
                    MapOverlay object = (MapOverlay) marker.getObject();
                    for (int i = 0; i < mMapList.size(); i++) {
                        if (mMapList.get(i).equals(object)) {
                            mapVp.setCurrentItem(i);
                        }
                    }
                    Log.e("ni diandji " + marker);
                    // Returning false leaves the click unconsumed, so the map's default marker
                    // handling also runs.
                    return false;
                }
            });
            // The on-map zoom buttons are hidden, which leaves gestures and the camera moves in
            // this class to change the view.
            mUiSettings.setZoomControlsEnabled(false);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
