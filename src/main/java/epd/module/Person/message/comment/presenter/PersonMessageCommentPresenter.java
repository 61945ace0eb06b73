/*
 * Loads the current user's unread interaction count and pages of interaction messages from the
 * platform server, keeps the merged list, and passes the results to the view. start must run
 * before any request, since it sets mMember, which every request reads for its auth fields. Both
 * requests send uid, sign, timestamp, language and platform. The unread count goes by GET and the
 * page by POST, each to the base URL from the platform URL map plus a fixed path. A response is
 * only used when its "code" field is "1000"; any other code just ends the loading state.
 * refreshCall replaces the list with page 0, and loadMoreCall appends the page after the one the
 * server last returned.
 */
package epd.module.Person.message.comment.presenter;

import android.content.Context;

import com.efun.core.tools.EfunLogUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.Person.message.comment.PersonMessageCommentContract;
import epd.module.Person.message.comment.bean.PersonMessageCommentBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonMessageCommentPresenter implements PersonMessageCommentContract.Presenter {
    private Context mContext;
    private PersonMessageCommentContract.View mView;
    private Gson mGson;
    /**
     * Every page request asks for 10 items.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Set from the server's pageIndex, not from the page that was asked for.
     */
    private int mCurrentPage;
    private int totalPage;
    private Member mMember;

    /**
     * The same list instance is passed to the view on every update, filled by appending or after a
     * clear.
     */
    private ArrayList<PersonMessageCommentBean.ResultBeanX.ResultBean> data = new ArrayList<>();


    public PersonMessageCommentPresenter(Context context, PersonMessageCommentContract.View view) {
        mContext = context;
        mView = view;
        mGson = new Gson();
    }

    @Override
    public void start() {
        // The member is read once here, so later requests reuse these credentials until start is
        // called again.
        mMember = PlatformContext.getInstance().getMember();
        getUnReadComments();
    }

    @Override
    public void getUnReadComments() {
        mView.showLoading();

        //1.生成访问的url
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("language", mMember.getLanguage());
        paramsMap.put("platform", PlatformContext.getInstance().getArea());

        EpdRequestBean requestBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "msg_getUnreadInteractMsgCount.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The unread count is the bare int in "result"; optInt gives 0 if it
                            // is absent.
                            if (jsonObject.optString("code").equals("1000")) {
                                int unReadSize = jsonObject.optInt("result");
                                mView.setUnReadSize(unReadSize);
                                mView.showRecyclerViewOrNot();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build();

        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void getInteractMsg(int currentPage, int pageSize, final boolean isLoadMore) {
        // A load-more keeps the current list on screen without a loading indicator, but
        // stopLoading still runs on both success and error.
        if (!isLoadMore)
            mView.showLoading();

        //1.生成访问的url
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("language", mMember.getLanguage());
        paramsMap.put("platform", PlatformContext.getInstance().getArea());

        paramsMap.put("currentPage", String.valueOf(currentPage));
        paramsMap.put("pageSize", String.valueOf(pageSize));

        EpdRequestBean requestBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "msg_getInteractMsgPage.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optString("code").equals("1000")) {
                                PersonMessageCommentBean messageCommentBean = mGson.fromJson(result, PersonMessageCommentBean.class);
                                totalPage = messageCommentBean.getResult().getTotalPage();
                                // Example: after a refresh returns pageIndex 0, the next
                                // loadMoreCall asks for page 1; if that returns pageIndex 1 with
                                // 10 items, data grows from 10 to 20.
                                mCurrentPage = messageCommentBean.getResult().getPageIndex();
                                // A refresh clears the list only after a good response, so a
                                // failed refresh leaves the old items in place.
                                if (!isLoadMore)
                                    data.clear();
                                for (PersonMessageCommentBean.ResultBeanX.ResultBean bean : messageCommentBean.getResult().getResult()) {
                                    data.add(bean);
                                }

                                mView.setData(data);//刷新数据
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                })
                .build();

        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

    @Override
    public void refreshCall() {
        // Paging starts at 0 here, so the server's page numbers are taken to start at zero.
        getInteractMsg(0, PAGE_SIZE, false);
    }

    @Override
    public void loadMoreCall() {
        // Relies on mCurrentPage from the last good response; before any page has loaded it is 0,
        // so this asks for page 1.
        getInteractMsg(mCurrentPage + 1, PAGE_SIZE, true);
    }
}
