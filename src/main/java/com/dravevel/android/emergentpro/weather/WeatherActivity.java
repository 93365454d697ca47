/*
 * Shows a forecast list and a search list in the same place, swapping which ListView is visible.
 * initData decides once, from the intent, whether the screen works on scenic spots or cities. That
 * flag then picks the search hint, the search adapter type, the search URL, the weather request
 * type and the keys read from a chosen row. Both lists are filled by parseList from the JSON text
 * the request callbacks return. A chosen row goes back through showWeather, which clears the old
 * forecast before asking for the new one.
 */
package com.dravevel.android.emergentpro.weather;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.dao.CityAdapter;
import com.dravevel.android.emergentpro.dao.WeatherAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

/**
 * Weather forecast of a scenic spot (extra "resourceCode") or of a city (extra "scenryName", a city
 * name). The search box lists other cities or spots; choosing one shows its weather.
 */
public class WeatherActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView tvName;
    private EditText etSearch;
    private ListView lvSearch, lvWeather;
    /**
     * Rows of the search list, shared with searchAdapter; onItemClick reads them by position, so
     * their order must match what the adapter shows.
     */
    private ArrayList<HashMap<String, Object>> searchItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Shared with weatherAdapter by reference, so clearing or refilling it and then calling
     * notifyDataSetChanged is how the forecast view updates.
     */
    private ArrayList<HashMap<String, Object>> weatherItems = new ArrayList<HashMap<String, Object>>();
    private CityAdapter searchAdapter;
    private WeatherAdapter weatherAdapter;
    // 有景区编号时为景区模式，否则为城市模式
    private boolean isScenic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_weather);
        setBaseInfo("天气", true, "", null);
        initView();
        // initView must run first, because initData uses etSearch and lvSearch and, through
        // showWeather, tvName and weatherAdapter.
        initData();
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.weather_tv_name);
        etSearch = (EditText) findViewById(R.id.weather_et_search);
        lvSearch = (ListView) findViewById(R.id.weather_lv_search);
        lvWeather = (ListView) findViewById(R.id.weather_lv_forecast);
        findViewById(R.id.weather_btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        weatherAdapter = new WeatherAdapter(this, weatherItems);
        lvWeather.setAdapter(weatherAdapter);
        lvSearch.setOnItemClickListener(this);
    }

    private void initData() {
        String name = getIntent().getStringExtra("scenryName");
        String resourceCode = getIntent().getStringExtra("resourceCode");
        // An empty or missing resourceCode means city mode, and scenryName is then taken as the
        // city name.
        isScenic = !TextUtils.isEmpty(resourceCode);
        etSearch.setHint(isScenic ? "输入景区名称" : "输入城市名称");
        searchAdapter = new CityAdapter(this, searchItems, isScenic ? CityAdapter.TYPE_SCENIC : CityAdapter.TYPE_CITY);
        lvSearch.setAdapter(searchAdapter);
        if (isScenic) {
            showWeather(name, resourceCode);
        } else {
            // City mode turns the name into a code first; a name absent from the cache yields the
            // project's own region code.
            showWeather(name, getCityCode(name));
        }
    }

    /**
     * City name to city code: looked up in the cached city list, else the project's own region.
     */
    private String getCityCode(String name) {
        try {
            // If the parse gives null, the loop does not run; parse errors are caught below. Both
            // paths end at the default region.
            JSONArray cities = JSON.parseArray(SpFile.getString("cities"));
            for (int i = 0; cities != null && i < cities.size(); i++) {
                // An exact, case-sensitive match on the stored name; the first matching row wins.
                if (cities.getJSONObject(i).getString("cityname").equals(name)) {
                    return cities.getJSONObject(i).getString("region");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing matches or anything throws, so city mode falls back to the
        // project's own region rather than an empty code.
        return SplashActivity.infoConfig.getRegion();
    }

    /**
     * Requests the forecast of one city (code) or scenic spot (resourcecode) and lists it, today first.
     */
    private void showWeather(String name, String code) {
        tvName.setText(HelpUtils.isnotNull(name) ? name : "");
        // Always switches back to the forecast view, even when no request follows.
        lvSearch.setVisibility(View.GONE);
        lvWeather.setVisibility(View.VISIBLE);
        // Clears the old forecast first, so the previous place's days never stay under the new
        // name while the request runs or after it fails.
        weatherItems.clear();
        weatherAdapter.notifyDataSetChanged();
        if (!HelpUtils.isnotNull(code)) {
            ShowToast.showText("暂无天气信息");
            return;
        }
        // Passes 1 in scenic mode and 0 in city mode, matching the kind of code being sent.
        RequestData.getWeather(this, code, Constant1.WEATHERURL, isScenic ? 1 : 0,
                new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String data) {
                        // Cleared again here, so the list holds only this answer, even if an
                        // earlier answer arrived in between.
                        weatherItems.clear();
                        weatherItems.addAll(parseList(data));
                        weatherAdapter.notifyDataSetChanged();
                        // An empty or unparsable answer gives an empty list from parseList and
                        // ends in the no-data toast.
                        if (weatherItems.size() < 1) {
                            ShowToast.showText("暂无天气信息");
                        }
                    }
                });
    }

    /**
     * Searches cities or scenic spots by name and shows them in place of the forecast.
     */
    private void search() {
        Common.hideInputWindow(this);
        // The query is trimmed and sent even when empty; no local check stops a blank search.
        String name = etSearch.getText().toString().trim();
        RequestData.getWeatherCityOrScenicList(this, name,
                isScenic ? Constant1.WEATHERSCENICLISTURL : Constant1.WEATHERCITYLISTURL,
                new RequestData.RequestOneInterface() {
                    @Override
                    public void returnData(String data) {
                        searchItems.clear();
                        searchItems.addAll(parseList(data));
                        searchAdapter.notifyDataSetChanged();
                        // With no hits the forecast stays visible and only a toast appears; with
                        // hits, the search list replaces the forecast.
                        if (searchItems.size() < 1) {
                            ShowToast.showText(isScenic ? "未找到相关景区" : "未找到相关城市");
                        } else {
                            lvWeather.setVisibility(View.GONE);
                            lvSearch.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * JSON array text to rows; nested objects stay JSON objects, so WeatherAdapter can read them back
     * as JSON text.
     */
    private ArrayList<HashMap<String, Object>> parseList(String data) {
        // Returns an empty list, never null, for null, empty or malformed text, so callers can
        // addAll without checks.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray array = JSON.parseArray(data);
            for (int i = 0; array != null && i < array.size(); i++) {
                // Each row copies the JSONObject's entries, so values keep their parsed types; for
                // example, {"region":"x"} gives a row whose region is the String x.
                list.add(new HashMap<String, Object>(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchItems directly, which holds because searchAdapter shows this same
        // list.
        HashMap<String, Object> item = searchItems.get(position);
        if (isScenic) {
            // Joining with "" turns a missing key into the text "null" rather than a null
            // reference.
            showWeather("" + item.get("sname"), "" + item.get("resourcecode"));
        } else {
            showWeather("" + item.get("cityname"), "" + item.get("region"));
        }
    }
}
