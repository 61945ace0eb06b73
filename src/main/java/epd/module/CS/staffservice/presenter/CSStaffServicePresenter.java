/*
 * Presenter for a customer-service screen: start() caches the logged-in member from
 * PlatformContext and then fetches the player's game-server role info; uploadImage compresses a
 * picture on a worker thread, hex-encodes it, posts it and hands the returned URL to the view by
 * slot index; commitQuestion posts the question with an image URL. Each request builds a parameter
 * map from the cached member and PlatformContext, sends it through EpdRequestClient, and treats a
 * response code of "1000" as success. start() must run before the other public methods, because
 * they dereference mMember and would throw NullPointerException while it is still null.
 */
package epd.module.CS.staffservice.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.CS.staffservice.CSStaffServiceContract;
import epd.module.CS.staffservice.bean.RoleBean;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述 游服Presenter
 */

public class CSStaffServicePresenter implements CSStaffServiceContract.Presenter {
    private Context             mContext;
    private CSStaffServiceContract.View mView;
    /**
     * One Gson instance, reused to map the whole role response onto RoleBean.
     */
    private Gson mGson;
    /**
     * Assigned only in start(); every request method reads sign, timestamp, uid and language from
     * it.
     */
    private Member mMember;

    /**
     * The member is not read here; that is deferred to start().
     */
    public CSStaffServicePresenter(Context context, CSStaffServiceContract.View staffServiceView) {
        this.mContext = context;
        this.mView    = staffServiceView;
        this.mGson = new Gson();
    }

    @Override
    public void start() {
        // Read on each start() call, so calling start() again picks up whatever member
        // PlatformContext holds at that moment.
        this.mMember = PlatformContext.getInstance().getMember();

        loadGameInfo();
    }

