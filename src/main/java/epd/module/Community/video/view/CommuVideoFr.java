/*
 * Loads the tab's video list with an HTTP GET through EpdRequestClient and parses the reply with
 * Gson. It keeps two parallel lists: the beans for playback and their titles for the ArrayAdapter.
 * Item clicks index the bean list by the clicked position, so both lists must keep the same order
 * and length; the rebuild in onSuccess keeps them that way. The floating player is created on
 * first use and stored in PlatformContext, so every tab shares one window.
 */
package epd.module.Community.video.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.efun.core.tools.EfunResourceUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Community.video.bean.CommuVideoBean;
import epd.module.Community.video.playutils.FloatVideoPlayer;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One video tab: the videos of its "2-1" leaf (the module id it is given), loaded the first time
 * the tab is shown. A tap plays the video in the platform's floating player.
 */
public class CommuVideoFr extends BaseContainFragment {

    ListView lvVideo;
    ImageView ivNoData;
    /**
     * Kept in the same order as titles, so position n in the list view is videoBeens.get(n).
     */
    ArrayList<CommuVideoBean.ResultBean> videoBeens = new ArrayList<>();
    /**
     * The ArrayAdapter holds this very list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayAdapter<String> adapter;
    /**
     * Set to false only in onSuccess, after a valid reply.
     */
    boolean isFirstTime = true;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_video_list");
    }

    @Override
    protected void onActivityCreated(View view, Bundle bundle) {
        lvVideo = (ListView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "lv_commu_video"));
        ivNoData = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "iv_commu_video_no_data"));
        // Each row is the item layout, with the ArrayAdapter writing the title string into the
        // named text view.
        adapter = new ArrayAdapter<>(getActivity(), EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_item_commu_video"),
                EfunResourceUtil.findViewIdByName(getActivity(), "tv_commu_video_title"), titles);
        lvVideo.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // All three must hold: the base flags isPrepared and isVisible are set, and no valid list
        // has arrived yet.
        if (!isPrepared || !isVisible || !isFirstTime) {
            return;
        }
        super.loadData();
        // The request parameters are the game code, the area sent as "platform", the language, and
        // this tab's module id.
        PlatformContext platformContext = PlatformContext.getInstance();
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("gameCode", platformContext.getGameCode());
        videoMap.put("platform", platformContext.getArea());
        videoMap.put("language", platformContext.getLanguage());
        videoMap.put("moduleId", getModuleId());

        EpdRequestBean bean = new EpdRequestBean.Builder()
                .params(videoMap)
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "media_listMedia.shtml")
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the fragment was left; updating views then
                        // would touch a screen that is gone.
                        if (isRemoving() || getActivity() == null) {
                            return;
                        }
                        PlatformLogUtil.logI("视频列表:" + result);
                        CommuVideoBean videoBean = new Gson().fromJson(result, CommuVideoBean.class);
                        // Only code "1000" counts; anything else is asked again the next time the
                        // tab is shown.
                        if (videoBean == null || !"1000".equals(videoBean.getCode()) || videoBean.getResult() == null) {
                            return;
                        }
                        // Set before the UI update, so even an empty valid list counts as loaded
                        // and is not requested again.
                        isFirstTime = false;
                        videoBeens.clear();
                        videoBeens.addAll(videoBean.getResult());
                        titles.clear();
                        for (CommuVideoBean.ResultBean video : videoBeens) {
                            titles.add(video.getTitle());
                        }
                        adapter.notifyDataSetChanged();
                        // For example, a valid reply with zero videos shows the no-data image and
                        // an empty list.
                        ivNoData.setVisibility(videoBeens.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError() {
                        // Only logged; isFirstTime stays true, so the request is sent again the
                        // next time the tab is shown.
                        PlatformLogUtil.logI("视频列表请求失败");
                    }
                })
                .build();
        EpdRequestClient.newCall(bean, getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    protected void setOnClickEvent() {
        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes videoBeens directly, because the list view has no header rows.
                CommuVideoBean.ResultBean video = videoBeens.get(position);
                FloatVideoPlayer player = PlatformContext.getInstance().getFloatVideoPlayer();
                if (player == null) {
                    // Built from the application context, so the shared player's view does not
                    // hold on to this activity; play() then attaches it to the current activity.
                    player = new FloatVideoPlayer(getActivity().getApplicationContext());
                    PlatformContext.getInstance().setFloatVideoPlayer(player);
                }
                // Moves the window to this activity if it is elsewhere, then switches the title
                // and starts the video.
                player.play(getActivity(), video.getTitle(), video.getUrl());
            }
        });
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
