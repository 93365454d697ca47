/*
 * Shows the details of one hotel. onCreate binds the views and reads the hotel id from the
 * launching Intent, then requests that hotel's record over HTTP and fills each text view and a
 * WebView from the returned JSON. initView must run before getData, because the request URL is
 * built from strId and the callback writes into the bound views. A non-zero result code, or any
 * exception while reading the response, closes the screen with an error toast.
 */
package com.dravevel.android.emergentpro.hotel;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;

public class HotelDetailActivity extends BaseActivity {

	/**
	 * Filled only in the response callback; each shows its JSON field, or the placeholder 未知 when
	 * EmptyUtils.isNotEmpty rejects that field.
	 */
	private TextView tv_title, tv_bed, tv_fuz, tv_yij, tv_car;
	private TextView tv_leve, tv_type, tv_num, tv_time, tv_phone, tv_adress;
	private WebView mWeb;
	/**
	 * Hotel id sent as the id query parameter; it stays empty unless initView replaces it with the
	 * Intent's id extra.
	 */
	private String strId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_hotel_detail);
		setBaseInfo("酒店详情", true, "", null);
		initView();
		getData();
	}

	/**
	 * Issues an asynchronous GET, so this method returns at once and all view updates happen later
	 * in onResponse.
	 */
	private void getData() {
		OkHttpUtils
				.get()
				.url(Config.BASEURL + "appHotel/detail?authcode="
						+ "150600" + "&id=" + strId)
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject j = JSONObject.parseObject(response);
							// data is read before the code check but used only when code is 0.
							JSONObject data = j.getJSONObject("data");
							if (j.getIntValue("code") == 0) {
								tv_bed.setText(EmptyUtils.isNotEmpty(data
										.getString("totalBed"))
										? data.getString("totalBed") : "未知");
								// 负责人
								String phone = data.getString("phone");
								String emergphone = data.getString("emergphone");
								// Contact and phone are joined as name(phone), so contactor A with
								// phone 123 gives A(123); the phone is never shown alone, because
								// an empty contactor yields 未知.
								tv_fuz.setText(EmptyUtils.isNotEmpty(data
										.getString("contactor"))
										? data.getString("contactor") + "("
												+ phone + ")" : "未知");
								tv_yij.setText(EmptyUtils.isNotEmpty(data
										.getString("emergcontactor"))
										? data.getString("emergcontactor")
												+ "(" + emergphone + ")" : "未知");
								// 车位
								tv_car.setText(EmptyUtils.isNotEmpty(data
										.getString("chewei")) ? data
										.getString("chewei") + "个" : "未知");

								tv_title.setText(EmptyUtils.isNotEmpty(data
										.getString("name")) ? data
										.getString("name") : "未知");
								tv_leve.setText(EmptyUtils.isNotEmpty(data
										.getString("level"))
										? data.getString("level") : "未知");
								tv_type.setText(EmptyUtils.isNotEmpty(data
										.getString("type")) ? data
										.getString("type") : "未知");
								tv_num.setText(EmptyUtils.isNotEmpty(data
										.getString("roomcount"))
										? data.getString("roomcount") : "未知");
								tv_time.setText(EmptyUtils
										.isNotEmpty(data.getString("hotelSetTime"))
										? data.getString("hotelSetTime") : "未知");
								tv_phone.setText(EmptyUtils.isNotEmpty(data
										.getString("reservePhone"))
										? data.getString("reservePhone")
										: "未知");
								tv_adress.setText(EmptyUtils.isNotEmpty(data
										.getString("address"))
										? data.getString("address") : "未知");
								// The introduction also falls back to 未知, so the WebView always
								// gets some content when code is 0.
								String strcontent = EmptyUtils.isNotEmpty(data
										.getString("introduce")) ? data
										.getString("introduce") : "未知";
								// The charset is carried in the MIME type string, and the separate
								// encoding argument is null.
								mWeb.loadData(
										Utils.getNewContent(strcontent),
										"text/html; charset=UTF-8", null);
							} else {
								// A non-zero code closes the screen before the toast; the catch
								// below runs the same pair for malformed JSON or a missing data
								// object.
								finish();
								ShowToast.showText("获取数据出错!");
							}
						} catch (Exception ex) {
							finish();
							ShowToast.showText("获取数据出错!");
							ex.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		try {
			// Any exception here is logged and ignored, leaving strId at its initial empty string.
			strId = getIntent().getStringExtra("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bed = (TextView) findViewById(R.id.tv_bed);// 总床位
		tv_fuz = (TextView) findViewById(R.id.tv_fuz);// 负责人
		tv_yij = (TextView) findViewById(R.id.tv_yij);// 应急联系人
		tv_car = (TextView) findViewById(R.id.tv_car);// 车位
		tv_leve = (TextView) findViewById(R.id.tv_leve);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		mWeb = (WebView) findViewById(R.id.web_activity_details_content);
	}

}
