/*
 * Drives the customer-service question detail screen: it loads a question's reply thread, uploads
 * picture attachments and posts new replies, and reports each outcome to the view contract.
 * start() must run first, because every request reads the member cached there for uid, language
 * and signing fields. Each request is built as an EpdRequestBean from a parameter map and a
 * callback, then run through EpdRequestClient. A response counts as success only when its code
 * field is "1000", and a successful reply post calls getQuestionDetail again so the thread
 * refreshes.
 */
package epd.module.CS.response.detail;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunStringUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.module.CS.response.detail.bean.CSResponseDetailBean;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CSResponseDetailPresenter implements CSResponseDetailContract.Presenter {

    private Context mContext;
    private CSResponseDetailContract.View mView;
    /**
     * Set by start() and null until then, so every request method depends on start() having run.
     */
    private Member mMember;
    /**
     * Reused to map the detail response JSON onto CSResponseDetailBean.
     */
    private Gson mGson;
    private ArrayList<CSResponseDetailBean.ResultBean> list;

    public CSResponseDetailPresenter(Context context, CSResponseDetailContract.View view) {
        this.mContext = context;
        this.mView = view;
        list = new ArrayList<>();
        mGson = new Gson();
    }

    @Override
    public void start() {
        mMember = PlatformContext.getInstance().getMember();
    }

    @Override
    public void getQuestionDetail(final int questionId) {
        // The loading indicator shown here is closed in both callbacks. On success it closes
        // before parsing, so a body that is not JSON still clears it.
        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        // tgppid carries the question id; commitQuestion sends the same key so its reply lands on
        // the thread this method reloads.
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("tgppid", String.valueOf(questionId));
        paramsMap.put("language", mMember.getLanguage());
        paramsMap.put("gameCode", PlatformContext.getInstance().getGameCode());

        // The endpoint is the base URL stored under the preferred-platform key of the platform URL
        // map, plus the detail path, and the request goes out as GET.
        EpdRequestBean requestBean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "cs_getDetailById.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Any code other than "1000", or a missing code field, leaves the
                            // view's data unchanged; only the loading indicator has been cleared.
                            if (jsonObject.optString("code").equals("1000")) {
                                // The whole body is parsed a second time by Gson, so the bean
                                // mirrors the top-level JSON object.
                                CSResponseDetailBean csResponseDetailBean = mGson.fromJson(result, CSResponseDetailBean.class);
                                mView.setData(csResponseDetailBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext,
                EpdRequestClient.EnumRequest.GET).execute();
    }

    @Override
    public void uploadImage(final String imageUri,final int index) {
        // Compression and the request run on a new plain thread so image work stays off the
        // caller's thread. Only the empty-result path explicitly posts back to the main looper.
        mView.showUploadLoading();
        new Thread() {
            @Override
            public void run() {
                super.run();
                ByteArrayOutputStream compressedBitmap = PictureUtil.getCompressedBitmap(imageUri, 1920, 400 * 1024);
                // An empty result ends the upload here, before any request is built; the upload
                // overlay is closed on the UI thread.
                if (compressedBitmap.size() == 0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopUploadLoading();
                        }
                    });
                    return;
                }
                // The compressed bytes travel as text in the imgStr field, converted by
                // CommonUtil.byte2hex.
                String imgString = CommonUtil.byte2hex(compressedBitmap.toByteArray());
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("signature", mMember.getSign());
                paramsMap.put("timestamp", mMember.getTimestamp());
                paramsMap.put("userid", String.valueOf(mMember.getUid()));
                paramsMap.put("gameCode", PlatformContext.getInstance().getGameCode());
                // imgName is the MD5 helper applied to the stream's toString() result, not to the
                // raw byte array.
                paramsMap.put("imgName", EfunStringUtil.toMd5(compressedBitmap.toString(), false));
                paramsMap.put("suffix", "jpg");
                paramsMap.put("group", "pfen");
                paramsMap.put("packageVersion", PlatformContext.getInstance().getPackageVersion());
                paramsMap.put("language", mMember.getLanguage());
                paramsMap.put("imgStr", imgString);
                // "1.0" is only a fallback. The next put replaces it with the app's versionName,
                // and "1.0" survives only when the package lookup throws NameNotFoundException.
                paramsMap.put("gameVersion", "1.0");
                try {
                    paramsMap.put("gameVersion", String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                EpdRequestBean bean = new EpdRequestBean.Builder()
                        .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunImgUploadUrl") + "image_uploadByChar.shtml")
                        .params(paramsMap)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The upload overlay closes before parsing, so it also clears when
                                // the body is not JSON.
                                mView.stopUploadLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optString("code").equals("1000")) {
                                        String imageUrl = jsonObject.optString("imgUrl");
                                        // On code "1000" the server's imgUrl is stored for slot
                                        // index and the local imageUri is shown in that slot.
                                        // index passes through untouched so the view can tell its
                                        // picture slots apart.
                                        mView.setImageUrl(imageUrl,index);
                                        mView.putImageToView(imageUri,index);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                mView.stopUploadLoading();
                                EfunLogUtil.logI("TAG", "请求失败");
                            }
                        })
                        .build();
                // Unlike the GET calls of the other two methods, this one is sent as POST with an
                // extra false argument.
                EpdRequestClient.newCall(bean, mContext,
                        EpdRequestClient.EnumRequest.POST, false).execute();
            }
        }.start();

    }

    @Override
    public void commitQuestion(final int questionId,String replyTitle, String replyContent, String imageUrl) {
        // Loading is cleared on success or error. A success with code "1000" then reopens it
        // through getQuestionDetail.
        mView.showLoading();
        PlatformContext mPlatform = PlatformContext.getInstance();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tgppid", String.valueOf(questionId));
        //回复人昵称
        paramsMap.put("replyName", replyTitle);
        //内容
        paramsMap.put("replyContent", replyContent);
        //回复角色
        paramsMap.put("isPlayer", "player");
        //是否已读
        paramsMap.put("hasRead", "check");
        //来源类型
        paramsMap.put("fromType", mPlatform.getFromType());
        // icon is sent as an empty value on every reply.
        paramsMap.put("icon", "");
        //附加文件路径
        paramsMap.put("filePath",imageUrl);
        paramsMap.put("uid",String.valueOf(mMember.getUid()));
        paramsMap.put("platform", mPlatform.getArea());
        paramsMap.put("version", mPlatform.getVERSION());
        paramsMap.put("packageVersion", mPlatform.getPackageVersion());
        paramsMap.put("language", mMember.getLanguage());
        // The member's sign and timestamp go here under different key names than the signature and
        // timestamp keys used in uploadImage.
        paramsMap.put("sign", mMember.getSign());
        paramsMap.put("timestamp", mMember.getTimestamp());
        paramsMap.put("gameCode", mPlatform.getGameCode());
        EpdRequestBean requestBean = new EpdRequestBean.Builder()
                .url(mPlatform.getPlatUrlMaps().get("efunPlatformPreferredUrl")+"csreply_create.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optString("code").equals("1000")) {
                                // The thread is refetched first and the input cleared after. The
                                // refetch is asynchronous, so clearing does not wait for the new
                                // data.
                                getQuestionDetail(questionId);
                                mView.clearContentAndPic();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        EfunLogUtil.logI("返回值为null");
                        mView.stopLoading();
                    }
                })
                .build();
        // Sent with GET like getQuestionDetail; all reply fields travel in the parameter map.
        EpdRequestClient.newCall(requestBean, mContext,
                EpdRequestClient.EnumRequest.GET).execute();
    }

}
