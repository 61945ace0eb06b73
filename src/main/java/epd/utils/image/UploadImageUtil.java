/*
 * Compresses a picture, hex-encodes it and posts it, with the current member's signature fields,
 * to the image upload endpoint, then reports the returned image URL or a failure through
 * UploadImageCallback. The work runs on a new thread, so uploadImage returns at once. An empty
 * compressed result stops before any request is built. Otherwise the response is parsed, and only
 * a code of "1000" counts as success.
 */
package epd.utils.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunStringUtil;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageUtil {

    /**
     * The caller's result hook. success gets the "imgUrl" field of a 1000 response. fail covers an
     * empty image, any other code, unparsable JSON and a request error.
     */
    public interface UploadImageCallback {

        void success(String imgUrl);

        void fail();
    }

    public static void uploadImage(final Context cxt, final String imageUri,
        final UploadImageCallback callback) {
        // Compression, hex encoding and the request all start from this worker thread rather than
        // the caller's.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // These bytes are used twice: hex-encoded as the uploaded data, and hashed to form
                // the image name.
                ByteArrayOutputStream os = PictureUtil
                    .getCompressedBitmap(imageUri, 1920, 400 * 1024);

                // An empty compressed image is not uploaded; the caller gets fail, on the UI
                // thread like the request's answers.
                if (os.size() == 0) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.fail();
                            }
                        });
                    }
                } else {

                    // With no logged-in member, a blank Member is used so the getters below can
                    // still be called; the signature fields then carry whatever a new Member
                    // holds.
                    Member member = PlatformContext.getInstance().getMember();
                    if (member == null) {
                        member = new Member();
                    }
                    // CommonUtil.byte2hex turns the compressed bytes into the text field imgStr,
                    // since the body is a map of strings.
                    String imgStr = CommonUtil.byte2hex(os.toByteArray());
                    HashMap<String, String> bodyMap = new HashMap<>();

                    bodyMap.put("signature", member.getSign());

                    bodyMap.put("timestamp", member.getTimestamp());
                    bodyMap.put("userid", String.valueOf(member.getUid()));
                    bodyMap.put("gameCode", PlatformContext.getInstance().getGameCode());
                    // The name is the MD5 of os.toString(), the bytes decoded with the platform
                    // charset, so identical image bytes give identical names.
                    bodyMap.put("imgName", EfunStringUtil.toMd5(os.toString(),false));
                    bodyMap.put("suffix", "jpg");

                    bodyMap.put("group", "pfen");

                    bodyMap.put("packageVersion",
                        PlatformContext.getInstance().getPackageVersion());
                    bodyMap.put("language", member.getLanguage());
                    bodyMap.put("imgStr", imgStr);
                    // "1.0" stays only if the package lookup below throws; otherwise it is
                    // replaced by the app's versionName.
                    bodyMap.put("gameVersion", "1.0");
                    try {
                        bodyMap.put("gameVersion",
                            String.valueOf(cxt.getPackageManager()
                                .getPackageInfo(cxt.getPackageName(), 0).versionName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The endpoint is the base URL stored under "efunImgUploadUrl" with the page
                    // name appended directly, so that base must end with its own separator.
                    EpdRequestBean bean = new EpdRequestBean.Builder()
                        .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunImgUploadUrl")
                            + "image_uploadByChar.shtml")
                        .params(bodyMap)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // optString gives "" for a missing code, so the comparison
                                    // needs no null check and simply fails.
                                    if (object.optString("code").equals("1000")) {
                                        String imgUrl = object.optString("imgUrl");
                                        if (callback != null) {
                                            callback.success(imgUrl);
                                            // Returning here skips the trailing fail(). A non-1000
                                            // code, a JSON error or a null callback all fall
                                            // through to it.
                                            return;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (callback != null) {
                                    callback.fail();
                                }
                            }

                            @Override
                            public void onError() {
                                EfunLogUtil.logI("TAG", "请求失败");
                                if (callback != null) {
                                    callback.fail();
                                }
                            }
                        }).build();
                    // The POST is issued from the worker thread; its callback decides between
                    // success and fail as above.
                    EpdRequestClient
                        .newCall(bean, cxt, EpdRequestClient.EnumRequest.POST, false)
                        .execute();
                }
            }
        }.start();
    }
}
