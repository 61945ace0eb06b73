/*
 * Shows a paged list of community activity news (newsType 4) with pull-to-refresh and
 * scroll-to-load-more. onActivityCreated wires the RecyclerView and refresh header, and loadData
 * fetches page 1 the first time the fragment is both prepared and visible. Every reply goes to one
 * callback that stores the server's page index and page total, then either replaces or extends
 * resultBeens. refreshData then updates the adapter, the empty-state image and the footer. Pull
 * refresh reloads page 1; reaching the list end asks for the next page while the server reports
 * more.
 */
package epd.module.Community.summary.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.google.gson.Gson;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Community.summary.adapter.CommuSumAdapter;
import epd.module.Community.summary.bean.CommuSumActvityBean;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;
import epd.widget.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class CommuSumActivityFr extends BaseContainFragment {

    RecyclerView recyclerView = null;
    ImageView ivNoData;
    LinearLayoutManager layoutManager;
    /**
     * Both values come from the last reply, not from the requested page, so load-more always
     * continues from what the server reported.
     */
    private int mCurrentPage, totalPage;
    private static final int FIRST_PAGE = 1;
    private int pageSize = 10;
    /**
     * Starts true and is recomputed on each reply. It gates onLoadMore and picks the footer
     * status.
     */
    private boolean isHasMore = true;
    CommuSumAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
    CustomSwipeRefreshLayout mRefreshLayout;
    private FragmentContainerActivity mActivity;


    /**
     * Divider paint: a 1-pixel stroke in the named gray color, passed to
     * HorizontalDividerItemDecoration.
     */
    Paint paint = new Paint();
    /**
     * Stays true until the first reply reaches refreshData. Until then, each call to loadData
     * requests page 1.
     */
    boolean isFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        resultBeens.clear();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(getActivity(), "epd_gray_E9E9E9")));
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_sum_act");
    }

    @Override
    protected void onActivityCreated(View view, Bundle bundle) {
        // Must be set before createHeaderView, which inflates and loads through mActivity.
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        // Nested scrolling is turned off on the list so it does not hand its scroll to the
        // enclosing layout.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
        // On first creation adapter is still null; refreshData creates and attaches it later. When
        // the view is rebuilt, the existing adapter and its rows are attached again here.
        recyclerView.setAdapter(adapter);
        mRefreshLayout.setHeaderView(createHeaderView());

    }

    @Override
    protected void loadData() {
        // isPrepared and isVisible come from BaseContainFragment. The request runs only when the
        // view exists and the fragment is shown.
        if (!isPrepared || !isVisible) {
            return;
        }
        super.loadData();
        if (isFirstTime) {
            loadDataFromServer(FIRST_PAGE, pageSize, false);
        }
    }

    private void loadDataFromServer(int currentPage, int pageSize, final boolean isLoadMore) {
        // A load-more request shows no refresh spinner. Only first loads and pull refreshes do.
        if (!isLoadMore) {
            showLoading();
        }
        PlatformContext platformContext = PlatformContext.getInstance();
        HashMap<String, String> sumInfoMap = new HashMap<>();

        sumInfoMap.put("platform", platformContext.getArea());
        sumInfoMap.put("currentPage", currentPage + "");
        sumInfoMap.put("pageSize", pageSize + "");
        sumInfoMap.put("newsType", "4");
        sumInfoMap.put("gameCode", platformContext.getGameCode());
        sumInfoMap.put("version", platformContext.getVERSION());
        sumInfoMap.put("language", platformContext.getLanguage());
        sumInfoMap.put("packageVersion", platformContext.getPackageVersion());
        sumInfoMap.put("uid", platformContext.getUid());

        EpdRequestBean bean = new EpdRequestBean.Builder()
                .params(sumInfoMap)
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gameinfo_getNewsPage.shtml")
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        stopLoading();
                        PlatformLogUtil.logI("请求成功==result:" + result);

                        Gson gson = new Gson();
                        CommuSumActvityBean commuSumBean = gson.fromJson(result, CommuSumActvityBean.class);
                        if (commuSumBean != null) {
                            // Example: with totalPage 3 and pageIndex 2, isHasMore becomes true
                            // and the next onLoadMore asks for page 3. After page 3 arrives it
                            // becomes false.
                            totalPage = commuSumBean.getTotalPage();
                            mCurrentPage = commuSumBean.getPageIndex();
                            // Page-1 loads replace the list; load-more replies are added after the
                            // existing rows.
                            if (!isLoadMore) {
                                resultBeens.clear();
                            }
                            for (CommuSumActvityBean.ResultBean bean : commuSumBean.getResult()) {
                                resultBeens.add(bean);
                            }
                            if (mCurrentPage < totalPage) {
                                isHasMore = true;
                            } else {
                                isHasMore = false;
                            }
                            refreshData();
                        }
                    }

                    @Override
                    public void onError() {
                        PlatformLogUtil.logI("请求失败");
                        // On error the spinner stops, but the list, flags and footer are left as
                        // they were.
                        stopLoading();
                    }
                })
                .build();

        EpdRequestClient.newCall(bean, getActivity(), EpdRequestClient.EnumRequest.GET)
                .execute();


    }

    @Override
    protected void setOnClickEvent() {
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always restarts at page 1 and clears the old rows when the reply
                // arrives.
                loadDataFromServer(FIRST_PAGE, pageSize, false);

            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        recyclerView.setOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                PlatformLogUtil.logI("加载更多数据:" + isHasMore);
                if (isHasMore) {
                    // Asks for one page past the last page the server reported. No request is sent
                    // once isHasMore is false.
                    loadDataFromServer(mCurrentPage + 1, pageSize, true);
                }
            }
        });

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    public void showLoading() {
        // Posted to the layout's message queue, so setRefreshing runs on the UI thread, after any
        // pending layout pass.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);

            }
        });
    }

    public void stopLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void refreshData() {
        // The reply can arrive after the fragment is gone, so the views are not touched then.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Cleared here, so later visibility changes no longer reload page 1 on their own.
        isFirstTime = false;
        if (resultBeens.size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            // A refresh may have emptied the rows the list still shows.
            if (adapter != null) adapter.notifyDataSetChanged();
        } else {
            ivNoData.setVisibility(View.GONE);
            // The adapter is made lazily on the first non-empty reply. It is given the shared list
            // and the RecyclerView itself.
            if (adapter == null) {
                adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // footer status: 0 while more pages remain, 1 once the last page is loaded
            if (isHasMore) {
                adapter.setFooterStatus(0);
            } else {
                adapter.setFooterStatus(1);
            }
        }
    }

    private View createHeaderView() {
        // Inflated with no parent. The view becomes the pull-down header of
        // CustomSwipeRefreshLayout and shows the animated loading GIF.
        View view = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
        return view;
    }

}
