/*
 * Registration screen that reads a three-level region tree from the asset china.txt, shows it in
 * three cascading spinners, and sends the entered user name, phone number and chosen region code
 * to RequestData.registInPhoneAndMac along with the mac string passed in the intent. The spinner
 * listeners share oneIndex, twoIndex and the strScenic* codes, and clickRegister reads those codes
 * later. For the 青海 and 四川 builds the region is a fixed code instead. The server reply either
 * opens ErrorTipsActivity with type 1 or 2, or calls skipPage, which starts several data loads and
 * opens TabMainActivity. onCreate must parse the data before the adapters exist and fill the
 * province adapter last.
 */
package com.dravevel.android.emergentpro.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.TabMainActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.common.RequestData;
import com.dravevel.android.emergentpro.splash.ErrorTipsActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtUser, mEtPhone;
    private Button mCancle, mQuest;
    private InputMethodManager imm;
    private String strUser;
    private String strPhone;
    private String macAddress;
    private Spinner mSpinner1, mSpinner2, mSpinner3;
    private ArrayAdapter<String> adapter1, adapter2, adapter3;
    /**
     * Positions currently selected in the province and city spinners; the city and district
     * listeners use them to index back into mData.
     */
    private int oneIndex = 0;
    private int twoIndex = 0;
    private int threeIndex = 0;
    /**
     * "-1" means no choice at this level; it is also the region of every "---" placeholder entry
     * that handleCitiesResponse inserts.
     */
    private String strScenicSheng = "-1";//省份
    private String strScenicShi = "-1";//城市
    private String strScenicQu = "-1";//区县
    private LinearLayout mll_City, mll_xian, mll_provice;
    /**
     * Parsed region tree, filled once from the asset; adapter1 receives the names in the same
     * order, so a province spinner position is also an index into this list.
     */
    private List<RegisterBean> mData = new ArrayList();
    /**
     * Region code sent with the registration, set in clickRegister either to a fixed code or to
     * the deepest chosen level.
     */
    private String mLastScenic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData fills mData, initView then creates the adapters, and setData needs both of
        // them, so these three calls must stay in this order.
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_register);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        initView();
        setData();
    }

    public RegisterActivity() {
    }

    private void initData() {
        try {
            // Any read or parse failure is only printed, so the province spinner may end up empty
            // or partly filled.
            InputStream open = getAssets().open("china.txt");
            handleCitiesResponse(readTextFromSDcard(open));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and ends each line with "\n", which leaves the JSON content
     * intact.
     */
    private String readTextFromSDcard(InputStream is) throws Exception {
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            buffer.append(str);
            buffer.append("\n");
        }
        return buffer.toString();
    }

    /**
     * Expects a JSON array of provinces, each with name, region and a child array of cities built
     * the same way, each city holding a child array of districts. Every non-empty child list gets
     * a "---" entry with region "-1" at position 0. For example, a province with two cities gets a
     * child list of three: "---", city A, city B. It returns false on the first parse error, and
     * the provinces already added stay in mData.
     */
    public boolean handleCitiesResponse(String response) {
        try {
            JSONArray jsonArray1 = new JSONArray(response);
            for (int index = 0; index < jsonArray1.length(); index++) {
                RegisterBean registerBean = new RegisterBean();
                JSONObject jsonObject1 = jsonArray1.getJSONObject(index);
                registerBean.setName(jsonObject1.getString("name"));
                registerBean.setRegion(jsonObject1.getString("region"));
                JSONArray jsonArray2 = jsonObject1.getJSONArray("child");
                // When the child array is empty, setChild is never called for this province, so
                // its child list is not set.
                if (jsonArray2.length() >= 1) {
                    List<RegisterBean.ChildBeanX> mList = new ArrayList();
                    RegisterBean.ChildBeanX childBeanX = new RegisterBean.ChildBeanX();
                    childBeanX.setName("---");
                    childBeanX.setRegion("-1");
                    mList.add(childBeanX);
                    for (int index2 = 0; index2 < jsonArray2.length(); index2++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(index2);
                        RegisterBean.ChildBeanX cb1 = new RegisterBean.ChildBeanX();
                        cb1.setName(jsonObject2.getString("name"));
                        cb1.setRegion(jsonObject2.getString("region"));
                        JSONArray jsonArray3 = jsonObject2.getJSONArray("child");
                        // The same rule applies to districts: a city with an empty child array
                        // keeps an unset child list, and SpinnerSelectedListener2 checks for that
                        // case.
                        if (jsonArray3.length() >= 1) {
                            List<RegisterBean.ChildBeanX.ChildBean> mList1 = new ArrayList();
                            RegisterBean.ChildBeanX.ChildBean cb2 = new RegisterBean.ChildBeanX.ChildBean();
                            cb2.setName("---");
                            cb2.setRegion("-1");
                            mList1.add(cb2);
                            for (int index3 = 0; index3 < jsonArray3.length(); index3++) {
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(index3);
                                RegisterBean.ChildBeanX.ChildBean cb3 = new RegisterBean.ChildBeanX.ChildBean();
                                cb3.setName(jsonObject3.getString("name"));
                                cb3.setRegion(jsonObject3.getString("region"));
                                mList1.add(cb3);
                            }
                            cb1.setChild(mList1);
                        }
                        mList.add(cb1);
                    }
                    registerBean.setChild(mList);
                }
                mData.add(registerBean);
            }
        } catch (Exception e) {
            Log.e(e.toString());
            return false;
        }
        return true;
    }

    /**
     * Adds the names in list order, keeping province spinner position equal to the mData index.
     */
    private void setData() {
        for (int index = 0; index < mData.size(); index++) {
            adapter1.add(mData.get(index).getName());
        }
        adapter1.notifyDataSetChanged();
    }

    private void initView() {
        setBaseInfo("用户注册", false, "", null);
        // macAddress is set only when the "macstr" extra passes HelpUtils.isnotNull; otherwise it
        // stays null and is sent as null.
        if (HelpUtils.isnotNull(getIntent().getStringExtra("macstr"))) {
            macAddress = getIntent().getStringExtra("macstr");
        }
        mCancle = (Button) findViewById(R.id.regester_cancle1);
        mQuest = (Button) findViewById(R.id.regester_quest);
        mEtUser = (EditText) findViewById(R.id.register_name);
        mEtPhone = (EditText) findViewById(R.id.register_phone);
        mll_City = (LinearLayout) findViewById(R.id.ll_city);
        mll_xian = (LinearLayout) findViewById(R.id.ll_xian);
        mll_provice = (LinearLayout) findViewById(R.id.ll_peovice);
        mCancle.setOnClickListener(this);
        mQuest.setOnClickListener(this);
        initSpinner1();
        initSpinner2();
        initSpinner3();
        // With this APPID or with CITYNAME 四川, all three region rows are hidden. For 四川,
        // clickRegister then uses a fixed region code and ignores the spinners.
        if (Config.APPID.equals("25543")||Config.CITYNAME.equals("四川")) {
            mll_City.setVisibility(View.GONE);
            mll_xian.setVisibility(View.GONE);
            mll_provice.setVisibility(View.GONE);
        } else {
            mll_City.setVisibility(View.VISIBLE);
            mll_xian.setVisibility(View.VISIBLE);
            mll_provice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts with a single "---" entry so the district spinner shows a placeholder before any city
     * is chosen.
     */
    private void initSpinner3() {
        mSpinner3 = (Spinner) findViewById(R.id.activity_register_spinner3);
        adapter3 = new ArrayAdapter(this, R.layout.item_spinnery, R.id.ytv_spinner);
        adapter3.setDropDownViewResource(R.layout.item_spinnerypre);
        adapter3.add("---");
        mSpinner3.setAdapter(adapter3);
        mSpinner3.setOnItemSelectedListener(new SpinnerSelectedListener3());
    }

    /**
     * Starts with a single "---" entry; SpinnerSelectedListener1 replaces it with the chosen
     * province's cities.
     */
    private void initSpinner2() {
        mSpinner2 = (Spinner) findViewById(R.id.activity_register_spinner2);
        adapter2 = new ArrayAdapter(this, R.layout.item_spinnery, R.id.ytv_spinner);
        adapter2.setDropDownViewResource(R.layout.item_spinnerypre);
        adapter2.add("---");
        mSpinner2.setAdapter(adapter2);
        mSpinner2.setOnItemSelectedListener(new SpinnerSelectedListener2());
    }

    /**
     * Starts empty; setData adds the province names after initData has parsed them.
     */
    private void initSpinner1() {
        mSpinner1 = (Spinner) findViewById(R.id.activity_register_spinner1);
        adapter1 = new ArrayAdapter(this, R.layout.item_spinnery, R.id.ytv_spinner);
        adapter1.setDropDownViewResource(R.layout.item_spinnerypre);
        mSpinner1.setAdapter(adapter1);
        mSpinner1.setOnItemSelectedListener(new SpinnerSelectedListener1());
    }

    /**
     * On a province pick it records the index and the province code, rebuilds the city list from
     * that province's child list, and moves the city spinner back to position 0, the "---"
     * placeholder.
     */
    class SpinnerSelectedListener1 implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            oneIndex = position;
            adapter2.clear();
            strScenicSheng = mData.get(position).getRegion();
            for (int index = 0; index < mData.get(position).getChild().size(); index++) {
                adapter2.add(mData.get(position).getChild().get(index).getName());
            }
            adapter2.notifyDataSetChanged();
            mSpinner2.setSelection(0, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * Looks up the city through oneIndex, stores its code, and fills the district spinner from its
     * child list. If the city has no districts, the spinner gets a lone "---". For example,
     * picking the placeholder at position 0 gives strScenicShi "-1" and a district spinner showing
     * only "---".
     */
    class SpinnerSelectedListener2 implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            twoIndex = position;
            adapter3.clear();
            strScenicShi = mData.get(oneIndex).getChild().get(position).getRegion();
            if (HelpUtils.isnotNull(mData.get(oneIndex).getChild().get(position).getChild())) {
                for (int index = 0; index < mData.get(oneIndex).getChild().get(position).getChild().size(); index++) {
                    adapter3.add(mData.get(oneIndex).getChild().get(position).getChild().get(index).getName());
                }
            } else {
                adapter3.add("---");
            }
            adapter3.notifyDataSetChanged();
            mSpinner3.setSelection(0, true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Reads the district code through oneIndex and twoIndex. When the chosen city has no district
     * list, the spinner holds only "---", so the code is reset to "-1".
     */
    class SpinnerSelectedListener3 implements android.widget.AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (HelpUtils.isnotNull(mData.get(oneIndex).getChild().get(twoIndex).getChild())) {
                strScenicQu = mData.get(oneIndex).getChild().get(twoIndex).getChild().get(position).getRegion();
            } else {
                strScenicQu = "-1";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //取消
            case R.id.regester_cancle1:
                exit();
                break;
            //提交注册
            case R.id.regester_quest:
                clickRegister();
                break;
        }
    }

    /***
     * 点击提交按钮-注册用户
     **/
    private void clickRegister() {
        // Both values are trimmed first, so input made only of spaces counts as empty in the
        // checks below.
        strUser = mEtUser.getText().toString().trim();
        strPhone = mEtPhone.getText().toString().trim();
        // In these two builds the spinners are ignored and mLastScenic gets a fixed code chosen by
        // CITYNAME. The name, phone and phone pattern are checked in that order, and each failed
        // check stops with a toast.
        if(Config.CITYNAME.equals("青海")||Config.CITYNAME.equals("四川")){
            if(Config.CITYNAME.equals("青海")){
                mLastScenic = "630000";
            }else if(Config.CITYNAME.equals("四川")){
                mLastScenic = "510000";
            }
            if (!HelpUtils.isnotNull(strUser)) {
                ShowToast.showText("用户名不能为空");
                return;
            }
            if (!HelpUtils.isnotNull(strPhone)) {
                ShowToast.showText("电话号码不能为空");
                return;
            }

            // Accepts 11 digits: "1", then one of 3, 4, 5, 7 or 8, then nine more digits. For
            // example, "13812345678" passes, while "16812345678" fails on the second digit. On a
            // mismatch the field is cleared.
            if (!strPhone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                mEtPhone.setText("");
                ShowToast.showText("请输入正确的联系方式");
                return;
            }
            // Parses data.flag and data.hint from the reply. A true flag with the registered hint
            // opens ErrorTipsActivity with type 1, a true flag with the updated hint goes to
            // skipPage, and anything else opens type 2. In each of these cases the screen
            // finishes. A JSON error is only printed and the screen stays open.
            RequestData.registInPhoneAndMac(macAddress, strPhone, strUser, mLastScenic, new RequestData.RequestInterface() {
                @Override
                public void returnData(String jsonData) {
                    Log.e(jsonData);
                    try {
                        JSONObject jo = new JSONObject(jsonData);
                        JSONObject data = jo.getJSONObject("data");
                        boolean flag = data.getBoolean("flag");
                        String hint = data.getString("hint");
                        Log.e("flag---" + flag);
                        if (flag && hint.equals("注册成功")) {
                            ShowToast.showText("注册成功请等待审核...");
                            Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                            accessFailure.putExtra("type", 1);
                            startActivity(accessFailure);
                            finish();
                        } else if (flag && hint.equals("更新成功")) {
                            skipPage();
                        } else {
                            ShowToast.showText("未知错误...");
                            Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                            accessFailure.putExtra("type", 2);
                            startActivity(accessFailure);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request always shows the failure toast, opens ErrorTipsActivity with
                // type 2 and finishes, whatever the error code.
                @Override
                public void returnFailer(int errorCode) {
                    ShowToast.showText("数据提交失败，请稍后再试！");
                    Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                    accessFailure.putExtra("type", 2);
                    startActivity(accessFailure);
                    finish();
                }
            });
        }else {
            // Here a name, a phone and at least a province are all required before anything is
            // sent. The region sent is the deepest level picked.
            if (HelpUtils.isnotNull(strUser) && HelpUtils.isnotNull(strPhone) && !strScenicSheng.equals("-1")) {
                // 取已选择的最下一级区域
                if (!strScenicSheng.equals("-1") && strScenicShi.equals("-1") && strScenicQu.equals("-1")) {
                    mLastScenic = strScenicSheng;
                } else if (!strScenicSheng.equals("-1") && !strScenicShi.equals("-1") && strScenicQu.equals("-1")) {
                    mLastScenic = strScenicShi;
                } else if (!strScenicSheng.equals("-1") && !strScenicShi.equals("-1") && !strScenicQu.equals("-1")) {
                    mLastScenic = strScenicQu;
                }
                // In this branch the phone pattern is checked only after the region has been
                // chosen, unlike the fixed-region branch.
                if (!strPhone.matches("^(1(([34578][0-9])))\\d{8}$")) {
                    mEtPhone.setText("");
                    ShowToast.showText("请输入正确的联系方式");
                    return;
                }

                // Same reply handling as the fixed-region branch: type 1 on registration, skipPage
                // on update, and type 2 otherwise or on failure.
                RequestData.registInPhoneAndMac(macAddress, strPhone, strUser, mLastScenic, new RequestData.RequestInterface() {
                    @Override
                    public void returnData(String jsonData) {
                        Log.e(jsonData);
                        try {
                            JSONObject jo = new JSONObject(jsonData);
                            JSONObject data = jo.getJSONObject("data");
                            boolean flag = data.getBoolean("flag");
                            String hint = data.getString("hint");
                            Log.e("flag---" + flag);
                            if (flag && hint.equals("注册成功")) {
                                ShowToast.showText("注册成功请等待审核...");
                                Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                                accessFailure.putExtra("type", 1);
                                startActivity(accessFailure);
                                finish();
                            } else if (flag && hint.equals("更新成功")) {
                                skipPage();
                            } else {
                                ShowToast.showText("未知错误...");
                                Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                                accessFailure.putExtra("type", 2);
                                startActivity(accessFailure);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void returnFailer(int errorCode) {
                        ShowToast.showText("数据提交失败，请稍后再试！");
                        Intent accessFailure = new Intent(RegisterActivity.this, ErrorTipsActivity.class);
                        accessFailure.putExtra("type", 2);
                        startActivity(accessFailure);
                        finish();
                    }
                });
            } else if (!HelpUtils.isnotNull(strUser)) {
                ShowToast.showText("用户名不能为空");
            } else if (!HelpUtils.isnotNull(strPhone)) {
                ShowToast.showText("电话号码不能为空");
            } else if (strScenicSheng.equals("-1")) {
                ShowToast.showText("至少选择一个省份");
            }
        }

    }

    /**
     * Finishes this screen and then every activity held in InitMainApplication.allACTIVITY, when
     * that list is not empty.
     */
    private void exit() {
        List<Activity> allACTIVITY = InitMainApplication.allACTIVITY;
        this.finish();
        if (HelpUtils.isnotNull(allACTIVITY)) {
            for (int i = 0; i < allACTIVITY.size(); i++) {
                allACTIVITY.get(i).finish();
            }
        }
    }

    /**
     * Calls several RequestData loaders, some of them with null callbacks, then opens
     * TabMainActivity through PageHelper and finishes, so back does not return to registration.
     */
    protected void skipPage() {
        RequestData.getIndexInfo(null, Constant1.ALLSECENICSURL);
        RequestData.getVedioCity(null);
        RequestData.getCitys(RegisterActivity.this, null);
        RequestData.getTypes(RegisterActivity.this, 1, null);
        RequestData.getTypes(RegisterActivity.this, 2, null);
        RequestData.getTypes(RegisterActivity.this, 3, null);
        RequestData.getTypes(RegisterActivity.this, 4, null);
        RequestData.getAllScenic(this);
        PageHelper.startActivity(this, new TabMainActivity());
        finish();
    }


    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the back key's release. A press more than 2000 ms after the previous one
        // shows the hint and records the time, and a press within 2000 ms closes the app. For
        // example, presses at 10000 and 11500 are 1500 ms apart, so the second one closes it.
        // Returning true keeps the default back handling from finishing the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ShowToast.showText("再按一次退出!");
                exitTime = System.currentTimeMillis();
            } else {
                PhoneUtils.closeApp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
