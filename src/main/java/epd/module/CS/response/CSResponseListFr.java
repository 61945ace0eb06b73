/*
 * Shows the member's questions in a list that shares one backing list with its adapter. loadData
 * sends a signed GET to cs_getList when the tab is both prepared and visible; a "1000" reply
 * replaces the rows and toggles the empty text, and a row tap swaps in the detail screen with that
 * question's id.
 */
package epd.module.CS.response;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.util.PlatformEventUtil;
import epd.module.CS.response.adapter.CSResponseListAdapter;
import epd.module.CS.response.bean.CSResponseListBean;
import epd.module.CS.response.detail.CSResponseDetailFr;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's questions (cs_getList), loaded each time the tab is shown, so a question asked
 * on the other tab is listed; a row opens the question's thread.
 */
public class CSResponseListFr extends BaseContainFragment {

    private RecyclerView recyclerView;
    private View tvNoData, rlLoading;
    private CSResponseListAdapter adapter;
    /**
     * Shared with the adapter, so clear and addAll here, followed by notifyDataSetChanged, update
     * the rows.
     */
    private final ArrayList<CSResponseListBean.ResultBean> resultBeens = new ArrayList<>();
    private Gson gson = new Gson();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_response_list");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "rv_cs_response"));
        tvNoData = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tv_cs_response_no_data"));
        rlLoading = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "rl_cs_loading"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CSResponseListAdapter(getActivity(), resultBeens, new CSResponseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CSResponseListBean.ResultBean bean) {
                // The detail screen is given only the question id as its argument.
                CSResponseDetailFr detailFr = new CSResponseDetailFr();
                Bundle args = new Bundle();
                args.putInt(CSResponseDetailFr.KEY_QUESTION_ID, bean.getId());
                detailFr.setArguments(args);
                ((FragmentContainerActivity) getActivity()).replaceFr(detailFr, getModuleId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs only once the view is bound and the tab is visible; any other call leaves the list
        // as it is.
        if (!isPrepared || !isVisible) {
            return;
        }
        rlLoading.setVisibility(View.VISIBLE);
        // The member must already be loaded, and its sign and timestamp are the credentials for
        // this request.
        Member member = PlatformContext.getInstance().getMember();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(member.getUid()));
        params.put("gameCode", PlatformContext.getInstance().getGameCode());
        params.put("language", member.getLanguage());
        params.put("sign", member.getSign());
        params.put("timestamp", member.getTimestamp());
        EpdRequestBean bean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_getList.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply can arrive after the screen has gone, and then nothing is
                        // touched.
                        if (isRemoving() || getActivity() == null || getView() == null) {
                            return;
                        }
                        // Hidden before parsing, so a bad reply still clears the spinner.
                        rlLoading.setVisibility(View.GONE);
                        try {
                            // Any code but "1000" keeps the rows shown.
                            if (new JSONObject(result).optString("code").equals("1000")) {
                                resultBeens.clear();
                                // The whole reply is parsed again with Gson, and the list is
                                // replaced rather than appended to, so reloading never duplicates
                                // rows.
                                resultBeens.addAll(gson.fromJson(result, CSResponseListBean.class).getResult());
                                adapter.notifyDataSetChanged();
                                // The empty text shows only after a successful reply with no rows,
                                // such as result []; errors leave it as it was.
                                tvNoData.setVisibility(resultBeens.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is logged, and the rows stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        // Only the view is checked here, unlike onSuccess, and the spinner is
                        // hidden while the view exists.
                        if (getView() != null) {
                            rlLoading.setVisibility(View.GONE);
                        }
                    }
                }).build();
        // Sent as GET; nothing here cancels it when the screen goes, which is why both callbacks
        // check the view.
        EpdRequestClient.newCall(bean, getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    protected String getModuleId() {
        // Read from the arguments the hosting container gave this tab.
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
