/*
 * Shows a paged list of riding bills. Creating the view builds the list and requests the first
 * page, and each load-more pull raises pageNo and requests the next page of 20. requestBills signs
 * the query with a millisecond timestamp and posts it as JSON. Its callback either hands the
 * returned page to the adapter or winds pageNo back. The refresh layout, adapter and pageNo are
 * fields shared by the view setup, the load-more listener and the network callback, so initViews
 * must build them before any response arrives. The static helpers give outside code the same
 * request and fields.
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
import app.adapter.RidingRecordAdapter;

import app.util.AppConfig;
import app.util.ToastUtil;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tordevia.tangshan.activity.monthly.CloudMonthlyTicket;
import com.tordevia.tangshan.bean.qrcode.RidingBillDetail;
import com.tordevia.tangshan.bean.qrcode.RidingRecordList;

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

public class ConsumerRecordFragment extends Fragment
{
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public RidingRecordAdapter adapter;
    /**
     * Starts as the list given to the adapter. After each successful page it is replaced by that
     * page's items alone, not by the rows built up so far.
     */
    public List<RidingBillDetail> bills = new ArrayList<>();
    public Context context;
    /**
     * 1-based page number of the latest request. Load-more raises it before requesting, and
     * failures lower it again, never below 1.
     */
    public int pageNo = 1;


    /**
     * Requests page pageNo with the user, city and card ids read from shared static fields, with
     * paging on and a fixed wide time window. The timestamp and parameters go through
     * RequestSigner, and the map it returns is what gets serialised and posted.
     */
    private void requestBills() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", AppConfig.userId);
        params.put("cityId", AppConfig.cityId);
        params.put("cardId", CloudMonthlyTicket.cardId);
        params.put("isPage", "1");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", "20");
        params.put("startTime", "19990101");
        params.put("endTime", "29990101");
        HashMap<String, String> signParams = RequestSigner.getInstance().signParams(timestamp, params);
        request.HttpBuilder.postString()
                .setUrl(ApiUrls.getBill)
                .setContent(new Gson().toJson(signParams))
                .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e, int responseCode) {
                // Ends the load-more spinner first, so the layout accepts another pull even after
                // a failure.
                refreshLayout.finishLoadMore();
                // The next pull asks for the failed page again.
                if (pageNo > 1) pageNo--;
                ToastUtil.showLongText(getHostContext(ConsumerRecordFragment.this),
                        getString(AppResources.StringRes.service_abnormal));
            }

            @Override
            public void onContent(String content) {
                refreshLayout.finishLoadMore();
                RidingRecordList result = new Gson().fromJson(content,
                        RidingRecordList.class);
                List<RidingBillDetail> items = result
                        .getBillList();
                // A state other than 200 shows the server's message and leaves the list untouched;
                // the next pull asks for the same page again.
                if (result.getState() == 200) {
                    // A 200 state with a null or empty list only shows a toast. pageNo is not
                    // wound back here, so after an empty page 3 the next pull asks for page 4.
                    if (items == null || items.size() == 0) {
                        ToastUtil.showShortResource(getActivity(),
                                AppResources.StringRes.no_more_data);
                    } else {
                        // From here the field refers to this page only, so getBills returns the
                        // last successful page.
                        bills = items;
                        adapter.addItems(bills, false);
                    }
                } else {
                    // Steps back as onFailure does: with pageNo 3, a non-200 reply leaves 2, and
                    // the next pull asks for 3 again.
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
        // Stored before initViews, which uses it for the layout manager and the adapter.
        context = getActivity();
        // Inflating with a null parent means the root's layout_* attributes are not resolved
        // against the container.
        View rootView = inflater.inflate(AppResources.LayoutRes.fragment_cunsumer_record, null);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View rootView)
    {
        refreshLayout = rootView.findViewById(AppResources.IdRes.smart_refresh);
        recyclerView = rootView.findViewById(AppResources.IdRes.recycle_view);
        // Pull-down refresh is off, so only pull-up load-more sends further requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        // Each pull loads the next page
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request so it asks for the following page; the failure paths
                // undo it.
                pageNo++;
                reloadBills(ConsumerRecordFragment.this);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // A recreated view starts again from the first page, with an empty list.
        pageNo = 1;
        bills = new ArrayList<>();
        // The adapter must exist before requestBills runs, because its callback adds rows to it.
        adapter = new RidingRecordAdapter(context, bills);
        recyclerView.setAdapter(adapter);

        requestBills();
    }

    /**
     * Static entry point that reaches the private request from outside the instance.
     */
    public static void reloadBills(ConsumerRecordFragment instance) {
        instance.requestBills();
    }

    public static Context getHostContext(ConsumerRecordFragment instance) {
        return instance.context;
    }

    public static SmartRefreshLayout getRefreshLayout(ConsumerRecordFragment instance) {
        return instance.refreshLayout;
    }

    /**
     * Post-increment: with pageNo 4 it returns 4 and leaves pageNo at 5.
     */
    public static int nextPageNo(ConsumerRecordFragment instance) {
        return instance.pageNo++;
    }

    public static RidingRecordAdapter getAdapter(ConsumerRecordFragment instance) {
        return instance.adapter;
    }

    public static List<RidingBillDetail> getBills(ConsumerRecordFragment instance) {
        return instance.bills;
    }

    /**
     * Only swaps the field and returns it; the adapter is not told, so rows on screen do not
     * change.
     */
    public static List<RidingBillDetail> setBills(ConsumerRecordFragment instance,
                                                  List<RidingBillDetail> newBills) {
        instance.bills = newBills;
        return instance.bills;
    }
}
