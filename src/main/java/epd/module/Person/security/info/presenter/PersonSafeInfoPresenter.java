/*
 * Drives the personal-information screen: it fetches pull-down option lists and the member's
 * profile from the platform server, submits profile edits, and queries and claims the gift for
 * completing the profile, pushing each result into the view. start must run first, because it
 * caches the current member whose uid, sign, timestamp and language the requests read. Calls chain
 * through success callbacks: the option-list response triggers the profile request, and a
 * successful profile load or update triggers the reward query. Every request is a GET built from a
 * parameter map and sent to the preferred platform base URL with an endpoint path appended, and
 * the view's loading indicator is toggled around each one.
 */
package epd.module.Person.security.info.presenter;

import android.content.Context;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.InfoCompleteEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.info.PersonSafeInfoContract;
import epd.module.Person.security.info.bean.MemberInfo;
import epd.module.Person.security.info.bean.PullDownDataBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter side of the info contract; its only state is the context, the view, one Gson parser
 * and the member snapshot taken in start.
 */
public class PersonSafeInfoPresenter implements PersonSafeInfoContract.Presenter{
    private Context mContext;
    private PersonSafeInfoContract.View mView;
    private Gson mGson;
    /**
     * Member snapshot read from the platform context in start; it is null before then, so a
     * request method called earlier throws a NullPointerException when it reads uid or sign.
     */
    private Member mMember;
    /**
     * Singleton that supplies area, fromType, version, game code and the URL map used by every
     * request.
     */
    private PlatformContext platformContext;

    public PersonSafeInfoPresenter(Context context, PersonSafeInfoContract.View view) {
        this.mContext = context;
        this.mView = view;
        // One Gson instance is reused to map each successful response body onto its bean.
        this.mGson = new Gson();
        platformContext = PlatformContext.getInstance();
    }

    @Override
    public void start() {
        // The snapshot is refreshed on every start, then the request chain begins;
        // loadPullDataList shows the loader that later callbacks hide.
        mMember = platformContext.getMember();
        loadPullDataList();
    }

