/*
 * Runs the mail-binding screens of a personal security flow over HTTP POST. It can request a
 * verification code for an address, confirm that code to bind the address, and verify a code for
 * the address already bound. Each request shows loading, builds a parameter map from the cached
 * member and the platform area, and posts to the preferred platform URL. Its callback stops
 * loading and, only on code "1000", moves the view to the next segment. After a successful bind it
 * uploads an event and refreshes the member, replacing the cached copy used by later requests.
 */
package epd.module.Person.security.mail.presenter;

import android.content.Context;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.ValidateAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.mail.PersonSafeMailContract;
import epd.module.Person.security.mail.bean.PersonSafeBindMailBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeMailPresenter implements PersonSafeMailContract.Presenter {
    private Context mContext;
    private Gson mGson;
    /**
     * Cached member whose uid, sign, timestamp, language and email feed every request. It stays
     * null until start() runs, so start() must come before any request method.
     */
    private Member mMember;
    private PersonSafeMailContract.View mView;

    public PersonSafeMailPresenter(Context context, PersonSafeMailContract.View view) {
        mContext = context;
        mView = view;
        // One Gson instance serves both the bind response and the refreshed member parsing.
        mGson = new Gson();
    }

    @Override
    public void start() {
        mMember = PlatformContext.getInstance().getMember();
    }

    /**
     * Asks the server to mail a code to email. With bindType 0 (first binding), success shows the
     * address just entered. Any other value takes the rebind path: it switches to the rebind
     * segment, clears input, and shows the currently bound address from mMember instead.
     */
    @Override
    public void acquireValidateCode(final String email, final int bindType) {
        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("platform", PlatformContext.getInstance().getArea());
        paramsMap.put("email", email);
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("language", mMember.getLanguage());
        EpdRequestBean requestBean = new EpdRequestBean.Builder()
            .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_sendVcodeToEmail.shtml")
            .params(paramsMap)
            .callback(new EpdRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    mView.stopLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any code other than "1000" leaves the view where it is. The toast below
                        // still shows the server message for success and failure alike.
                        if (jsonObject.optString("code").equals("1000")) {
                            if (bindType == 0) {
                                mView.showReceiveMail(email, bindType);
                            } else {
                                mView.showReBindSegment();
                                mView.clearEditText();
                                mView.showReceiveMail(mMember.getEmail(), bindType);
                            }
                        }
                        EfunToast.showS(mContext, jsonObject.optString("message"));
                    } catch (JSONException e) {
                        // On malformed JSON loading has already stopped, but no toast appears.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    // A transport failure is only logged, so the user sees loading end with no
                    // message.
                    mView.stopLoading();
                    EfunLogUtil.logI("返回值为null");
                }
            }).build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

    /**
     * Sends both the new address and validateMail with the code. The event below reports
     * validateMail, not email.
     */
    @Override
    public void sendValidateCode(final String email, final String validateMail, String vCode) {
        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("platform", PlatformContext.getInstance().getArea());
        paramsMap.put("email", email);
        paramsMap.put("validEmail", validateMail);
        paramsMap.put("vcode", vCode);
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("language", mMember.getLanguage());
        EpdRequestBean requestBean = new EpdRequestBean.Builder()
            .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_bindEmailByVcode.shtml")
            .params(paramsMap)
            .callback(new EpdRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    mView.stopLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("code").equals("1000")) {
                            // The response is parsed a second time into a bean, so the bound
                            // address shown comes from the server's result rather than from the
                            // input.
                            PersonSafeBindMailBean mailBean = mGson.fromJson(result, PersonSafeBindMailBean.class);
                            mView.showBindCompletionSegment(mailBean.getResult().getEmail());
                            mView.clearEditText();

                            onValidateMailEvent(validateMail);

                            // Refreshes the member asynchronously. On success both the platform
                            // member and mMember are replaced, so later requests carry the new
                            // sign, timestamp and email. The toast below runs without waiting for
                            // this refresh.
                            PlatformContext.getInstance().initMemberInfo(mContext, new EpdRequestCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    Member member = mGson.fromJson(result, Member.class);
                                    PlatformContext.getInstance().setMember(member);
                                    mMember = member;
                                }

                                @Override
                                public void onError() {
                                    // If the refresh fails, the previous member stays cached.
                                    mView.stopLoading();
                                    EfunLogUtil.logI("返回值为null");
                                }
                            });
                        }
                        EfunToast.showS(mContext, jsonObject.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    mView.stopLoading();
                    EfunLogUtil.logI("返回值为null");
                }
            }).build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }


    @Override
    public void validateOldMail(String vCode) {
        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("platform", PlatformContext.getInstance().getArea());
        paramsMap.put("vcode", vCode);
        paramsMap.put("language", mMember.getLanguage());
        EpdRequestBean requestBean = new EpdRequestBean.Builder()
            .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "user_verifyEmail.shtml")
            .params(paramsMap)
            .callback(new EpdRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    mView.stopLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("code").equals("1000")) {
                            mView.showBindSegment();
                            mView.clearEditText();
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
            }).build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

    /**
     * 绑定邮箱成功事件
     *
     * @param mail 邮箱
     */
    private void onValidateMailEvent(String mail) {
        ValidateAccountEventEntity entity = new ValidateAccountEventEntity();
        // Base event info is filled first, then the account is set on the same entity before
        // upload.
        PlatformEventUtil.fillBaseEventInfo(mContext, entity);
        entity.setAccount(mail);
        PlatformEventUtil.uploadPlatformEvent(mContext, "confirmEmailSuc", entity);
    }
}
