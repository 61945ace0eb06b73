/*
 * Presenter for binding the current third-party account to a login name and password, or to a
 * phone number. start() must run before the other calls, because it caches the member whose
 * language and account name later requests use. The name route is checkLoginName; when the server
 * reports code "1001" it calls bindAccount with an empty phone and code. The phone route is
 * loadVCode, which on success moves the view to the phone-bind segment. The view can then call
 * bindAccount with the phone and code. Every request shows the view's loading state and stops it
 * on both success and error. A successful bind refreshes the shared member and uploads a bind
 * event.
 */
package epd.module.Person.security.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.bean.BindAccountEventEntity;
import epd.event.util.PlatformEventUtil;
import epd.module.Person.security.account.PersonSafeAccountContract;
import epd.module.Person.security.phone.bean.PersonSafeAreaBean;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeAccountPresenter implements PersonSafeAccountContract.Presenter {

    /**
     * Receives loading, area-list and segment-switch updates.
     */
    private PersonSafeAccountContract.View mView;
    private PlatformContext platformContext;
    private Context mContext;

    /**
     * Null until start() runs. It is replaced by the refreshed member after a successful bind.
     */
    private Member mMember;

    private Gson mGson;

    public PersonSafeAccountPresenter(Context context, PersonSafeAccountContract.View view) {

        mContext = context;
        mView = view;
        // One Gson instance serves every response callback of this presenter.
        mGson = new Gson();
        platformContext = PlatformContext.getInstance();
    }

    @Override
    public void start() {

        // Takes a snapshot of the platform's member; loadAreas and bindAccount read from it.
        mMember = platformContext.getMember();
    }

    @Override
    public void loadAreas() {

        // Both callbacks below call stopLoading, so the loading state always ends once the request
        // finishes.
        mView.showLoading();

        // The URL is the preferred platform base plus a fixed path. The language comes from the
        // cached member, and the platform value from the context's area.
        EpdRequestBean requestBean = new EpdRequestBean.Builder().url(platformContext.getPlatUrlMaps().get("efunPlatformPreferredUrl") + "area" +
                "/listHotAndAllArea" + ".shtml").params("language", mMember.getLanguage()).params("platform", platformContext.getArea()).params("type", "area").callback(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {

                PersonSafeAreaBean areaModuleBean = null;
                try {
                    // On a parse failure the bean stays null: the area list is not updated, but
                    // loading still stops.
                    areaModuleBean = mGson.fromJson(result, PersonSafeAreaBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Only code "e1000" counts as success; any other code leaves the view's area list
                // unchanged without a message.
                if (areaModuleBean != null && "e1000".equals(areaModuleBean.getCode())) {
                    mView.setAreaModuleBeen(areaModuleBean.getData().getArea());
                }

                mView.stopLoading();
            }

            @Override
            public void onError() {

                mView.stopLoading();
                EfunLogUtil.logI("返回值为null");
            }
        }).build();

        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();

    }

    @Override
    public void bindAccount(final String loginName, final String loginPwd, final String phone, String vCode) {

        mView.showLoading();
        // Comma-joined game code, login type and the fixed "android". For example, "g1" and "t1"
        // give "g1,t1,android". It is both sent as a field and hashed into the signature.
        String params = platformContext.getGameCode() + ',' + platformContext.getLoginType() + ',' + "android";
        // MD5 over app key, timestamp, third-party account name, login name, password, game code
        // and params, concatenated in that order with no separators.
        String signature = EfunStringUtil.toMd5(platformContext.getAppKey() + platformContext.getTimestamp() + mMember.getAccountName() + loginName + loginPwd + platformContext.getGameCode
                () + params, true);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("signature", signature);
        paramsMap.put("timestamp", platformContext.getTimestamp());
        paramsMap.put("thirdId", mMember.getAccountName());
        paramsMap.put("loginName", loginName);
        paramsMap.put("loginPwd", loginPwd);
        paramsMap.put("gameCode", platformContext.getGameCode());
        // Email and partner are always sent as empty strings.
        paramsMap.put("email", "");
        paramsMap.put("phone", phone);
        paramsMap.put("code", vCode);
        paramsMap.put("appPlatform", "e00001");
        paramsMap.put("partner", "");
        paramsMap.put("params", params);
        EpdRequestBean requestBean = new EpdRequestBean.Builder().url(platformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") + "third_accountBind.shtml")
                .params(paramsMap).callback(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {

                mView.stopLoading();
                try {
                    // Only code "1000" counts as success. Any other code just ends loading, with
                    // no message shown.
                    if (new JSONObject(result).optString("code").equals("1000")) {
                        EfunToast.showS(mContext, EfunResourceUtil.findStringByName(mContext, "epd_person_safe_account_remember_pwd"));
                        // The view shows the login name, or the phone number when the name is
                        // empty, as on the phone route.
                        mView.switchToMemberSegment(TextUtils.isEmpty(loginName) ? phone : loginName);
                        // The event records the current login type as the old account. The new one
                        // is "phone" when a phone was given and "efun" otherwise.
                        onBindAccountEvent(platformContext.getLoginType(), TextUtils.isEmpty(phone) ? "efun" :
                                "phone");
                        // The member is reloaded so later calls use the bound account's data. On
                        // error the cached member is kept as it was.
                        platformContext.initMemberInfo(mContext, new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String result) {

                                Member member = mGson.fromJson(result, Member.class);
                                platformContext.setMember(member);
                                mMember = member;
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body has already had loading stopped, so nothing further is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

                mView.stopLoading();
                EfunLogUtil.logI("返回值为null");
            }
        }).build();

        // The password goes in the form body, never in the URL.
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

    @Override
    public void loadVCode(String phone) {

        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("language", platformContext.getLanguage());
        // The signature here covers app key, timestamp, game code and phone, with no account
        // fields.
        paramsMap.put("signature", EfunStringUtil.toMd5(platformContext.getAppKey() + platformContext.getTimestamp() + platformContext.getGameCode() + phone, true));
        paramsMap.put("timestamp", platformContext.getTimestamp());
        paramsMap.put("phone", phone);
        paramsMap.put("gameCode", platformContext.getGameCode());
        EpdRequestBean requestBean = new EpdRequestBean.Builder().url(platformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") + "assist_loadCode.shtml")
                .params(paramsMap).callback(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {

                mView.stopLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code "1000" moves the view to the phone-bind segment. The server's message
                    // is shown as a toast whatever the code.
                    if (jsonObject.optString("code").equals("1000")) {
                        mView.switchToPhoneBindSegment();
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

        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();

    }

    @Override
    public void checkLoginName(final String loginName, final String loginPwd) {

        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("language", platformContext.getLanguage());
        // Same signature scheme as loadVCode, with the login name in place of the phone.
        paramsMap.put("signature", EfunStringUtil.toMd5(platformContext.getAppKey() + platformContext.getTimestamp() + platformContext.getGameCode() + loginName, true));
        paramsMap.put("timestamp", platformContext.getTimestamp());
        paramsMap.put("loginName", loginName);
        paramsMap.put("gameCode", platformContext.getGameCode());
        EpdRequestBean requestBean = new EpdRequestBean.Builder().url(platformContext.getPlatUrlMaps().get("efunLoginPreferredUrl") +
                "standard_checkLoginName.shtml").params(paramsMap).callback(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {

                mView.stopLoading();
                try {
                    // 账户无效
                    if ("1001".equals(new JSONObject(result).optString("code"))) {
                        // The name is free, so binding proceeds without phone or code. bindAccount
                        // shows loading again right after it was stopped above.
                        bindAccount(loginName, loginPwd, "", "");
                    } else {
                        // Any other code, including a malformed body's default empty code, counts
                        // as the name already being registered.
                        EfunToast.showS(mContext, EfunResourceUtil.findStringByName(mContext, "epd_person_safe_account_member_registered"));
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

        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();
    }

    /**
     * 绑定账号事件
     */
    private void onBindAccountEvent(String oldAccount, String newAccount) {

        // Base event fields are filled first. The two account kinds are then set, and the event is
        // uploaded under "bindAccountSuc".
        BindAccountEventEntity entity = new BindAccountEventEntity();
        PlatformEventUtil.fillBaseEventInfo(mContext, entity);
        entity.setAccountA(oldAccount);
        entity.setAccountB(newAccount);
        PlatformEventUtil.uploadPlatformEvent(mContext, "bindAccountSuc", entity);
    }
}