    @Override
    public void loadMemberInfo() {
        HashMap<String,String> paramsMap = new HashMap<>();
        // String.valueOf turns the uid into text, so a uid of 12345 is sent as "12345".
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform",platformContext.getArea());
        paramsMap.put("sign",mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("fromType",platformContext.getFromType());
        paramsMap.put("version",platformContext.getVERSION());
        paramsMap.put("packageVersion",mMember.getPackageVersion());
        paramsMap.put("language",mMember.getLanguage());
        paramsMap.put("gameCode", platformContext.getGameCode());

        // The endpoint path is appended directly to the base URL from the map, with no separator
        // added; if the map has no such key, the URL begins with the text "null".
        final EpdRequestBean requestBean  = new EpdRequestBean.Builder()
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_get.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "1000" counts as success, and the whole response body, not
                            // a nested field, is mapped to MemberInfo.
                            if (jsonObject.optString("code").equals("1000")) {
                                MemberInfo memberInfo = mGson.fromJson(response,MemberInfo.class);
                                mView.setMemberInfo(memberInfo);

                                // Chains the reward query, which shows the loader again and hides
                                // it in its own callback.
                                getRewardContent();
                            } else{
                                EfunToast.showS(mContext,jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, after a failure code and after a parse error alike,
                        // ending the loader that loadPullDataList started.
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        // A network failure only logs; the view gets no data and no message.
                        EfunLogUtil.logI("\u8fd4\u56de\u503c\u4e3anull");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void loadPullDataList() {
        // The loader stays visible until a later callback in the chain hides it, because this
        // request's success path never calls stopLoading.
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("fromType",platformContext.getFromType());
        paramsMap.put("platform",platformContext.getArea());
        // Asks for three lists in one call; they come back under data as area, profession and
        // gameType and go to the area, job and game-type setters.
        paramsMap.put("type","area,profession,gameType");
        paramsMap.put("version",platformContext.getVERSION());
        paramsMap.put("packageVersion",mMember.getPackageVersion());
        paramsMap.put("language",mMember.getLanguage());
        paramsMap.put("gameCode", platformContext.getGameCode());

        final EpdRequestBean requestBean  = new EpdRequestBean.Builder()
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "area/listHotAndAllArea.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The profile load starts before this response is parsed, so it runs
                        // whatever the code is and even if parsing throws.
                        loadMemberInfo();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("e1000")) {
                                PullDownDataBean pullDownDataBean = mGson.fromJson(response,PullDownDataBean.class);
                                mView.setAreaList(pullDownDataBean.getData().getArea());
                                mView.setGameTypeList(pullDownDataBean.getData().getGameType());
                                mView.setJobList(pullDownDataBean.getData().getProfession());
                            } else{
                                // On any other code each list is set to null, so the view's
                                // setters must accept null.
                                mView.setAreaList(null);
                                mView.setGameTypeList(null);
                                mView.setJobList(null);
                                EfunToast.showS(mContext,jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        // A failure here hides the loader and skips the profile load, so the
                        // profile and reward requests never run.
                        mView.stopLoading();
                        EfunLogUtil.logI("\u8fd4\u56de\u503c\u4e3anull");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void updateMemberInfo(final String nickName, final String sex, final String birth, final String area, final String job, final String gameType, final String address) {
        // The loader is hidden in this request's own callbacks, or later by getRewardContent on
        // success.
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform",platformContext.getArea());
        paramsMap.put("sign",mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("language",mMember.getLanguage());
        // Fields this screen does not edit (id, idCard, phone, email, line, wechat) are sent as
        // empty strings.
        paramsMap.put("id","");
        paramsMap.put("sex",sex);
        paramsMap.put("birthday",birth);
        paramsMap.put("idCard","");
        paramsMap.put("phone","");
        paramsMap.put("email","");
        paramsMap.put("address",address);
        paramsMap.put("area",area);
        paramsMap.put("line","");
        paramsMap.put("wechat","");
        // The job and gameType arguments reach the server under the names profession and
        // favoriteGames.
        paramsMap.put("profession",job);
        paramsMap.put("favoriteGames",gameType);
        paramsMap.put("username",nickName);

        final EpdRequestBean requestBean  = new EpdRequestBean.Builder()
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_update.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the view is refreshed from the response, while the shared
                            // member and the analytics event are filled from the submitted values
                            // rather than from the response.
                            if (jsonObject.optString("code").equals("1000")) {
                                MemberInfo memberInfo = mGson.fromJson(response,MemberInfo.class);
                                mView.setMemberInfo(memberInfo);
                                // updateMember takes sex before nickName, the reverse of this
                                // method's parameter order.
                                updateMember(sex, nickName, area, address);
                                onInfoCompleteEvent(nickName, sex, birth, area, job, gameType, address);

                                getRewardContent();
                            }
                            // The server message is toasted on both success and failure codes.
                            EfunToast.showS(mContext,jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clears the loader whether the update succeeded, failed or could not be
                        // parsed.
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("\u8fd4\u56de\u503c\u4e3anull");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void getRewardContent() {
        // Reached after a profile load or update, so this show call comes inside an already
        // running chain.
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("sign",mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("language",mMember.getLanguage());
        paramsMap.put("platform",platformContext.getArea());
        // category and goodsType select the profile-completion gift; rewardGift sends the same
        // pair to claim it.
        paramsMap.put("category","reward_gift");
        paramsMap.put("goodsType","COMPINFO");
        paramsMap.put("gameCode",platformContext.getGameCode());

        final EpdRequestBean requestBean  = new EpdRequestBean.Builder()
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "memberdetails_phoneBindState.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optString("code").equals("1000")) {
                                // The bean type is shared with the phone-binding screen, and the
                                // view decides how to present it.
                                PersonSafeBindPhoneGiftBean personSafeBindPhoneGiftBean = mGson.fromJson(response,PersonSafeBindPhoneGiftBean.class);
                                mView.showBindPhoneGift(personSafeBindPhoneGiftBean);
                            } else {
                                EfunToast.showS(mContext,jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("\u8fd4\u56de\u503c\u4e3anull");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void rewardGift() {
        // Same identifying parameters as getRewardContent, sent to the gift-claim endpoint.
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform",platformContext.getArea());
        paramsMap.put("category","reward_gift");
        paramsMap.put("goodsType","COMPINFO");
        paramsMap.put("gameCode",platformContext.getGameCode());
        paramsMap.put("sign",mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("language",mMember.getLanguage());

        final EpdRequestBean requestBean  = new EpdRequestBean.Builder()
                .url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "gift_getGift.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The message is toasted and onGetReward fires for any parseable
                            // response, whatever its code; only a JSON parse error skips both.
                            EfunToast.showS(mContext,jsonObject.optString("message"));
                            mView.onGetReward();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("\u8fd4\u56de\u503c\u4e3anull");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * Writes four edited fields into the member held by the platform context, so later readers of
     * that member see them; birthday, job and favourite games are not stored there.
     */
    public void updateMember(String sex, String nickName, String area, String address){
        platformContext.getMember().setSex(sex);
        platformContext.getMember().setUsername(nickName);
        platformContext.getMember().setArea(area);
        platformContext.getMember().setAddress(address);
    }

    /**
     * Reports a completed profile to the platform event service with all seven submitted values.
     */
    private void onInfoCompleteEvent(String nickname, String sex, String birthday, String area, String job, String favorite, String address) {
        InfoCompleteEventEntity infoCompleteEventEntity = new InfoCompleteEventEntity();

        // Base info is filled first, so the setters below add the profile fields onto an already
        // populated entity before it is uploaded.
        PlatformEventUtil.fillBaseEventInfo(mContext, infoCompleteEventEntity);
        infoCompleteEventEntity.setNickname(nickname);
        infoCompleteEventEntity.setSex(sex);
        infoCompleteEventEntity.setBirthday(birthday);
        infoCompleteEventEntity.setArea(area);
        infoCompleteEventEntity.setJob(job);
        infoCompleteEventEntity.setFavorite(favorite);
        infoCompleteEventEntity.setAddress(address);
        PlatformEventUtil.uploadPlatformEvent(mContext, "filloutPersonData", infoCompleteEventEntity);
    }
}
