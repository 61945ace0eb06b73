/*
 * Creates its presenter in onCreate and finds the views in onActivityCreated. The first time the
 * tab is both prepared and visible, it starts the presenter and asks for the first page. The
 * presenter calls back into the View methods, and each one ignores the call once the fragment is
 * removing or detached, because replies can arrive late. The list shown is the presenter's own
 * list object, kept in mData and wrapped once by CommentAdapter, so a new page only needs
 * notifyDataSetChanged.
 */
package epd.module.Person.message.comment.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Person.message.comment.PersonMessageCommentContract;
import epd.module.Person.message.comment.bean.PersonMessageCommentBean;
import epd.module.Person.message.comment.presenter.PersonMessageCommentPresenter;
import epd.utils.CommonUtil;
import epd.widget.CustomSwipeRefreshLayout;
import epd.widget.recyclerView.EndLessOnScrollListener;

import java.util.List;

/**
 * Interaction messages: the unread count over a list of the messages, 10 a page; pull to refresh,
 * scroll to the end for the next page.
 */
public class PersonMessageCommentFr extends BaseContainFragment implements PersonMessageCommentContract.View {

    private TextView tvUnRead;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageView ivNoData;
    private RelativeLayout mProgressBar;
    private ImageView ivLoading;

    private PersonMessageCommentContract.Presenter mPresenter;
    private CommentAdapter adapter;
    /**
     * The same object as the adapter's list; it is used only to decide between showing the list
     * and the empty image.
     */
    private List<PersonMessageCommentBean.ResultBeanX.ResultBean> mData;
    /**
     * Cleared before any reply arrives, so a failed first load is not retried when the tab is
     * shown again; a pull refresh asks again.
     */
    private boolean isFirstTime = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so one presenter lasts for the fragment instance across
        // view rebuilds.
        mPresenter = new PersonMessageCommentPresenter(getActivity(), this);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_msg_comment");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        tvUnRead = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tv_person_msg_comment_unread"));
        mRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "layout_swipe_refresh"));
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "recyclerView"));
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_person_msg_comment_no_data"));
        mProgressBar = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "rl_loading"));
        ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_loading"));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A rebuilt view gets the adapter that still holds the presenter's list.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        if (isPrepared && isVisible) {
            super.loadData();
            if (isFirstTime) {
                isFirstTime = false;
                // start() reads the member every request needs and asks for the unread count; the
                // list comes with the first refresh.
                mPresenter.start();
                mPresenter.refreshCall();
            }
        }
    }

    @Override
    protected void setOnClickEvent() {
        // onPullDistance and onPullEnable are left empty, because only a completed pull matters.
        mRefreshLayout.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshCall();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });
        // Uses layoutManager, so onActivityCreated must have set it before this runs.
        recyclerView.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreCall();
            }
        });
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void showLoading() {
        // While the fragment is removing or detached, its views may be gone and getActivity() may
        // be null, so the call is dropped.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Shows the loading drawable animated as a GIF.
        Glide.with(getActivity()).load(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "loading")).asGif().into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Also ends the pull spinner, so the first load and a pull refresh finish the same way.
        mRefreshLayout.setRefreshing(false);
        // Loading an empty string replaces the GIF request, so nothing keeps animating while the
        // view is hidden.
        Glide.with(getActivity()).load("").into(ivLoading);
    }

    @Override
    public void setUnReadSize(int unReadSize) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // The label string with the count appended; for example, a count of 3 shows the label
        // followed by "3".
        tvUnRead.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_msg_unread") + unReadSize);
    }

    @Override
    public void showRecyclerViewOrNot() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Null, before the first setData, counts as empty.
        boolean empty = mData == null || mData.isEmpty();
        ivNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The list hides, the pull stays: an empty list can be refreshed too.
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setData(List<PersonMessageCommentBean.ResultBeanX.ResultBean> data) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mData = data;
        // On first data, the list is wrapped and attached. Later calls rely on the presenter
        // passing the same list object, because the adapter keeps the list it was built with.
        if (adapter == null) {
            adapter = new CommentAdapter(data);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Recomputed after every page; for example, a refresh that returns no messages shows the
        // empty image.
        showRecyclerViewOrNot();
    }

    /** One row a message: who wrote, what, on which post and when. */
    private static class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

        /**
         * Not copied: it is the presenter's list, so changes appear after notifyDataSetChanged.
         */
        private final List<PersonMessageCommentBean.ResultBeanX.ResultBean> data;

        CommentAdapter(List<PersonMessageCommentBean.ResultBeanX.ResultBean> data) {
            this.data = data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                    EfunResourceUtil.findLayoutIdByName(parent.getContext(), "epd_item_person_msg_comment"), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            PersonMessageCommentBean.ResultBeanX.ResultBean bean = data.get(position);
            holder.tvNickname.setText(bean.getNickname());
            holder.tvContent.setText(bean.getContent());
            holder.tvTitle.setText(bean.getTitle());
            holder.tvTime.setText(bean.getCreatedTime());
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder, not on every bind.
             */
            final TextView tvNickname, tvContent, tvTitle, tvTime;

            Holder(View view) {
                super(view);
                tvNickname = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(view.getContext(), "tv_person_msg_comment_nickname"));
                tvContent = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(view.getContext(), "tv_person_msg_comment_content"));
                tvTitle = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(view.getContext(), "tv_person_msg_comment_title"));
                tvTime = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(view.getContext(), "tv_person_msg_comment_time"));
            }
        }
    }
}
