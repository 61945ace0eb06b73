/*
 * Reads a fragment's module id from its arguments, copies shared platform context values into an
 * event entity, and uploads the entity as a POST form whose keys are the entity's field names plus
 * eventName; callers fill the entity before uploading it.
 */
package epd.event.util;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import epd.base.BaseFragmentActivity;
import epd.config.PlatformContext;
import epd.event.bean.BasePlatformEventEntity;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Module ids and platform events: an event is its name plus the entity's fields, posted as a form
 * to {efunLogPreferredUrl}event_upload.shtml.
 */
public class PlatformEventUtil {

    public static final String EVENT_UPLOAD = "event_upload.shtml";

    /** The "moduleId" argument BaseFragmentActivity puts on each module fragment, or "". */
    public static String getModuleIdWithBundle(Fragment fragment) {
        // A fragment with no arguments, or with arguments lacking the key, gets "" and never null.
        if (fragment.getArguments() == null) {
            return "";
        }
        String moduleId = fragment.getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_MODULE_ID);
        return moduleId == null ? "" : moduleId;
    }

    /**
     * Sets only the ten base fields and leaves any event-specific ones as they are, so it can run
     * before or after those are set.
     */
    public static void fillBaseEventInfo(Context context, BasePlatformEventEntity entity) {
        PlatformContext pc = PlatformContext.getInstance();
        entity.setGameCode(pc.getGameCode());
        entity.setPlatform(pc.getArea());
        entity.setUid(pc.getUid());
        entity.setServerCode(pc.getServerCode());
        entity.setRoleId(pc.getRoleId());
        entity.setLanguage(pc.getLanguage());
        entity.setLoginType(pc.getLoginType());
        entity.setPackageVersion(pc.getPackageVersion());
        entity.setDeviceType(Build.MODEL);
        // The time is taken at this call, so filling right before the upload stamps the event with
        // the time it is sent.
        entity.setTime(String.valueOf(System.currentTimeMillis()));
    }

    public static void uploadPlatformEvent(Context context, final String eventName, BasePlatformEventEntity entity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("eventName", eventName);
        // Gson includes the base class's fields and by default leaves out null ones, so unset
        // fields are not sent at all.
        JsonObject fields = new Gson().toJsonTree(entity).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            // Every field is a String, so getAsString holds; a field named eventName would
            // overwrite the event name put above.
            params.put(field.getKey(), field.getValue().getAsString());
        }
        EpdRequestBean bean = new EpdRequestBean.Builder()
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunLogPreferredUrl") + EVENT_UPLOAD)
                .params(params)
                .callback(new EpdRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        PlatformLogUtil.logI("事件上传成功:" + eventName);
                    }

                    @Override
                    public void onError() {
                        PlatformLogUtil.logI("事件上传失败:" + eventName);
                    }
                })
                .build();
        // The callback only logs the outcome, and a failed upload is not retried.
        EpdRequestClient.newCall(bean, context, EpdRequestClient.EnumRequest.POST).execute();
    }
}
