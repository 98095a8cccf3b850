/*
 * Shows a paged list of recharge bills that reloads from page 1 each time the fragment resumes,
 * and each load-more pull requests the next page of 20. onCreateView sets up the views and the
 * adapter before onResume sends the first request, so the callback always has an adapter to fill.
 * requestRecharges signs the query and posts it as JSON. Its callback clears the adapter when the
 * current page is 1, passes non-empty pages to the adapter, and winds pageNo back on failure or a
 * non-200 state. Inside the callback, most fields are reached through the static helpers, which
 * read and write the same instance fields.
 */
package app.bill;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DividerItemDecoration;
import app.adapter.RechargeRecordAdapter;

import app.util.AppConfig;
import app.util.ToastUtil;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tordevia.tangshan.activity.monthly.CloudMonthlyTicket;
import com.tordevia.tangshan.bean.qrcode.RechargeBillDetail;
import com.tordevia.tangshan.bean.qrcode.RechargeList;

import app.net.ApiUrls;
import app.net.RequestSigner;
import app.net.ResponseCallback;

import res.AppResources;

import okhttp3.Call;
import okhttp3.MediaType;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeRecordFragment extends Fragment
{
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public RechargeRecordAdapter adapter;
    /**
     * Backing list given to the adapter when it is created. Each successful page replaces this
     * field with that page's items only.
     */
    public List<RechargeBillDetail> rechargeBills = new ArrayList<>();
    public Context context;
    /**
     * 1-based page number. It is reset to 1 on every resume, raised by load-more and lowered on
     * failure, never below 1.
     */
    public int pageNo = 1;

    /**
     * Post-increment: it returns the page before the bump, so with pageNo 2 it returns 2 and
     * leaves 3.
     */
    public static int nextPageNo(RechargeRecordFragment instance) {
        return instance.pageNo++;
    }

    public static int getPageNo(RechargeRecordFragment instance) {
        return instance.pageNo;
    }

    /**
     * Replaces the field and returns the new list; this call does not update the adapter.
     */
    public static List<RechargeBillDetail> setRechargeBills(RechargeRecordFragment instance, List<RechargeBillDetail> rechargeBillDetails) {
        instance.rechargeBills = rechargeBillDetails;
        return instance.rechargeBills;
    }

    public static RechargeRecordAdapter getAdapter(RechargeRecordFragment instance) {
        return instance.adapter;
    }

    public static List<RechargeBillDetail> getRechargeBills(RechargeRecordFragment instance) {
        return instance.rechargeBills;
    }

    public static void reloadRecharges(RechargeRecordFragment instance) {
        instance.requestRecharges();
    }

    public static SmartRefreshLayout getRefreshLayout(RechargeRecordFragment instance) {
        return instance.refreshLayout;
    }

    /**
     * Builds the same signed, paged query as the riding-bill request, with an earlier window
     * start, and posts it to the recharge endpoint. pageNo is read when the map is built, so the
     * request asks for the page current at call time.
     */
    private void requestRecharges() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);
        params.put("isPage", "1");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "20");
        params.put("startTime", "19000101");
        params.put("endTime", "29990101");
        HashMap<String, String> signParams =
                RequestSigner.getInstance().signParams(timestamp, params);
        request.HttpBuilder.postString()
                .setUrl(ApiUrls.getRecharge)
                .setContent(new Gson().toJson(signParams))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int responseCode) {
                // Stops the load-more spinner so another pull is possible.
                getRefreshLayout(RechargeRecordFragment.this).finishLoadMore();
                // The next pull asks for the failed page again.
                if (pageNo > 1) pageNo--;
                ToastUtil.showLongText(getActivity(),
                        getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {
                getRefreshLayout(RechargeRecordFragment.this).finishLoadMore();
                RechargeList result = new Gson().fromJson(content, RechargeList.class);
                List<RechargeBillDetail> items = result.getRechargeList();
                // The first page replaces whatever the list showed before
                if (getPageNo(RechargeRecordFragment.this) == 1) {
                    getAdapter(RechargeRecordFragment.this).clearItems();
                }
                if (result.getState() == 200) {
                    // An empty page only shows a toast. pageNo stays raised, so the next pull asks
                    // for the page after it.
                    if (items == null || items.size() == 0) {
                        ToastUtil.showShortResource(getActivity(),
                                AppResources.StringRes.no_more_data);
                    } else {
                        // Stores the page in the field, then hands that same list to the adapter.
                        setRechargeBills(RechargeRecordFragment.this, items);
                        getAdapter(RechargeRecordFragment.this).
                                addItems(getRechargeBills(RechargeRecordFragment.this), false);
                    }
                } else {
                    // A non-200 reply steps back one page as onFailure does, for example from 3 to
                    // 2.
                    if (pageNo > 1) pageNo--;
                    ToastUtil.showLongText(getActivity(),
                            result.getMsg());
                }
            }});
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        context = getActivity();
        // Uses the same layout as the riding-bill screen. With a null parent, the root's layout_*
        // attributes are not resolved against the container.
        View rootView = inflater.inflate(AppResources.LayoutRes.fragment_cunsumer_record, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView)
    {
        refreshLayout = rootView.findViewById(AppResources.IdRes.smart_refresh);
        recyclerView = rootView.findViewById(AppResources.IdRes.recycle_view);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // Each pull loads the next page
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The return value is ignored; the call is made only for its increment, so the
                // request below asks for the next page.
                nextPageNo(RechargeRecordFragment.this);
                reloadRecharges(RechargeRecordFragment.this);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // No request is sent here; the first page comes from onResume, which follows view
        // creation.
        adapter = new RechargeRecordAdapter(getActivity(), rechargeBills);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back to page 1 on every resume, so the page-1 clear in the callback drops the old rows
        // before the new first page is shown.
        pageNo = 1;
        requestRecharges();
    }
}
