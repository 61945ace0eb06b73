/*
 * Shows a paged, pull-to-refresh list of news entries that it fetches from the platform server.
 * loadData requests the first page only until one response has been drawn. Pull-to-refresh fetches
 * page 1 again and replaces the rows, while the endless-scroll listener asks for the page after
 * the one the server last reported, as long as more pages remain. Each response fills the shared
 * resultBeens list, and then refreshData creates or notifies the adapter, switches the empty-state
 * image and sets the footer status. onActivityCreated must run before setOnClickEvent and before
 * any fetch, because both use the views it binds.
 */
package epd.module.Community.summary.strategy;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * 攻略界面
 */

public class CommuSumStrategyFr extends BaseContainFragment {
    RecyclerView recyclerView = null;
    LinearLayoutManager layoutManager;
    private FragmentContainerActivity mActivity;

    private static final int FIRST_PAGE = 1; // 首页当前页数是1
    /**
     * Holds the pageIndex from the last successful response, not the page that was requested;
     * load-more asks for this value plus one.
     */
    private int mCurrentPage;                   // 当前listview正在加载的页数
    private int pageSize = 10;    //每页显示的资讯总数量
    private boolean isHasMore = true;      //初始允许加载更多
    /**
     * Rows gathered across pages: a first-page response clears them and a load-more response
     * appends to them, and the adapter is built over this list.
     */
    private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
    CommuSumAdapter adapter;

    /**
     * Total page count from the last response; it is compared with mCurrentPage to decide
     * isHasMore.
     */
    private int totalPage;
    /**
     * Divider paint for the list, given a 1-pixel stroke and a gray color in onCreate.
     */
    Paint paint = new Paint();
    CustomSwipeRefreshLayout mRefreshLayout;
    ImageView ivNoData;
    /**
     * Stays true until refreshData gets past its guard, and it controls whether loadData fetches
     * at all.
     */
    boolean isFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset together with the row list, so that a newly created fragment loads its first page
        // again.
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
    protected void onActivityCreated(View v, Bundle savedInstanceState) {
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        ivNoData = (ImageView) v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
        mRefreshLayout = (CustomSwipeRefreshLayout) v.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());

        // The first time the view is built, adapter is still null; if the view is rebuilt while
        // this fragment keeps its adapter, this puts the rows already loaded back on screen.
        recyclerView.setAdapter(adapter);

        // Header shown while pulling; createHeaderView reads mActivity, which is assigned above.
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    protected void loadData() {
        // isPrepared and isVisible come from the base class, so nothing is fetched until the view
        // exists and the page is shown.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            super.loadData();
            // After the first drawn response, going back to the page does not fetch again;
            // pull-to-refresh is the way to reload.
            if (isFirstTime) {
                loadDataFromServer(FIRST_PAGE, pageSize, false);
            }
        }
    }


    private void loadDataFromServer(final int currentPage, final int pageSize, final boolean isLoadMore) {
        // Only full loads turn on the refresh spinner; load-more keeps the list as it is.
        if (!isLoadMore) {
            showLoading();
        }
        PlatformContext platformContext = PlatformContext.getInstance();
        HashMap<String, String> sumInfoMap = new HashMap<>();
        sumInfoMap.put("platform", platformContext.getArea());
        sumInfoMap.put("currentPage", currentPage + "");
        sumInfoMap.put("pageSize", pageSize + "");
        sumInfoMap.put("newsType", "2");
        sumInfoMap.put("gameCode", platformContext.getGameCode());
        sumInfoMap.put("version", platformContext.getVERSION());
        sumInfoMap.put("packageVersion", platformContext.getPackageVersion());
        sumInfoMap.put("language", platformContext.getLanguage());
        sumInfoMap.put("uid", platformContext.getUid());
        EpdRequestBean bean = new EpdRequestBean.Builder().params(sumInfoMap)
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gameinfo_getNewsPage.shtml")
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        stopLoading();
                        PlatformLogUtil.logI("请求成功==result:" + result);
                        Gson gson = new Gson();
                        CommuSumActvityBean commuSumBean = gson.fromJson(result, CommuSumActvityBean.class);
                        if (commuSumBean != null) {
                            totalPage = commuSumBean.getTotalPage();
                            // Example: with totalPage 3 and pageIndex 2, isHasMore becomes true
                            // and the next scroll asks for page 3; once pageIndex 3 arrives,
                            // isHasMore becomes false.
                            mCurrentPage = commuSumBean.getPageIndex();
                            // The clear happens only after a first-page response arrives, so the
                            // old rows stay visible during a refresh.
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
                        // Only the spinner is reset here; the rows and isFirstTime stay unchanged,
                        // so the next loadData tries the first page again.
                        stopLoading();
                    }
                }).build();
        EpdRequestClient.newCall(bean, getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    protected void setOnClickEvent() {
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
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
        // Posting queues the change on the view's UI thread, so the request callbacks can call
        // this directly.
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

    /**
     * 刷新得到到的数据
     */
    public void refreshData() {
        // The response can arrive after the fragment has left its activity; in that case no view
        // is touched.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        isFirstTime = false;
        // An empty result shows the no-data image, and the footer is left unchanged.
        if (resultBeens.size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            // A refresh may have emptied the rows the list still shows.
            if (adapter != null) adapter.notifyDataSetChanged();
            return;
        }


        ivNoData.setVisibility(View.GONE);
        if (adapter == null) {
            // The adapter is created only once the first rows exist, and it is given the shared
            // list and the RecyclerView.
            adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The footer is set after the data update, so it matches the page just received.
        if (isHasMore) {
            adapter.setFooterStatus(0);
        } else {
            adapter.setFooterStatus(1);
        }
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity, "epd_recyclerview_header"), null);
        ImageView ivLoading = (ImageView) headerView.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
        // Glide plays the platform's loading drawable as an animated GIF inside the header.
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
        return headerView;
    }
}
