/*
 * Reports a visitor count for one scenic spot. On create it loads the spot list into EType
 * entries. The user then picks a spot in a radio dialog that returns its code, name and capacity,
 * picks a date in a bottom time picker, and types a count. These choices are kept in the fields
 * startdate, selectedScenic, mScenicName, mMaxPeople and mNowPeople, which the commit button
 * checks before updata posts them. The spot dialog needs getScenicData to have filled list first;
 * until a non-empty reply arrives, list stays null.
 */
package com.dravevel.android.emergentpro.updata;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dravevel.android.emergentpro.EmptyUtils;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.zDataUtil;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JsonParseUtil;

public class UpdataScenicActivity extends BaseActivity {
    private EditText et_scenic_num;
    private TextView tv_time;
    private Button btn_commit;

    private TimePickerView pvTimeStart;
    /**
     * Selected date plus the current hour, such as yyyy-MM-dd 14; empty until a date is picked,
     * which the commit check relies on.
     */
    private String startdate = "";
    private Button fragment_collect_tv_scenic;
    /**
     * Name of the chosen spot, set together with selectedScenic in the dialog callback.
     */
    private String mScenicName = "";
    private TextView tv_max_people;
    /**
     * Capacity of the chosen spot as text, emptied when the chosen spot has none.
     */
    private String mMaxPeople = "";
    /**
     * Visitor count read from the input box on each commit press.
     */
    private String mNowPeople = "";
    //是否加载成功
    private boolean isScenicSuccess = false;
    /**
     * resourcecode of the chosen spot. It is empty for a spot whose code was missing, and then
     * commit is blocked with the choose-spot toast.
     */
    private String selectedScenic = "";
    /**
     * Spot entries for the radio dialog, built by initDialogData and replaced by the list the
     * dialog returns.
     */
    private ArrayList<EType> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_updata_scenic);
        setBaseInfo("景区上报", true, "", null);
        initView();
        // The picker is built in onCreate before the user can tap tv_time, whose listener calls
        // pvTimeStart.show().
        initTimePicker();
        getScenicData();
    }

    private void getScenicData() {
        // Fetches page 1 with a page size of 1000 and an empty region, so at most 1000 spots reach
        // the dialog.
        OkHttpUtils
                .get()
                .url(Constant1.SCENERYLISTURL)
                .addParams("region", "")
                .addParams("authcode", InitMainApplication.AUTHCODE)
                .addParams("pageNo", "1")
                .addParams("pageSize", "1000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request leaves list unchanged.
                        isScenicSuccess = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(response);
                        try {
                            JSONObject object = JSONObject.parseObject(response);
                            // A reply without a data array throws on size() and lands in the
                            // catch, like any other parse failure.
                            JSONArray array = object.getJSONArray("data");
                            if (array.size() > 0) {
                                isScenicSuccess = true;
                                // The raw reply string is handed on and parsed again into maps
                                // there.
                                initDialogData(response);
                            } else {
                                isScenicSuccess = false;
                            }
                        } catch (Exception e) {
                            isScenicSuccess = false;
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_max_people = (TextView) findViewById(R.id.tv_max_people);
        et_scenic_num = (EditText) findViewById(R.id.et_scenic_num);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTimeStart.show();
            }
        });
        fragment_collect_tv_scenic = (Button) findViewById(R.id.fragment_collect_tv_scenic);
        fragment_collect_tv_scenic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScenicsDialog();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked later; the trimmed text is sent as typed.
                mNowPeople = et_scenic_num.getText().toString().trim();
                // All five values must be non-empty to post. Otherwise the branches below test
                // them in order and toast only for the first empty one; with no date and no count,
                // just the date message shows.
                if (HelpUtils.isnotNull(startdate) && HelpUtils.isnotNull(selectedScenic) && HelpUtils.isnotNull(mMaxPeople) && HelpUtils.isnotNull(mNowPeople) && HelpUtils.isnotNull(mScenicName)) {
                    updata();
                } else if (!HelpUtils.isnotNull(startdate)) {
                    ShowToast.showText("请选择日期!");
                } else if (!HelpUtils.isnotNull(selectedScenic)) {
                    ShowToast.showText("请选择景区!");
                } else if (!HelpUtils.isnotNull(mMaxPeople)) {
                    // An empty capacity comes from the chosen spot having no maxBearing, not from
                    // anything the user left out.
                    ShowToast.showText("景区最大承载量未返回!");
                } else if (!HelpUtils.isnotNull(mNowPeople)) {
                    ShowToast.showText("请填写游客数量!");
                } else if (!HelpUtils.isnotNull(mScenicName)) {
                    ShowToast.showText("请选择景区!");
                }
            }
        });
    }

    private void updata() {
        // The upload dialog is closed by hand in both onError and onResponse, since this callback
        // has no onAfter.
        ShowCountdownDialog.showDialog(this, "正在上传...", "数据获取出错，请稍后再试", 25);
        OkHttpUtils
                .post()
                .url(Constant1.REPORT_SCENIC_OTHERURL)
                .addParams("name", mScenicName)
                .addParams("resourcecode", selectedScenic)
                .addParams("realpeopleInto", mNowPeople)
                .addParams("realpeople", mNowPeople)
                .addParams("capacity", mMaxPeople)
                .addParams("time", startdate)
                .addParams("source", "dataSources_report")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ShowCountdownDialog.hideDialog();
                        Log.e("-->" + e.getMessage());
                        ShowToast.showText("请求错误!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(response);
                        ShowCountdownDialog.hideDialog();
                        try {
                            JSONObject object = JSONObject.parseObject(response);
                            // A reply without status throws on equals below and shows the
                            // parse-error toast.
                            String status = object.getString("status");
                            String message = object.getString("message");
                            // On success the server message is shown and the screen closes.
                            // Otherwise the message shows and the form keeps its values for
                            // another try.
                            if (status.equals("success")) {
                                ShowToast.showText(message);
                                finish();
                            } else {
                                ShowToast.showText(message);
                            }
                        } catch (Exception e) {
                            ShowToast.showText("解析错误!");
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initDialogData(String data) {
        // An empty reply leaves list untouched.
        if (HelpUtils.isnotNull(data)) {
            Map<String, Object> resultMap;
            // The data entry is cast to a list of string maps, so each spot's name, maxBearing and
            // resourcecode are read as strings.
            resultMap = JsonParseUtil.json2Map(data);
            // work out content by resultMap
            List<Map<String, String>> array = (List<Map<String, String>>) resultMap
                    .get("data");

            // A new list replaces any earlier one on each non-empty load.
            list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                EType info = new EType();
                info.setKey(array.get(i).get("name"));
                info.setMax(array.get(i).get("maxBearing"));
                // Only the first spot starts marked selected. This marks the radio entry but
                // leaves selectedScenic and mScenicName empty until the dialog callback fires.
                if (i == 0) {
                    info.setSelect(true);
                } else {
                    info.setSelect(false);
                }
                // A missing or empty resourcecode becomes an empty value, which later fails the
                // selectedScenic check on commit.
                if (EmptyUtils.isNotEmpty(array.get(i).get("resourcecode")) && array.get(i).get("resourcecode") != null) {
                    Log.e("" + array.get(i).get("resourcecode"));
                    info.setValue(array.get(i).get("resourcecode"));
                } else {
                    info.setValue("");
                }
                list.add(info);
            }
        }
    }

    /**
     * 显示dialog
     */
    private void showScenicsDialog() {
        // The soft keyboard is hidden first, as the count box may still have focus.
        Common.hideInputWindow(this);
        // The callback's value, max and key are stored as the spot code, capacity and name.
        ShowDialog.showRadioDialog2(this, "选择景区", fragment_collect_tv_scenic, list, new ShowDialog.DialogInterfaceThree2() {
            @Override
            public void returnData(ArrayList<EType> list, String value, String max, String key) {
                selectedScenic = value;
                mScenicName = key;
                // Storing the returned list means the next open of the dialog is given that list.
                UpdataScenicActivity.this.list = list;
                // An empty max clears the previous spot's capacity and its label, so the report
                // is held back until a spot with a capacity is chosen.
                if (HelpUtils.isnotNull(max)) {
                    mMaxPeople = max;
                    tv_max_people.setText(max);
                } else {
                    mMaxPeople = "";
                    tv_max_people.setText("");
                }
            }
        });
    }

    private void initTimePicker() {
        // Selecting a date shows it as yyyy-MM-dd and builds startdate from it plus the current
        // hour.
        pvTimeStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_time.setText(getTime(date));
                // The current time string is split on a space, and its second part on colons. For
                // a value ending in 14:05:30 the field 14 is taken, giving startdate such as
                // yyyy-MM-dd 14.
                String strTime = zDataUtil.getNowDateTime();
                String[] split = strTime.split(" ");
                String beginTime = split[1];
                String[] split1 = beginTime.split(":");
                startdate = getTime(date) + " " + split1[0];
                Log.e("你的时间=》" + strTime);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true) // 是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();
        Dialog mDialog = pvTimeStart.getDialog();

        // When a dialog exists, the picker container spans the full width at the bottom with no
        // side margins.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTimeStart.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // The window slides in, sits at the bottom and dims what is behind it only
                // lightly, at 0.1.
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示、
        // Creates a new formatter on each call, using the default locale and time zone; it keeps
        // the date part only, in yyyy-MM-dd form.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