    /**
     * 拉取游服信息
     */
    @Override
    public void loadGameInfo() {
        // Both callbacks below close this overlay, so it is dismissed on success, on a server
        // error code and on request failure.
        mView.showLoading();
        HashMap<String,String> params = new HashMap<>();
        params.put("serverCode",PlatformContext.getInstance().getServerCode());
        params.put( "sign",mMember.getSign());
        // Both this key and gameVersion are always sent with empty values.
        params.put( "$change","");
        params.put( "accessToken",mMember.getAccessToken());
        params.put( "timestamp",mMember.getTimestamp());
        params.put( "packageVersion",mMember.getPackageVersion());
        params.put( "language",mMember.getLanguage());
        params.put( "gameVersion","");
        params.put( "userid",String.valueOf(mMember.getUid()));
        params.put( "gameCode",PlatformContext.getInstance().getGameCode());
        // The base address comes from the platform URL map; if the key were absent, get returns
        // null and string concatenation would yield a URL starting with the text null.
        EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunGamePreferredUrl")
                        + "gameServerRole_findGameServerRole.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns an empty string for a missing code, so the
                            // comparison cannot throw; only "1000" passes, and Gson then parses
                            // the same raw result a second time into RoleBean.
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.showRoleInfo(mGson.fromJson(result, RoleBean.class));
                            } else {
                                // Any other code shows the server's message text as a short toast.
                                EfunToast.showS(mContext,jsonObject.optString("message"));

                            }
                        } catch (JSONException e) {
                            // Unparseable JSON is only logged; the overlay was already stopped
                            // above.
                            e.printStackTrace();
                        } }
                    @Override
                    public void onError() {
                        // A failed request closes the overlay without any message to the user.
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }
                }).build();
        EpdRequestClient.newCall(epdRequestBean, mContext, EpdRequestClient.EnumRequest.GET).execute();

    }
    /**
     * 上传图片
     * @param imageUri
     * @param index
     */
    @Override
    public void uploadImage(final String imageUri, final int index) {
        // This is a separate upload overlay, distinct from the showLoading overlay used by the
        // other two requests.
        mView.showUploadLoading();
        // Compression and hex encoding run on a plain background thread; the early-exit path below
        // has to post back to the main looper to touch the view.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The limits 1920 and 400 * 1024 (409,600) are passed straight to PictureUtil.
                ByteArrayOutputStream bitmapByteArray = PictureUtil.getCompressedBitmap(imageUri, 1920, 400 * 1024);
                // An empty result ends the thread here, so no upload request is sent; the upload
                // overlay is closed on the UI thread.
                if(bitmapByteArray.size()==0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopUploadLoading();
                        }
                    });
                    return;
                }
                // 2.将图片转成16进制
                String encodeFile = CommonUtil.byte2hex(bitmapByteArray.toByteArray());
                HashMap<String,String> params = new HashMap<>();
                params.put("signature",mMember.getSign());
                params.put("timestamp",mMember.getTimestamp());
                params.put("userid",String.valueOf(mMember.getUid()));
                params.put("gameCode",PlatformContext.getInstance().getGameCode());
                // The name is the MD5 of the stream's bytes decoded as text by
                // ByteArrayOutputStream.toString(), not of the hex string.
                params.put("imgName", EfunStringUtil.toMd5(bitmapByteArray.toString(),false));
                params.put("suffix","jpg");
                params.put("group","pfen");
                params.put("packageVersion",PlatformContext.getInstance().getPackageVersion());
                params.put("language",mMember.getLanguage());
                params.put("imgStr",encodeFile);
                // 获取game的版本
                params.put("gameVersion","1.0");
                // "1.0" stays only if the lookup throws; otherwise the HashMap put on the next
                // line replaces it, e.g. versionName 2.3 sends gameVersion "2.3".
                try {
                    params.put("gameVersion",String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Uploads go to the separate efunImgUploadUrl base rather than the preferred game
                // or platform base.
                EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                        .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunImgUploadUrl")
                                + "image_uploadByChar.shtml")
                        .params(params)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                mView.stopUploadLoading();

                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // On success the remote URL is stored for slot index and the
                                    // local image is then shown in that slot; any other code only
                                    // closes the overlay, with no toast.
                                    if (jsonObject.optString("code").equals("1000")) {
                                        String imageUrl = jsonObject.optString("imgUrl");
                                        mView.setImageUrl(imageUrl, index);
                                        mView.putImageToView(imageUri, index) ;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError() {
                                mView.stopUploadLoading();
                                // The failure is logged under a tag; the user gets no message.
                                EfunLogUtil.logI("TAG","请求失败");
                            }
                        }).build();
                // Sent as POST with an extra false flag that the other two requests do not pass.
                EpdRequestClient.newCall(epdRequestBean, mContext, EpdRequestClient.EnumRequest.POST, false).execute();
            }
        }.start();

    }

    /**
     * 提交问题
     */
    @Override
    public void commitQuestion(final String questionType, final String title,
                               final String content,final String imageUrl,
                               final String roleId) {
        // Uses the same general loading overlay as loadGameInfo, not the upload overlay.
        mView.showLoading();
        HashMap<String,String> params = new HashMap<>();
        params.put("uid",String.valueOf(mMember.getUid()));
        params.put("questionType",questionType);
        params.put("platform", PlatformContext.getInstance().getArea());
        params.put("gameCode",PlatformContext.getInstance().getGameCode());
        params.put("title",title);
        params.put("content",content);
        params.put("fromType",PlatformContext.getInstance().getFromType());
        params.put("language",mMember.getLanguage());
        params.put("sign",mMember.getSign());
        params.put("timestamp",mMember.getTimestamp());
        // imageUrl is sent as given, normally the URL the view received from setImageUrl after an
        // upload.
        params.put("filePath",imageUrl);
        params.put("serverCode",PlatformContext.getInstance().getServerCode());
        params.put("roleId",roleId);
        EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl")
                        + "cs_create.shtml")
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The description and pictures are cleared only on "1000", while the
                            // server message on the next line is toasted for every parsed
                            // response, success or not.
                            if (jsonObject.optString("code").equals("1000")) {
                                mView.clearQuestionDescAndPic();
                            }
                            EfunToast.showS(mContext,jsonObject.optString("message"));
                        } catch (JSONException e) {
                            // Malformed JSON skips the toast; loading was already stopped.
                            e.printStackTrace();
                        } }
                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }
                }).build();
        // Submitted as POST to the cs_create endpoint on the preferred platform base.
        EpdRequestClient.newCall(epdRequestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();

    }
}
