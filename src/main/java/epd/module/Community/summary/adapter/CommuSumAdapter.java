/*
 * Turns the caller's summary list into rows for a RecyclerView and adds one extra row at position
 * size() for the footer. getItemViewType chooses the footer by position, and onCreateViewHolder
 * inflates the matching layout, looked up by name. onBindViewHolder fills either the footer text
 * from footerStatus or a row's title and time. setFooterStatus redraws only that last position, so
 * changes to the list itself still need the caller's own notify call.
 */
package epd.module.Community.summary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.module.Community.summary.bean.CommuSumActvityBean;

import java.util.ArrayList;

/**
 * A summary list: one row per item (title and time) and a footer row under them that says whether
 * more pages are loading (status 0) or the last page is shown (status 1). It keeps the caller's
 * list, so the caller changes the list and notifies.
 */
public class CommuSumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final ArrayList<CommuSumActvityBean.ResultBean> resultBeens;
    /**
     * Any value other than 0 shows the no-more text. It starts at 0, so a new adapter shows the
     * loading-more text.
     */
    private int footerStatus;

    public CommuSumAdapter(Context context, ArrayList<CommuSumActvityBean.ResultBean> resultBeens, RecyclerView recyclerView) {
        this.context = context;
        this.resultBeens = resultBeens;
    }

    /** 0 while more pages remain, 1 once the last page is loaded. */
    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
        // The footer sits at index size(); for example, 20 rows put it at 20, and only that row is
        // rebound.
        notifyItemChanged(resultBeens.size());
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to size is the one extra slot that getItemCount adds; every lower
        // position is an item.
        return position == resultBeens.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String layout = viewType == TYPE_FOOTER ? "epd_item_commu_sum_footer" : "epd_item_commu_sum";
        View view = LayoutInflater.from(context).inflate(EfunResourceUtil.findLayoutIdByName(context, layout), parent, false);
        // An anonymous holder is enough, because binding looks the views up by id each time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) view.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_commu_sum_footer")))
                    .setText(EfunResourceUtil.findStringByName(context, footerStatus == 0 ? "epd_commu_sum_loading_more" : "epd_commu_sum_no_more"));
            return;
        }
        // This is reached only for positions below size, so get never runs past the end of the
        // list.
        CommuSumActvityBean.ResultBean bean = resultBeens.get(position);
        ((TextView) view.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_commu_sum_title"))).setText(bean.getTitle());
        ((TextView) view.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_commu_sum_time"))).setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        // No rows, no footer: the screen shows its no-data image instead.
        return resultBeens.isEmpty() ? 0 : resultBeens.size() + 1;
    }
}
