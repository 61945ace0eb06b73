/*
 * Drives the personal center screen: it loads the member from the server, builds the list of
 * enabled sub-modules from the platform config, and uploads a new avatar. start stores the loaded
 * member in PlatformContext and in mMember, and the view's afterLoadMember then calls
 * parseBaseModuleInfo, which hands the list to the view and asks it to redraw. An avatar change is
 * two requests in sequence: uploadImage sends the compressed picture as text, and on a success
 * code its callback calls updateIcon with the returned URL, whose own success makes the view show
 * the new icon. mMember supplies the signature, uid and language for both requests.
 */
package epd.module.Person;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunStringUtil;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.CommonWebFr;
import epd.module.Person.message.PersonMessageContainFr;
import epd.module.Person.record.PersonRecordContainFr;
import epd.module.Person.security.PersonSafeContainFr;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.image.utils.PictureUtil;
import epd.utils.log.PlatformLogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonContainPresenter implements PersonContainContract.Presenter {

    private Context mContext;
    private PersonContainContract.View mView;
    private Member mMember;
    /**
     * One list reused across parses; the view keeps this same reference, so clearing it here also
     * changes what the view holds.
     */
    ArrayList<BaseModuleInfo> personModuleBeens = new ArrayList<>();

    public PersonContainPresenter(Context context, PersonContainContract.View view) {
        mContext = context;
        mView = view;
    }


    @Override
    public void start() {
        // Seeds mMember with any member already stored, so uploadImage has signing data even if
        // this refresh ends in onError.
        mMember = PlatformContext.getInstance().getMember();
        mView.showLoading();
        PlatformContext.getInstance().initMemberInfo(mContext, new EpdRequestCallback() {
            @Override
            public void onSuccess(String response) {
                mView.stopLoading();
                Gson gson = new Gson();
                // The response body is parsed straight into a Member, which replaces the stored
                // one before the view reads it back from PlatformContext.
                mMember = gson.fromJson(response, Member.class);
                PlatformContext.getInstance().setMember(mMember);
                mView.afterLoadMember();
            }

            @Override
            public void onError() {
                // On error only the spinner stops: afterLoadMember is not called, so neither the
                // header nor the grid is filled.
                mView.stopLoading();
                EfunLogUtil.logI("TAG", "member 请求失败");
            }
        });
    }

    @Override
    public void uploadImage(final String localPath) {
        mView.showLoading();
        // Compression and encoding run off the UI thread; the empty-size branch reaches the view
        // through runOnUiThread, which needs mContext to be an Activity.
        new Thread() {
            @Override
            public void run() {
                super.run();
                ByteArrayOutputStream os = PictureUtil.getCompressedBitmap(localPath, 1920, 409600);
                // Nothing is uploaded when compression yields no bytes; the loading ends.
                if (0 == os.size()) {
                    EfunLogUtil.logE("上传图片大小为0！！！");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.stopLoading();
                        }
                    });
                    return;
                }
                // The image bytes go as text in the imgStr form field, converted by
                // CommonUtil.byte2hex.
                String imgStr = CommonUtil.byte2hex(os.toByteArray());
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("signature", mMember.getSign());
                paramsMap.put("timestamp", mMember.getTimestamp());
                paramsMap.put("userid", String.valueOf(mMember.getUid()));
                paramsMap.put("gameCode", PlatformContext.getInstance().getGameCode());
                // The image name is an MD5 of the stream's String form, so the same compressed
                // bytes give the same name.
                paramsMap.put("imgName", EfunStringUtil.toMd5(os.toString(), false));
                paramsMap.put("suffix", "jpg");
                paramsMap.put("group", "pfen");
                paramsMap.put("packageVersion", PlatformContext.getInstance().getPackageVersion());
                paramsMap.put("language", mMember.getLanguage());
                paramsMap.put("imgStr", imgStr);
                // "1.0" stays as the game version only if the package lookup below throws.
                paramsMap.put("gameVersion","1.0");
                try {
                    paramsMap.put("gameVersion", String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                EpdRequestBean requestBean = new EpdRequestBean.Builder().
                        url(PlatformContext.getInstance().getPlatUrlMaps().get("efunImgUploadUrl")
                                + "image_uploadByChar.shtml")
                        .params(paramsMap)
                        .callback(new EpdRequestCallback() {
                            @Override
                            public void onSuccess(String response) {
                                mView.stopLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only code "1000" counts as success; any other code, or JSON
                                    // that cannot be parsed, ends with the spinner stopped and the
                                    // avatar left as the local preview.
                                    if (jsonObject.optString("code").equals("1000")) {

                                        PlatformLogUtil.logI("上传成功");
                                        final String iconUrl = jsonObject.optString("imgUrl");
                                        // The second request links the uploaded URL to the member;
                                        // updateIcon shows the loading view again.
                                        updateIcon(iconUrl);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError() {
                                mView.stopLoading();
                                EfunLogUtil.logI("TAG", "请求失败");
                            }
                        })
                        .build();
                EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST, false).execute();
            }
        }.start();


    }

    @Override
    public void parseBaseModuleInfo() {
        // Clearing first keeps repeated parses, e.g. one after each member load, from duplicating
        // grid items.
        personModuleBeens.clear();
        for (ConfigInfo.EpdresquetBean epdresquetBean : PlatformContext.getInstance().getEpdResquet()) {

            // Only the open top-level entry with id "1" feeds this grid; if it is absent or
            // closed, the list stays empty and the grid shows nothing.
            if (epdresquetBean.getId().equals("1") && epdresquetBean.isIsOpen()) {
                for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : epdresquetBean.getSubList()) {
                    if (subListBeanX.isIsOpen()) {
                        // Known ids map to native fragments, and every other open sub-entry
                        // becomes a web page with its config URL; items keep the config order.
                        switch (subListBeanX.getId()) {
                            case "1-2":

                                BaseModuleInfo personAccountSafeBean = new BaseModuleInfo(subListBeanX.getName(), PersonSafeContainFr.class.getName(), subListBeanX.getId());
                                personAccountSafeBean.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(personAccountSafeBean);
                                break;
                            case "1-3":
                                BaseModuleInfo personMyMessageBean = new BaseModuleInfo(subListBeanX.getName(), PersonMessageContainFr.class.getName(), subListBeanX.getId());
                                personMyMessageBean.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(personMyMessageBean);
                                break;
                            case "1-4":
                                BaseModuleInfo myRecordBean = new BaseModuleInfo(subListBeanX.getName(), PersonRecordContainFr.class.getName(), subListBeanX.getId());
                                myRecordBean.setIcon(subListBeanX.getIcon());
                                personModuleBeens.add(myRecordBean);
                                break;
                            default:
                                BaseModuleInfo personWebBean = new BaseModuleInfo(subListBeanX.getName(), CommonWebFr.class.getName(), subListBeanX.getId());
                                personWebBean.setIcon(subListBeanX.getIcon());
                                personWebBean.setUrl(subListBeanX.getUrl());
                                personModuleBeens.add(personWebBean);
                                break;
                        }
                    }
                }
            }
        }
        // The list is handed over before the refresh because refreshGridView builds the adapter
        // from the list set here.
        mView.setBaseModuleInfo(personModuleBeens);
        mView.refreshGridView();
    }

    /**
     * Called from uploadImage's callback with the server URL; it uses mMember from start, so start
     * must have run first.
     */
    public void updateIcon(final String icon) {
        mView.showLoading();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(mMember.getUid()));
        paramsMap.put("platform", "sea");
        paramsMap.put("icon", icon);
        paramsMap.put("language", mMember.getLanguage());
        EpdRequestBean requestBean = new EpdRequestBean.Builder().
                url(PlatformContext.getInstance().getPlatUrlMaps()
                        .get("efunPlatformPreferredUrl")
                        + "member_updateIcon.shtml")
                .params(paramsMap)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        mView.stopLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The view is told only on code "1000"; refreshMemberIcon updates the
                            // view's member, not this presenter.
                            if (jsonObject.optString("code").equals("1000")) {
                                PlatformLogUtil.logI("更新成功");
                                mView.refreshMemberIcon(icon);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError() {
                        mView.stopLoading();
                        EfunLogUtil.logI("TAG", "请求失败");
                    }
                })
                .build();
        EpdRequestClient.newCall(requestBean, mContext, EpdRequestClient.EnumRequest.POST).execute();
    }

}
