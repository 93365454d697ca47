/*
 * Shows the details of one scenic area, keyed by the "scenicCode" intent extra. onCreate binds the
 * views and then getDataAndShown starts two requests through RequestData. The detail response goes
 * to setBaseInfo(String), which fills the name, weather, visitor counts and photo; the video-list
 * response fills the grid. Both callbacks write into TextViews bound in initView, so initView must
 * run before the requests. onClick only acts when a network is available, and it uses the code and
 * the scenicName that setBaseInfo stored.
 */
package com.dravevel.android.emergentpro.scenery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.VedioGvAdapter;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.MGridView;

/**
 * <pre>
 * 类的用途：景区管理----》景区详情
 * </pre>
 */
public class SceneryDetailActivity extends BaseActivity {

    /**
     * Filled by setImages with the scenic photo once the detail response has been parsed.
     */
    private PicsandcirclePageView images;
    private MGridView mGrideView;
    private String city;
    private String weatherDesc;
    private String tempAndWind;
    private String[] useVedios;
    private String regionid;
    private String scenicName;
    /**
     * Starts empty and is overwritten from the intent in onCreate. Both requests and both click
     * targets are keyed by it.
     */
    private String strSceneryCode = "";
    private String strId = "";

    private TextView tvWeatherDesc;
    private TextView tvTemprature;
    private TextView tvCurrentPersons;
    private TextView tvMaxTourise;
    private TextView tvGrandPersons;
    private TextView tvVedioTotal;
    private TextView tvTicketTotal;
    private TextView tvParkResidue;
    private TextView tvParkTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_scenery_detail, true);
        setBaseInfo("景区详情", true, "", null);
        // getStringExtra returns null when the extra is absent; getDataAndShown then closes the
        // screen.
        strSceneryCode = getIntent().getStringExtra("scenicCode");
        strId = getIntent().getStringExtra("id");
        initView();
        getDataAndShown();
    }

    private void initView() {
        images = (PicsandcirclePageView) findViewById(R.id.scenery_detail_images);
        mGrideView = (MGridView) findViewById(R.id.scenic_detail_mgv);

        tvWeatherDesc = (TextView) findViewById(R.id.scenery_detail_tv_weather_desc);
        tvTemprature = (TextView) findViewById(R.id.scenery_detail_tv_weather_temprature);
        tvCurrentPersons = (TextView) findViewById(R.id.scenery_detail_tv_current_persons);
        tvMaxTourise = (TextView) findViewById(R.id.scenery_detail_tv_max_visitor);
        tvGrandPersons = (TextView) findViewById(R.id.scenery_detail_tv_grand_visitor);
        tvVedioTotal = (TextView) findViewById(R.id.scenery_detail_tv_vedio_total);
        tvTicketTotal = (TextView) findViewById(R.id.scenery_detail_tv_ticket_total);
        tvParkResidue = (TextView) findViewById(R.id.scenery_detail_tv_park_residue);
        tvParkTotal = (TextView) findViewById(R.id.scenery_detail_tv_park_total);

    }

    /**
     * 景区详情介绍以及相关信息
     */
    private void getDataAndShown() {
        // Without a scenic code neither request is sent.
        if (HelpUtils.isnotNull(strSceneryCode)) {
            RequestData.getScenicDetail(this, strSceneryCode, new RequestData.RequestOneInterface() {
                @Override
                public void returnData(String s) {
                    // This calls the one-argument overload below, which parses the JSON, not the
                    // inherited four-argument form used for the header.
                    setBaseInfo(s);
                }
            });
            RequestData.getVedioList(true, this, "1", "1", "", "", "", strSceneryCode, new RequestData.RequestInterface() {
                @Override
                public void returnData(String s) {
                    Log.e(s);
                    try {
                        // Only the first element of the "data" array is read. If the array is
                        // empty, the call throws, the catch below swallows it, and the grid and
                        // title are left as they were.
                        JSONObject jsonObject = new JSONObject(s).getJSONArray("data").getJSONObject(0);
                        if (HelpUtils.isnotNull(jsonObject.get("mname"))) {
                            // "mname" holds names joined by '&', escaped here for the regex split.
                            // "a&b&c" gives three entries, so the title reads 监控视频（3） and the
                            // adapter gets all three.
                            useVedios = jsonObject.get("mname").toString().split("\\&");
                            tvVedioTotal.setText("监控视频（" + useVedios.length + "）");
                            mGrideView.setVisibility(View.VISIBLE);
                            mGrideView.setAdapter(new VedioGvAdapter(useVedios, SceneryDetailActivity.this));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed video request changes nothing on screen.
                @Override
                public void returnFailer(int type) {
                }
            });
        } else {
            ShowToast.showText("抱歉，数据传递有误~");
            finish();
        }

    }

    /**
     * 初始化景区信息
     *
     * @param detail 详情
     */
    protected void setBaseInfo(String detail) {
        try {
            // org.json's get throws when a key is absent. A missing key therefore jumps straight
            // to the catch, and every view after that point stays unfilled.
            JSONObject jsonObject = new JSONObject(detail);
            if (HelpUtils.isnotNull(jsonObject)) {
                // Each field has a placeholder for an empty value, such as "未知" for the name or
                // the R.string.search_city text for the city.
                scenicName = HelpUtils.isnotNull(jsonObject.get("name")) ? jsonObject.getString("name") : "未知";
                city = HelpUtils.isnotNull(jsonObject.get("cityname")) ? jsonObject.getString("cityname") : getResources().getString(R.string.search_city);
                // Replaces the generic "景区详情" header set in onCreate with the parsed scenic name.
                setBaseInfo(scenicName, true, "", null);
                // Unlike the other fields, regionid has no fallback, so an absent key ends parsing
                // here.
                regionid = jsonObject.getString("regionid");
                //初始化天气
                weatherDesc = HelpUtils.isnotNull(jsonObject.get("wt")) ? jsonObject.getString("wt") : "未知天气";
                tvWeatherDesc.setText(weatherDesc);
                String wind = HelpUtils.isnotNull(jsonObject.get("wind")) ? jsonObject.getString("wind") : "未知风向";
                String temForLow = HelpUtils.isnotNull(jsonObject.get("t2")) ? jsonObject.getString("t2") : "0";
                String temForHeight = HelpUtils.isnotNull(jsonObject.get("t1")) ? jsonObject.getString("t1") : "0";
                // The high value t1 comes first. For example, t1 "20", t2 "5" and wind "北风" give
                // "20~5℃   北风".
                tempAndWind = temForHeight + "~" + temForLow + "℃   " + wind;
                tvTemprature.setText(tempAndWind);
                String currentPersons = HelpUtils.isnotNull(jsonObject.get("real")) ? jsonObject.getString("real") : "0";
                tvCurrentPersons.setText(currentPersons);
                String maxPersons = HelpUtils.isnotNull(jsonObject.get("maxpeople")) ? jsonObject.getString("maxpeople") : "0";
                tvMaxTourise.setText(maxPersons);
                String grandPersons = HelpUtils.isnotNull(jsonObject.get("allpeople")) ? jsonObject.getString("allpeople") : "0";
                // Strips the unit so that "1200人" is shown as "1200".
                tvGrandPersons.setText(grandPersons.replace("人", ""));
                //景区图片
                if (HelpUtils.isnotNull(jsonObject.get("urlphoto"))) {
                    setImages(jsonObject.getString("urlphoto"));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化查看景区图片
     *
     * @param picUri 图片地址
     */
    protected void setImages(String picUri) {
        try {
            // The single photo URL is wrapped in a one-element array for the page-view helper.
            String[] urls = new String[]{picUri};
            PhoneUtils.setImagesPageView2(images, urls,
                    false, true, com.amap.api.navi.R.dimen.navi_header_f_s_40, com.amap.api.navi.R.dimen.navi_header_margin_bottom, 6,
                    6, 20, 0, new ViewpageLookfunClickinterface() {
                        // Tapping the image triggers no action from this screen.
                        @Override
                        public void returnclick(int clickNum) {
                        }
                    }, HelpUtils.getIntOnlyOne());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network both targets are blocked, and a toast explains why.
        if (InitMainApplication.gethaveNet()) {
            switch (v.getId()) {
                case R.id.scenery_detail_ll_weather:
                    Bundle bundle = new Bundle();
                    bundle.putString("resourceCode", strSceneryCode);
                    // scenicName stays null until setBaseInfo has parsed the detail response, so
                    // an early tap passes null.
                    bundle.putString("scenryName", scenicName);
                    PhoneUtils.hrefActivity(this, new WeatherActivity(), bundle, 0);
                    break;
                case R.id.scenery_detail_ib_href://门禁实时人数H5
                    // Builds the URL of a local asset page rather than a remote one.
                    StringBuffer sb = new StringBuffer();
                    // The page reads the scenic code as resourcecode; the name is appended
                    // without URL encoding.
                    sb.append("file:///android_asset/web/scenicreal.html?resourcecode=").append(strSceneryCode).append("&sceneryName=").append(scenicName);
                    Log.e(scenicName);
                    // The page title is the scenic name followed by "门禁实时人数".
                    Common.href2WebPage(this, sb.toString(), scenicName + "门禁实时人数", true);

                    break;
                default:
                    break;
            }

        } else {
            ShowToast.showText(R.string.tip_for_no_network);
        }
    }
}
