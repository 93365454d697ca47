/*
 * Renders guide records (each a HashMap of server fields) into item_guide rows for a list widget.
 * getView inflates or reuses a row, keeps its child views in a ViewHolder stored as the row's tag,
 * then fills the portrait, certificate number, level, phone and name. It also fills either agency
 * and team or language and gender, depending on Config.APPID. A missing value, or the literal
 * value "无", is shown as "暂无". Tapping the phone text opens DialogUtils' phone dialog for that
 * row's number.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.dialog.DialogUtils;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 导游的列表
 */
public class GuideOrLeaderAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private RequestManager glideRequest;
    /**
     * Backing rows, held by reference; while null, getCount reports zero rows.
     */
    private ArrayList<HashMap<String, Object>> mListItem;
    private Activity activity ;
    /**
     * Scratch reference to the row being bound, overwritten on every getView call, so it carries
     * nothing between rows.
     */
    HashMap<String,Object> item = null;//单项


    public GuideOrLeaderAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
        this(activity);
        this.mListItem = mListItem;
    }

    /**
     * Sets up the inflater, Glide and activity but leaves mListItem null, so the list shows no
     * rows.
     */
    public GuideOrLeaderAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        // Bound to the activity's lifecycle and reused for every portrait load.
        glideRequest = Glide.with(activity);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (mListItem!=null){
            return mListItem.size();
        }
        return 0;
    }

    @Override
    public HashMap<String, Object> getItem(int i) {
        return mListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A null view means no recycled row exists, so one is inflated and its holder attached as
        // the tag. Otherwise the recycled holder is reused, which is why every field below is set
        // again for each position.
        if (view == null) {
            view = inflater.inflate(R.layout.item_guide, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        /*创建数据*/
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(i);
            String guideCode;
            if (HelpUtils.isnotNull(item)) {

                /*头像*/
                String photo = "" + item.get("photo");
                // Absolute http or https paths load as given, and anything else is treated as
                // relative, e.g. "upload/a.jpg" loads Constant1.URL + "upload/a.jpg". The
                // placeholder and error drawable come from the static SplashActivity.infoConfig,
                // which must already be set.
                if (photo.startsWith("http://")||photo.startsWith("https://")){
                    glideRequest.load(item.get("photo")).placeholder(SplashActivity.infoConfig.getDrawable()).error(SplashActivity.infoConfig.getDrawable()).into(viewHolder.nivPortrait);
                }else {
                    glideRequest.load(Constant1.URL + item.get("photo")).placeholder(SplashActivity.infoConfig.getDrawable()).error(SplashActivity.infoConfig.getDrawable()).into(viewHolder.nivPortrait);
                }

                /*资格证*/
                guideCode=HelpUtils.isnotNull(item.get("tourcard"))?""+item.get("tourcard"):"暂无";
                // Both a missing tourcard and a tourcard of "无" display as " 导游证号：暂无".
                viewHolder.tvCode.setText(" 导游证号："+(guideCode.equals("无")?"暂无":""+guideCode));

                /*级别*/
                String cls="";
                // guideLevel_1 to guideLevel_4 map to the four grade labels, e.g. "guideLevel_3"
                // gives 【高级】. A present but unrecognised code leaves cls empty, so the level text
                // is blank, while a missing value shows 【未知】.
                if (HelpUtils.isnotNull(item.get("levels"))) {
                    String guideLevelCls = "" + item.get("levels");
                    if ("guideLevel_1".equals(guideLevelCls)) {
                        cls = "【初级】";
                    } else if ("guideLevel_2".equals(guideLevelCls)) {
                        cls = "【中级】";
                    } else if ("guideLevel_3".equals(guideLevelCls)) {
                        cls = "【高级】";
                    } else if ("guideLevel_4".equals(guideLevelCls)) {
                        cls = "【特级】";
                    }
                }else {
                    cls = "【未知】";
                }
                viewHolder.tvLevel.setText(cls);

                /*旅行社  暂无 or null*/
                String guideTourName =HelpUtils.isnotNull(item.get("travel"))?""+item.get("travel"):"暂无";
                guideTourName =guideTourName.equals("无")?"暂无":""+guideTourName;

                /*联系电话  暂无 or null*/
                String guideTourPhone=HelpUtils.isnotNull(item.get("phone"))?""+item.get("phone"):"暂无";
                viewHolder.tvPhone.setText("联系电话："+(guideTourPhone.equals("无")?"暂无":""+guideTourPhone));

                /*姓名*/
                String guideName=HelpUtils.isnotNull(item.get("name"))?""+item.get("name"):"暂无";
                viewHolder.tvName.setText(guideName.equals("无")?"暂无":""+guideName);

                // Team, language and gender are read for both branches below, though each branch
                // displays only two of them.
                String teamName=HelpUtils.isnotNull(item.get("tname"))?""+item.get("tname"):"暂无";

                String mLangauge=HelpUtils.isnotNull(item.get("language"))?""+item.get("language"):"暂无";
                // Only when Config.APPID equals the value tested next are the agency and team rows
                // relabelled through tv_compay_tag and tv_toure and reused for language and
                // gender.
                String mGender=HelpUtils.isnotNull(item.get("gender"))?""+item.get("gender"):"暂无";
                /*该APPID显示语种和性别*/
                if (Config.APPID.equals("53342")){
                    //语种 性别
                    viewHolder.tv_compay_tag.setText("语种:");
                    viewHolder.tv_toure.setText("性别:");

                    viewHolder.tvCompany.setText(mLangauge);
                    viewHolder.tvTeam.setText(mGender);
                }else {
                    //正常
                    guideTourName=guideTourName.endsWith("公")?guideTourName+"司":guideTourName;

                    // In the default branch, an agency name ending in "公" gets "司" appended, e.g.
                    // "某旅行社有限公" becomes "某旅行社有限公司". A team of "无" shows "暂无".
                    viewHolder.tvCompany.setText(guideTourName);
                    viewHolder.tvTeam.setText(!teamName.equals("无")?""+teamName:"暂无");
                }

                // Copied into a final local so the anonymous listener captures this row's number.
                // The listener is replaced on each bind, so a recycled row dials the number it now
                // shows.
                final String phone=guideTourPhone;

                viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showPhoneDialog(activity, phone);
                    }
                });

            }
        }

        return view;
    }

    /**
     * Resolves the row's child views once per inflated row, so rebinding skips repeated
     * findViewById lookups.
     */
    static class ViewHolder {

        private ImageView nivPortrait;
        private TextView tvName;
        private TextView tvLevel;
        private TextView tvCode;
        private TextView tvPhone;
        private TextView tvCompany;
        private TextView tv_compay_tag;
        private TextView tvTeam;
        private TextView tv_toure;

        public ViewHolder(View view) {
            nivPortrait = (ImageView) view.findViewById(R.id.item_guide_niv_portrait);
            tvName = (TextView) view.findViewById(R.id.item_guide_tv_name);
            tvLevel = (TextView) view.findViewById(R.id.item_guide_tv_level);
            tvCode = (TextView) view.findViewById(R.id.item_guide_tv_code);
            tvPhone = (TextView) view.findViewById(R.id.item_guide_tv_phone);
            tvCompany = (TextView) view.findViewById(R.id.item_guide_tv_company);
            tv_compay_tag=(TextView)view.findViewById(R.id.tv_compay_tag);
            tvTeam = (TextView) view.findViewById(R.id.item_guide_leader_tv_team);
            tv_toure=(TextView)view.findViewById(R.id.tv_toure);
        }
    }
}
