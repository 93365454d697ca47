/*
 * Shows the track of one bus on an AMap map and lists its recorded points. The bus number comes
 * from the launching intent. init sets up the map and the list adapter first, and only then does
 * getData request the points. The response fills mList, which also backs the adapter. addMarker
 * then draws a polyline through all the points, places markers on some of them and fits the camera
 * to the whole track. Tapping a marker opens a custom info window that render fills from the
 * TraveRoute attached to that marker.
 */
package com.dravevel.android.emergentpro.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.daqsoft.qinghai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravevel.android.emergentpro.common.Constant1;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class TraveRouteActivity extends BaseActivity implements AMap.InfoWindowAdapter {

    /**
     * The map only works if it gets the activity's lifecycle calls, and each lifecycle override
     * below forwards one of them.
     */
    private MapView mapView;

    RecyclerView routeRv;

    ImageView imgUp;

    /**
     * Obtained once from mapView in init; addMarker draws on it, so init has to run before any
     * response arrives.
     */
    private AMap aMap;
    private UiSettings mUiSettings;
    private String mBusName = "";
    /**
     * Holds every fetched track point in server order. The same list backs mAdapter, so adding to
     * it and then notifying shows every point in routeRv.
     */
    private List<TraveRoute> mList = new ArrayList<>();
    /**
     * Receives only the points that get a marker in addMarker: the start, the end and every
     * seventh index.
     */
    private List<TraveRoute> mAdaList = new ArrayList<>();
    private BaseQuickAdapter<TraveRoute, BaseViewHolder> mAdapter;
    /**
     * True while routeRv is shown; each click on imgUp flips it and swaps the arrow icon.
     */
    private boolean isFirst = true;
    private Polyline polyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_trave_route);
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its onCreate call with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setBaseInfo("大巴轨迹", true, "", null);
        imgUp = (ImageView) findViewById(R.id.img_up);
        routeRv = (RecyclerView) findViewById(R.id.route_rv);
        imgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFirst) {
                    routeRv.setVisibility(View.GONE);
                    isFirst = false;
                    imgUp.setImageResource(android.R.drawable.arrow_up_float);
                } else {
                    routeRv.setVisibility(View.VISIBLE);
                    isFirst = true;
                    imgUp.setImageResource(android.R.drawable.arrow_down_float);
                }
            }
        });
        // init must come first because it sets mBusName, aMap and mAdapter, which the request and
        // its callback use.
        init();
        getData();
    }

    private void getData() {
        // Asks for page 1 with up to 1000 points for mBusName; the callback fills mList and draws
        // once parsing finishes.
        OkHttpUtils
                .get()
                .url(Constant1.BUSLOCUSDATALISTURL)
                .addParams("busnum", mBusName)
                .addParams("pageNo", "1")
                .addParams("pageSize", "1000")
                .addParams("authcode", InitMainApplication.AUTHCODE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A missing data array or a bad field throws inside this block. The
                        // exception is only logged, so nothing is drawn, and points already added
                        // stay in mList.
                        try {
                            JSONObject jb = JSONObject.parseObject(response);
                            JSONArray arraydata = jb.getJSONArray("data");
                            // An empty array adds nothing and leaves the map untouched.
                            if (arraydata.size() > 0) {
                                for (int i = 0; i < arraydata.size(); i++) {
                                    JSONObject jbdata = arraydata.getJSONObject(i);
                                    TraveRoute traveRoute = new TraveRoute();
                                    traveRoute.setBtime(jbdata.getString("btime"));
                                    traveRoute.setCoordinate_x(jbdata.getDouble("coordinate_x"));
                                    traveRoute.setCoordinate_y(jbdata.getDouble("coordinate_y"));
                                    traveRoute.setName(jbdata.getString("busnum"));
                                    traveRoute.setSpeed(jbdata.getString("speed"));
                                    mList.add(traveRoute);
                                }
                                addMarker();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds one green polyline, 10 pixels wide, through every point in mList and fits the camera
     * to the points' bounds with 150 pixels of padding. Markers go on index 0 (start icon), the
     * last index (end icon) and other indices divisible by 7 (point icon). For 20 points that
     * gives markers at 0, 7, 14 and 19. Each marker carries its TraveRoute as its object so that
     * render can read it.
     */
    private void addMarker() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        //如果集合有点坐标
        if (mList.size() > 0) {
            //画线
            PolylineOptions polylineOptions = new PolylineOptions();

            for (int i = 0; i < mList.size(); i++) {
                //拿到集合中的坐标
                LatLng latLng = new LatLng(mList.get(i).getCoordinate_y(), mList.get(i).getCoordinate_x());
                //画线
                polylineOptions.add(latLng);

                //计入显示范围
                b.include(latLng);
                //如果是第一个或者是最后一个
                if (i == 0 || i == mList.size() - 1) {
                    // With a single point, index 0 is also the last index; this branch wins, so
                    // only the start icon is placed.
                    if (i == 0) {
                        //画marker
                        Marker mark = aMap.addMarker(new MarkerOptions()
                                .title("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_start))
                                .position(latLng)
                                .draggable(false));
                        mark.setObject(mList.get(i));
                        mAdaList.add(mList.get(i));
                    } else {
                        Marker mark = aMap.addMarker(new MarkerOptions()
                                .title("")
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_end))
                                .position(latLng)
                                .draggable(false));
                        mark.setObject(mList.get(i));
                        mAdaList.add(mList.get(i));
                    }
                } else if (i % 7 == 0) {
                    Marker mark = aMap.addMarker(new MarkerOptions()
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_point))
                            .position(latLng)
                            .draggable(false));
                    mark.setObject(mList.get(i));
                    mAdaList.add(mList.get(i));
                }
            }
            // mList already backs the adapter, so this refresh lists every fetched point, not only
            // the ones with markers.
            mAdapter.notifyDataSetChanged();

            //线的宽度和颜色
            polylineOptions.width(10).color(Color.GREEN);
            aMap.addPolyline(polylineOptions);
            LatLngBounds bounds = b.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * Picks the bus number from the intent. For type 0, the default, the mBusName extra is split
     * on "、" and its second piece is used, so "X、Y" gives "Y". If the split gives fewer than two
     * pieces, mBusName stays empty. Any other type uses the extra as it is.
     */
    private void init() {
        String busName = getIntent().getStringExtra("mBusName");
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            String[] split = busName.split("、");
            if (HelpUtils.isnotNull(split) && split.length >= 2) {
                mBusName = split[1];
            }
        } else {
            mBusName = busName;
        }
        //初始化地图控制器对象
        if (aMap == null) {
            // The null check means the map is set up only once: zoom buttons off and this activity
            // as the info window adapter.
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setInfoWindowAdapter(this);
        }

        //创建适配器
        routeRv.setLayoutManager(new LinearLayoutManager(this));
        // Each row shows a point's time, its two coordinates and its speed in KM.
        mAdapter = new BaseQuickAdapter<TraveRoute, BaseViewHolder>(R.layout.item_route_lay, mList) {
            @Override
            protected void convert(BaseViewHolder helper, TraveRoute item) {
                helper.setText(R.id.tv_time, item.getBtime());
                helper.setText(R.id.tv_journey, "经度:  " + item.getCoordinate_x() + "纬度：  " + item.getCoordinate_y());
                helper.setText(R.id.tv_hotel, "时速:  " + item.getSpeed() + "KM");
            }
        };
        //规定适配器
        routeRv.setAdapter(mAdapter);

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

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated every time an info window is shown, and render fills it from
        // the marker's TraveRoute.
        View view = getLayoutInflater().inflate(R.layout.bus_locus_popview, null);
        render(marker, view);
        return view;
    }

    /**
     * 自定义View并且绑定数据方法
     *
     * @param marker 点的Marker对象
     * @param view   自定义的View
     */
    public void render(Marker marker, View view) {
        // Every marker added in addMarker carries a TraveRoute, which this cast relies on.
        TraveRoute obj = (TraveRoute) marker.getObject();
        TextView tvTime = (TextView) view.findViewById(R.id.tv_pop_time);
        TextView tvCity = (TextView) view.findViewById(R.id.tv_pop_city);
        tvTime.setText(obj.getBtime());
        tvCity.setText("时速" + obj.getSpeed());
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Because getInfoWindow supplies the whole window, this contents callback returns null.
        return null;
    }

}
