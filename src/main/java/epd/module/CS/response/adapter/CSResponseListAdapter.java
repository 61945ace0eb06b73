/*
 * Turns a list of question beans into RecyclerView rows. onCreateViewHolder inflates the row
 * layout, which is looked up by name. The ViewHolder finds the title and time views once per row.
 * onBindViewHolder fills them from the bean at that position and attaches a click listener that
 * passes the same bean to the listener. Count and binds read the caller's list directly, so the
 * caller changes that list in place and then notifies.
 */
package epd.module.CS.response.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.module.CS.response.bean.CSResponseListBean;

import java.util.ArrayList;

/** The member's questions, a row each (title and time); a row tap hands its question on. */
public class CSResponseListAdapter extends RecyclerView.Adapter<CSResponseListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<CSResponseListBean.ResultBean> mBeen;
    /**
     * Called on every row tap and never checked for null, so the constructor must be given a
     * listener.
     */
    private OnItemClickListener mListener;

    /** Keeps the list instance: later refills show through notifyDataSetChanged. */
    public CSResponseListAdapter(Context context, ArrayList<CSResponseListBean.ResultBean> been,
                                 OnItemClickListener listener) {
        mContext = context;
        mBeen = been;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(
                EfunResourceUtil.findLayoutIdByName(mContext, "epd_fr_cs_response_list_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click listener keeps this bind's bean. A recycled holder gets a
        // new listener on its next bind, so a tap reports the row that is currently shown.
        final CSResponseListBean.ResultBean bean = mBeen.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreateTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so rows the owner adds show up after a notify.
        return mBeen.size();
    }

    /**
     * Non-static so its constructor can use the adapter's mContext to look up view ids by name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;

        /**
         * Looks up the two text views once per inflated row, so later binds reuse them instead of
         * searching the layout again.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_item_title"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "tv_cs_response_item_time"));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CSResponseListBean.ResultBean bean);
    }
}
