/*
 * Shows a contacts directory as a pull-to-refresh list, loaded one page at a time through
 * RequestData.getAddressData. A refresh (first load, pull down, or a tap on the no-data tip)
 * resets page to 1, and showList then replaces the rows. Pull-up and reaching the last row append
 * the next page. Each non-empty reply advances page and shows the list. An empty first page or a
 * failure switches the ViewAnimator to a tip child: 0 is the list, 1 is no data and 2 is no
 * network.
 */
package com.dravevel.android.emergentpro.address;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.RequestData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowToast;
import z.com.basic.adapter.CommonAdapter;
import z.com.basic.adapter.ViewHolder;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JsonParseUtil;
import z.com.systemutils.PhoneUtils;

public class AddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener
{

    private PullToRefreshListView mListView;
    private LinearLayout llNoData;
    private LinearLayout llNoNetwork;
    private ViewAnimator viewAnimator;
    /**
     * Compared with the loaded row count so that paging stops once the two match.
     */
    private int TOTAL = 0;
    /**
     * 1-based number of the next page to request; getData(true) resets it and showList advances
     * it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_address);
        initView();
        // The first load counts as a refresh, so it starts at page 1 and clears any rows.
        getData(true);
    }

    public void initView()
    {
        setBaseInfo("通讯录", true, "", null);
        mListView = (PullToRefreshListView) findViewById(R.id.refresh_list_address);
        llNoData = (LinearLayout) findViewById(R.id.ll_tip_no_data);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_tip_no_network);
        viewAnimator = (ViewAnimator) findViewById(R.id.va_address);
        mListView.setOnRefreshListener(this);
        llNoData.setOnClickListener(this);
        llNoNetwork.setOnClickListener(this);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {

            @Override
            public void onLastItemVisible()
            {
                int size = dataSource.size();
                // Another page is fetched only when the row count is a full multiple of the page
                // size 10. For example, 20 rows fetches page 3, while 25 rows shows the finished
                // toast.
                if (size >= 10 && size != TOTAL && size % 10 == 0)
                {
                    getData(false);
                }
                else
                {
                    ShowToast.showText("数据加载完毕");
                }
            }
        });
    }

    public void getData(final boolean isfresh)
    {
        if (isfresh)
        {
            // Restarting at page 1 goes with showList clearing dataSource, so refreshed rows
            // replace the old ones instead of adding to them.
            page=1;
        }
        RequestData.getAddressData(this, this.page, new RequestData.RequestInterface()
        {
            @Override
            public void returnData(String text)
            {
                // The pull indicator is cleared here and in returnFailer.
                mListView.onRefreshComplete();
                Map<String, Object> map = JsonParseUtil.json2Map(text);
                List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("rows");
                // Emptiness is judged by the list's string form, and a list with no rows prints as
                // "[]".
                if ("[]".equals(list.toString()))
                {
                    // An empty first page shows the no-data child; an empty later page keeps the
                    // rows already loaded.
                    if (isfresh)
                    {
                        viewAnimator.setDisplayedChild(1);
                    }
                }
                else
                {
                    viewAnimator.setDisplayedChild(0);
                    showList(list, isfresh);
                }
            }

            @Override
            public void returnFailer(int type)
            {
                mListView.onRefreshComplete();
                // Type 3 (no data) shows child 1 and type 2 (no network) shows child 2; any other
                // type leaves the current child as it is.
                if (3 == type)
                {
                    viewAnimator.setDisplayedChild(1);
                }
                else if (2 == type)
                {
                    viewAnimator.setDisplayedChild(2);
                }
            }
        });
    }

    /**
     * The same list object is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<Map<String, Object>> dataSource = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> commonAdapter = null;

    public void showList(List<Map<String, Object>> list, boolean isFresh)
    {
        if (isFresh)
        {
            dataSource.clear();
        }
        dataSource.addAll(list);
        // Page advances only after a non-empty page has been added, so an empty reply does not
        // skip a page.
        this.page += 1;
        // The adapter is built and attached once; after that, later pages only notify it.
        if (commonAdapter == null)
        {
            commonAdapter = new CommonAdapter<Map<String, Object>>(this, dataSource, R.layout.item_list_address)
            {
                @Override
                public void convert(ViewHolder helper, Map<String, Object> item)
                {
                    // A missing or empty field shows the placeholder "暂无" instead of a blank.
                    helper.setText(R.id.tv_address_name, HelpUtils.isnotNull(item.get("name")) ? ("" + item.get("name")) : "暂无");
                    helper.setText(R.id.tv_address_unit, HelpUtils.isnotNull(item.get("unit")) ? ("" + item.get("unit")) : "暂无");
                    helper.setText(R.id.tv_address_department, HelpUtils.isnotNull(item.get("department")) ? ("" + item.get("department")) : "暂无");
                    helper.setText(R.id.tv_address_tel, HelpUtils.isnotNull(item.get("phone")) ? ("" + item.get("phone")) : "暂无");
                }
            };
            mListView.setAdapter(commonAdapter);
        }
        else
        {
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        this.page = 1;
        getData(true);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // Pull-up appends the next page without clearing the loaded rows.
        getData(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_tip_no_data:
                getData(true);
                break;
            case R.id.ll_tip_no_network:
                // The no-network tip opens the phone settings instead of retrying.
                PhoneUtils.href2Setting();
                break;
        }
    }
}
