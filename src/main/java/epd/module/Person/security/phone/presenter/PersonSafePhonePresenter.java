/*
 * Drives a phone-binding screen: it loads the area list, asks the server to text a verification
 * code, submits that code to bind the phone, and queries and claims a bind-phone gift. Each public
 * request method follows the same path: show loading on the view, build parameters from the cached
 * Member and PlatformContext, send through EpdRequestClient, then in the callback parse the JSON
 * reply, update the view or toast the server message, and stop loading. start() must run before
 * any request method, because it fills mMember and every request method reads it. A successful
 * bind refreshes the gift state, reloads the member into PlatformContext and uploads a
 * confirmation event.
 */
package epd.module.Person.security.phone.presenter;

import android.content.Context;
import android.widget.TextView;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.ValidateAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.phone.PersonSafePhoneContract;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafePhonePresenter implements PersonSafePhoneContract.Presenter {
    private Context mContext;
    private PersonSafePhoneContract.View mView;
    /**
     * Null until start() runs. It holds the Member taken from PlatformContext at that moment, and
     * a later setMember on PlatformContext does not change this field.
     */
    private Member mMember;
    /**
     * One Gson instance is reused to parse every reply this presenter receives.
     */
    private Gson mGson;


    public PersonSafePhonePresenter(Context context, PersonSafePhoneContract.View view) {
        mContext = context;
        mView = view;
        mGson = new Gson();
    }


    @Override
    public void start() {
        // The member must be cached before getBindPhoneGiftContent runs, because that method reads
        // uid, sign, timestamp and language from mMember.
        mMember = PlatformContext.getInstance().getMember();
        getBindPhoneGiftContent();
    }


    @Override
    public void loadAreas() {
        mView.showLoading();
        // This is a GET to the preferred platform base URL plus the area path. Language comes from
        // the member, while platform comes from PlatformContext's area.
        final EpdRequestBean loadAreasBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "area/listHotAndAllArea.shtml")
                .params("language", mMember.getLanguage())
                .params("platform", PlatformContext.getInstance().getArea())
                .params("type", "area")
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // Success for this endpoint is the code "e1000", while the other
                            // endpoints here expect "1000". optString returns "" when the key is
                            // absent, so the equals call does not throw.
                            if (jsonObject.optString("code").equals("e1000")) {
                                PersonSafeAreaBean areaModuleBean = mGson.fromJson(result, PersonSafeAreaBean.class);
                                mView.setAreaModuleBeen(areaModuleBean.getData().getArea());
                            } else {
                                EfunToast.showS(mContext,   jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed. Execution still falls
                            // through to stopLoading below, so the spinner is cleared.
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                }).build();
        EpdRequestClient.newCall(loadAreasBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void acquireValidateCode(final String areaCode, final String phone, TextView tvNotifyPhone) {
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform", PlatformContext.getInstance().getArea());
        paramsMap.put("phone", phone);
        paramsMap.put("areaCode", areaCode);
        paramsMap.put("fromType", PlatformContext.getInstance().getFromType());
        paramsMap.put("version",PlatformContext.getInstance().getVERSION());
        paramsMap.put("packageVersion", mMember.getPackageVersion());
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("language", mMember.getLanguage());
        // Here gameCode is always sent as an empty string. The bind request takes it from the
        // member, and the gift requests take it from PlatformContext.
        paramsMap.put("gameCode","");

        final EpdRequestBean mBindPhoneBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_sendVcodeToPhone.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // On "1000" the view gets the number as area code, a dash and the
                            // phone. For example, "886" and "912345678" show as "886-912345678".
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.showReceiveNumber(areaCode + "-" + phone);
                            }
                            // The server message is toasted whether or not the code succeeded, so
                            // the user sees failure reasons too.
                            EfunToast.showS(mContext,   jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                }).build();

        EpdRequestClient.newCall(mBindPhoneBean, mContext, EpdRequestClient.EnumRequest.GET).execute();

    }

    @Override
    public void sendValidateCode(final String areaCode, final String vCode, final String phoneNumber) {
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("vcode", vCode);
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("platform", PlatformContext.getInstance().getArea());
        paramsMap.put("language", mMember.getLanguage());
        paramsMap.put("gameCode",mMember.getGameCode());
        paramsMap.put("areaCode", areaCode);
        paramsMap.put("telecomOperator","");


        // Unlike the other requests here, this one is sent as POST. It carries the code the user
        // typed together with the phone and area code.
        final EpdRequestBean mBindPhoneBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_bindPhone.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Loading is stopped on entry and again near the end. The view must
                        // therefore tolerate repeated stopLoading calls.
                        mView.stopLoading();
                        // An empty or non-JSON body ends here, as onError does: loading stopped above.
                        PersonSafeBindPhoneBean bindPhoneModuleBean = null;
                        try {
                            bindPhoneModuleBean = mGson.fromJson(result, PersonSafeBindPhoneBean.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (bindPhoneModuleBean == null) {
                            EfunLogUtil.logI("返回值为null");
                            return;
                        }
                        // Comparing with the literal first avoids a NullPointerException when the
                        // reply has no code.
                        if ("1000".equals(bindPhoneModuleBean.getCode())) {
                            // The input area is hidden using the phone number the server echoes
                            // back in its result, not the number the user typed.
                            mView.hideHandlerArea(bindPhoneModuleBean.getResult().getPhone());
                            // The gift state is fetched again so the view can reflect any reward
                            // the new binding unlocks. That call shows loading again and clears it
                            // in its own callback.
                            getBindPhoneGiftContent();
                            //重新拉取用户信息
                            PlatformContext.getInstance().initMemberInfo(mContext, new EpdRequestCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    // The reloaded member replaces the shared one in
                                    // PlatformContext. The confirmation event is uploaded only on
                                    // this success path, with the account in
                                    // "areaCode-phoneNumber" form.
                                    Member member = mGson.fromJson(result,Member.class);
                                    PlatformContext.getInstance().setMember(member);
                                    onValidatePhoneEvent(areaCode + "-" + phoneNumber);
                                }

                                @Override
                                public void onError() {
                                    mView.stopLoading();
                                    EfunLogUtil.logI("返回值为null");
                                }
                            });
                        }
                        // The bind message is toasted for both outcomes. It is shown right after
                        // the member reload is started, without waiting for that reload's reply.
                        EfunToast.showS(mContext,   bindPhoneModuleBean.getMessage());
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }
                }).build();

        EpdRequestClient.newCall(mBindPhoneBean, mContext,EpdRequestClient.EnumRequest.POST).execute();
    }

    /**
     * This method is called from start() and again after a successful bind. It queries the bind
     * state and gift content under category "reward_gift" and goodsType "bindPhone".
     */
    @Override
    public void getBindPhoneGiftContent() {
        mView.showLoading();
        final HashMap<String,String> paramsMap=new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("language",mMember.getLanguage());
        paramsMap.put("platform",PlatformContext.getInstance().getArea());
        paramsMap.put("category","reward_gift");
        paramsMap.put("goodsType","bindPhone");
        paramsMap.put("gameCode",PlatformContext.getInstance().getGameCode());

        final EpdRequestBean giftLoadBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl")+"memberdetails_phoneBindState.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a "1000" reply is parsed into a gift bean and handed to the
                            // view. Any other code just toasts the server message.
                            if (jsonObject.optString("code").equals("1000")) {
                                PersonSafeBindPhoneGiftBean giftBean = mGson.fromJson(result, PersonSafeBindPhoneGiftBean.class);
                                mView.showBindPhoneGift(giftBean);
                            }else {
                                EfunToast.showS(mContext, jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                }).build();
        EpdRequestClient.newCall(giftLoadBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void getBindPhoneGift() {
        // This claims the bind-phone reward with the same category and goodsType used by the
        // content query. The gift is identified by those values, not by an id from the earlier
        // reply.
        mView.showLoading();
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform",PlatformContext.getInstance().getArea());
        paramsMap.put("category","reward_gift");
        paramsMap.put("goodsType","bindPhone");
        paramsMap.put("gameCode",PlatformContext.getInstance().getGameCode());
        paramsMap.put("sign",mMember.getSign());
        paramsMap.put("timestamp",mMember.getTimestamp());
        paramsMap.put("language",mMember.getLanguage());

        final EpdRequestBean getGiftBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl")+"gift_getGift.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            // The view is told the reward was received only on "1000". The message
                            // toast below runs either way, so a refusal reason still reaches the
                            // user.
                            if ("1000".equals(jsonObject.optString("code"))) {
                                mView.onGetReward();
                            }
                            EfunToast.showS(mContext, jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mView.stopLoading();
                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("返回值为null");
                    }
                }).build();
        EpdRequestClient.newCall(getGiftBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * The base event fields are filled first and then the bound number is added as the account.
     * The result is uploaded under the event name "confirmMobileSuc".
     */
    private void onValidatePhoneEvent(String account) {
        ValidateAccountEventEntity eventEntity = new ValidateAccountEventEntity();
        PlatformEventUtil.fillBaseEventInfo(mContext, eventEntity);
        eventEntity.setAccount(account);
        PlatformEventUtil.uploadPlatformEvent(mContext, "confirmMobileSuc", eventEntity);
    }
}
