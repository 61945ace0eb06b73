/*
 * Shows a vertical list of entries fetched page by page from the gameinfo_getNewsPage.shtml
 * endpoint with newsType 0, with pull-to-refresh and load-on-scroll. It works like CommuSumNewsFr
 * apart from that parameter. loadData starts the first fetch when the base fragment is prepared
 * and visible, pull-to-refresh refetches page 1, and reaching the list's end requests the next
 * page. Each response updates the shared resultBeens, mCurrentPage, totalPage and isHasMore fields
 * before refreshData redraws the list, footer and empty-state image.
 */
package epd.module.Community.summary.notice;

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

public class CommuSumNoticeFr extends BaseContainFragment {
    RecyclerView recyclerView = null;
    CustomSwipeRefreshLayout mRefreshLayout;
    /**
     * Rows asked for per request; sent as the pageSize parameter.
     */
    private int pageSize = 10;
    /**
     * Last pageIndex returned by the server; the next load-more request uses this plus one.
     */
    private int mCurrentPage;
    private int totalPage;
    /**
     * Derived from each response as pageIndex below totalPage; gates onLoadMore and sets the
     * footer status.
     */
    private boolean isHasMore = true;
    private static final int FIRST_PAGE = 1;
    /**
     * Stays null until a response leaves resultBeens non-empty.
     */
    CommuSumAdapter adapter;
    /**
     * Rows from all loaded pages; a first-page load clears it, a load-more appends to it.
     */
    private ArrayList<CommuSumActvityBean.ResultBean> resultBeens = new ArrayList<>();
    private FragmentContainerActivity mActivity;
    ImageView ivNoData;
    LinearLayoutManager layoutManager;
    Paint paint = new Paint();
    /**
     * Only refreshData clears this, so an error or unparsable reply lets the next visible loadData
     * retry page 1.
     */
    boolean isFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstTime = true;
        // Clearing here keeps rows from an earlier instance out of a newly created fragment.
        resultBeens.clear();
        paint.setStrokeWidth(1);
        // One-pixel gray paint handed to the divider decoration in onActivityCreated.
        paint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(getActivity(), "epd_gray_E9E9E9")));
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_sum_act");
    }

    @Override
    protected void onActivityCreated(View view, @Nullable Bundle savedInstanceState) {
        mActivity = (FragmentContainerActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_sum_no_data"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity())
                        .paint(paint)
                        .build());
        // Null on first creation; after a view rebuild it restores the adapter that already holds
        // the rows.
        recyclerView.setAdapter(adapter);
        // Must follow the mActivity assignment, which createHeaderView depends on.
        mRefreshLayout.setHeaderView(createHeaderView());
    }

    @Override
    protected void loadData() {
        // Flags set by the base fragment; the fetch waits until the views exist and the fragment
        // is visible.
        if (isPrepared && isVisible) {
            super.loadData();
            // Only the first visible load fetches; returning to the fragment later keeps the
            // existing rows.
            if (isFirstTime) {
                loadDataFromServer(FIRST_PAGE, pageSize, false);
            }
        }
    }

    /**
     * Sends a GET for one page; isLoadMore controls the spinner and whether rows are replaced or
     * appended.
     */
    private void loadDataFromServer(int currentPage, int pageSize, final boolean isLoadMore) {
        if (!isLoadMore) {
            showLoading();
        }
        PlatformContext platformContext = PlatformContext.getInstance();
        HashMap<String, String> sumInfoMap = new HashMap<>();
        sumInfoMap.put("platform", platformContext.getArea());
        sumInfoMap.put("currentPage", currentPage + "");
        sumInfoMap.put("pageSize", pageSize + "");
        // Differs from CommuSumNewsFr, which sends 1 here; the other parameters match.
        sumInfoMap.put("newsType", "0");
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
                        // Runs before parsing, so the spinner is cleared even when the reply maps
                        // to no bean.
                        stopLoading();
                        PlatformLogUtil.logI("请求成功==result:" + result);
                        Gson gson = new Gson();
                        CommuSumActvityBean commuSumBean = gson.fromJson(result, CommuSumActvityBean.class);
                        if (commuSumBean != null) {
                            // Taken from the reply rather than from the page requested.
                            totalPage = commuSumBean.getTotalPage();
                            mCurrentPage = commuSumBean.getPageIndex();
                            // A pull-to-refresh or first load discards rows from earlier pages.
                            if (!isLoadMore) {
                                resultBeens.clear();
                            }
                            for ( CommuSumActvityBean.ResultBean bean:commuSumBean.getResult()) {
                                resultBeens.add(bean);
                            }
                            // Example: pageIndex 1 with totalPage 4 leaves more to load; pageIndex
                            // 4 of 4 stops load-more.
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
                        // Failure leaves rows, paging fields and isFirstTime untouched and only
                        // stops the spinner.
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
                // Page 1 with isLoadMore false, so the response replaces every row.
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
                    // Next page after the server's last pageIndex, for example page 2 after page
                    // 1; results are appended.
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
        // Queued through the view so the change runs on the UI thread, because the request
        // callbacks call this helper.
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
        // Ignores replies that arrive while the fragment is being removed or once it has no
        // activity.
        if (!this.isRemoving()&&getActivity() != null) {
            // Ends the first-load state only once a reply has been handled here.
            isFirstTime = false;
            if (resultBeens.size() != 0) {
                ivNoData.setVisibility(View.GONE);
                if (adapter == null) {
                    // Created on the first non-empty result; later results just notify it.
                    adapter = new CommuSumAdapter(getActivity(), resultBeens, recyclerView);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Status 0 while pages remain, 1 after the last page.
                if (isHasMore) {
                    adapter.setFooterStatus(0);
                } else {
                    adapter.setFooterStatus(1);
                }
            } else {
                ivNoData.setVisibility(View.VISIBLE);
                // A refresh may have emptied the rows the list still shows.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Inflates the refresh header and plays the loading drawable in it as a GIF through Glide.
     */
    private View createHeaderView() {
        View vHeader = LayoutInflater.from(mActivity).inflate(EfunResourceUtil.findLayoutIdByName(mActivity,"epd_recyclerview_header"), null);
        ImageView img = (ImageView) vHeader.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_loading"));
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity,"loading")).asGif().into(img);
        return vHeader;
    }

}
