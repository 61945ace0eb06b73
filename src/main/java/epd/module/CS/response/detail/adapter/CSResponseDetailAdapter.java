/*
 * Shows a question's reply thread as a RecyclerView list with two row layouts: one for the
 * player's own messages and one for customer-service replies, chosen per item from its reply role.
 * Player rows take their name and avatar from the current platform member, while reply rows take
 * them from the item's own fields. Both fall back to a one-letter text avatar when no icon URL is
 * set. Rows with attachments get a strip of square thumbnails built from a comma-separated image
 * field, and tapping one hands the row's thumbnails and URLs to an optional Callback.
 */
package epd.module.CS.response.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;

import android.support.v7.widget.RecyclerView;
import epd.config.PlatformContext;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSResponseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type constants are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_PLAYER = 0;
    private static final int TYPE_REPLY = 1;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, not a copy; item count, view type and binding all read it
     * directly.
     */
    private ArrayList<CSResponseDetailBean.ResultBean> mBeen;
    /**
     * Optional and null until setPictureClickCallBack is called; thumbnail taps do nothing while
     * it is null.
     */
    private Callback mCallback;

    public CSResponseDetailAdapter(Context context, ArrayList<CSResponseDetailBean.ResultBean> been) {
        mContext = context;
        mBeen = been;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns this so the setter can be chained onto the constructor call.
     */
    public CSResponseDetailAdapter setPictureClickCallBack(Callback callBack){
        this.mCallback = callBack;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // getItemViewType yields only TYPE_PLAYER or TYPE_REPLY, so one of these cases always
        // runs.
        switch (viewType) {
            case TYPE_PLAYER:
                // Layouts are resolved by resource name at run time through EfunResourceUtil
                // rather than by compiled ids.
                viewHolder = new PlayerViewHolder(mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext,
                        "epd_fr_cs_response_detail_item_player"), parent, false));
                break;
            case TYPE_REPLY:
                viewHolder = new ReplyViewHolder(mInflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext,
                        "epd_fr_cs_response_detail_item_cs"), parent, false));
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CSResponseDetailBean.ResultBean resultBean = mBeen.get(position);
        PlatformContext instance = PlatformContext.getInstance();

        // Dispatch goes by holder class, which matches the view type chosen for this position.
        if (holder instanceof PlayerViewHolder) {
            String nickName;
            // Player rows ignore per-item identity and use the current member's username, falling
            // back to a localized string resource when it is empty.
            if (TextUtils.isEmpty(instance.getMember().getUsername())) {
                nickName = EfunResourceUtil.findStringByName(mContext,"epd_person_nick_name_player");
            } else {
                nickName = instance.getMember().getUsername();
            }
            // A set member icon URL hides the text avatar. Otherwise the text avatar shows the
            // nickname's first character, so "Alex" gives "A".
            if (!TextUtils.isEmpty(instance.getMember().getIcon())) {
                ((PlayerViewHolder) holder).rlTextIcon.setVisibility(View.GONE);
                ((PlayerViewHolder) holder).ivIcon.setVisibility(View.VISIBLE);
                ImageManager.displayImage(instance.getMember().getIcon(), ((PlayerViewHolder) holder).ivIcon);
            }else{
                ((PlayerViewHolder) holder).rlTextIcon.setVisibility(View.VISIBLE);
                ((PlayerViewHolder) holder).ivIcon.setVisibility(View.GONE);
                // Skipped for an empty nickname, where substring(0,1) would throw.
                if (!TextUtils.isEmpty(nickName)){
                    ((PlayerViewHolder) holder).tvTextIcon.setText(nickName.substring(0,1));
                }
            }
            ((PlayerViewHolder) holder).tvName.setText(nickName);
            ((PlayerViewHolder) holder).tvTime.setText(resultBean.getReplyTime());
            ((PlayerViewHolder) holder).tvContent.setText(resultBean.getContent());
            // Both visibility branches are set on every bind because holders are recycled and may
            // still carry a previous row's state.
            if (!TextUtils.isEmpty(resultBean.getImg())){
                ((PlayerViewHolder) holder).lyPic.setVisibility(View.VISIBLE);
                // The image field holds URLs joined by commas, so "u1,u2" yields two thumbnails in
                // that order.
                String[] split = resultBean.getImg().split(",");
                setImageViewPager(((PlayerViewHolder) holder).lyPic,split);
            }else {
                ((PlayerViewHolder) holder).lyPic.setVisibility(View.GONE);
            }
        } else if (holder instanceof ReplyViewHolder) {
            // A missing customer-service nickname falls back to the "epd_cs" string resource,
            // which supplies both the name and its first letter.
            if (EfunStringUtil.isEmpty(resultBean.getCsNickname())) {
                String cs = EfunResourceUtil.findStringByName(mContext, "epd_cs");
                if (!TextUtils.isEmpty(cs)) {
                    ((ReplyViewHolder) holder).tvName.setText(cs);
                    ((ReplyViewHolder) holder).tvTextIcon.setText(cs.substring(0,1));
                }
            }else {
                ((ReplyViewHolder) holder).tvName.setText(resultBean.getCsNickname());
                ((ReplyViewHolder) holder).tvTextIcon.setText(resultBean.getCsNickname().substring(0,1));
            }
            ((ReplyViewHolder) holder).tvTime.setText(resultBean.getReplyTime());
            ((ReplyViewHolder) holder).tvContent.setText(resultBean.getContent());
            // Unlike player rows, the text avatar letter is set above no matter which avatar ends
            // up visible.
            if (TextUtils.isEmpty(resultBean.getCsIcon())){
                ((ReplyViewHolder) holder).rlTextIcon.setVisibility(View.VISIBLE);
                ((ReplyViewHolder) holder).ivIcon.setVisibility(View.GONE);
            }else{
                ((ReplyViewHolder) holder).rlTextIcon.setVisibility(View.GONE);
                ((ReplyViewHolder) holder).ivIcon.setVisibility(View.VISIBLE);
                ImageManager.displayImage(resultBean.getCsIcon(), ((ReplyViewHolder) holder).ivIcon);
            }
            if (!TextUtils.isEmpty(resultBean.getImg())){
                ((ReplyViewHolder) holder).lyPic.setVisibility(View.VISIBLE);
                String[] split = resultBean.getImg().split(",");
                setImageViewPager(((ReplyViewHolder) holder).lyPic,split);
            }else {
                ((ReplyViewHolder) holder).lyPic.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mBeen.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact role "player" picks the player layout; any other role value renders as a
        // reply.
        return mBeen.get(position).getReplyRole().equals("player") ? TYPE_PLAYER : TYPE_REPLY;
    }


    /**
     * Caches the player row's views, looked up by resource name once per inflated row.
     */
    private class PlayerViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlTextIcon;
        TextView tvTextIcon;
        ImageView ivIcon;
        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        LinearLayout lyPic;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            rlTextIcon = (RelativeLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "rl_cs_response_detail_player_text_icon"));
            tvTextIcon = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_player_text_icon"));
            ivIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "iv_cs_response_detail_player_icon"));
            tvName = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_name_player"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_time_player"));
            tvContent = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_content_player"));
            lyPic = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "ly_response_detail_item_player"));
        }
    }


    /**
     * Holds the same fields as PlayerViewHolder, resolved from the reply layout's view names.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTextIcon;
        TextView tvTextIcon;
        ImageView ivIcon;

        TextView tvName;
        TextView tvTime;
        TextView tvContent;
        LinearLayout lyPic;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            rlTextIcon = (RelativeLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "rl_cs_response_detail_reply_text_icon"));
            tvTextIcon = (TextView)itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_reply_text_icon"));
            ivIcon = (ImageView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "iv_cs_response_detail_reply_icon"));
            tvName = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_name_reply"));
            tvTime = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_time_reply"));
            tvContent = (TextView) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "tv_cs_response_detail_content_reply"));
            lyPic = (LinearLayout) itemView.findViewById(EfunResourceUtil.findViewIdByName(mContext,
                    "ly_response_detail_item_reply"));
        }
    }

    /**
     * Rebuilds a row's thumbnail strip inside the given LinearLayout, adding one ImageView per
     * URL.
     */
    private void setImageViewPager(LinearLayout viewGroup, final String[] strings) {
        // Clearing first stops a recycled row from stacking thumbnails left from earlier binds.
        viewGroup.removeAllViews();
        // Every click listener created in this call shares this list, so any tap reports all of
        // the row's thumbnails, in order.
        final ArrayList<ImageView> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            final ImageView imageView = new ImageView(mContext);
            // The side length is the pixel size of the dimen resource named y76, used for both
            // width and height, with 10-pixel margins on every side.
            int width =mContext.getResources().getDimensionPixelSize(EfunResourceUtil.getResourcesIdByName(mContext,"dimen","y76"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
            layoutParams.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageManager.displayImage(strings[i], imageView);
            list.add(imageView);
            viewGroup.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null){
                        // Passes the tapped view, the row's thumbnails and its URLs in the same
                        // order, so a position in list matches the same position in imageUrlList.
                        mCallback.onThumbPictureClick(imageView,list,Arrays.asList(strings));
                    }
                }
            });
        }
    }

    /**
     * Receives thumbnail taps; it is registered through setPictureClickCallBack.
     */
    public interface Callback{
        void onThumbPictureClick(ImageView imageView, List<ImageView> list, List<String> imageUrlList);
    }

    /**
     * Reads the status bar height by reflection on the platform's internal dimen class: the
     * status_bar_height field gives a resource id, which is then converted to pixels. Any
     * exception leaves the result at -1, so callers must treat -1 as unknown.
     */
    public int calcStatusBarHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
