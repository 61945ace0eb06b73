package com.efun.core.url;

import android.content.Context;
import android.content.SharedPreferences;

import com.efun.core.task.EfunCommandCallBack;
import com.efun.core.task.command.abstracts.EfunCommand;
import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunStringUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Efun SDK's dynamic domains: downloads the platform version file and the domain
 * inventory (a JSON object of URL name to URL), each from its CDN URL or else its server URL, keeps
 * the last good copies, and maps URL names to the listed URLs.
 */
public class EfunDynamicUrl {

    private static final String FILE = "efun_dynamic_url";
    private static final String KEY_VERSION = "platformVersion";
    private static final String KEY_DOMAIN = "platformDomain";

    public static void initPlatformDynamicUrl(final Context context, final String versionCdnUrl, final String versionServerUrl,
                                              final String domainCdnUrl, final String domainServerUrl, EfunCommandCallBack callBack) {
        final Context app = context.getApplicationContext();
        new EfunCommand() {
            @Override
            public void execute() {
                String version = download(versionCdnUrl, versionServerUrl);
                String domain = download(domainCdnUrl, domainServerUrl);
                SharedPreferences.Editor editor = prefs(app).edit();
                if (version != null) {
                    editor.putString(KEY_VERSION, version);
                }
                if (domain != null) {
                    editor.putString(KEY_DOMAIN, domain);
                }
                editor.commit();
            }
        }.asyncExecute(callBack);
    }

    /**
     * The URL for each name from the stored domain inventory, the local URL where it lists none.
     * With no inventory stored every entry is null.
     */
    public static String[] getPlatformDynamicUrls(Context context, String[] names, String[] localUrls) {
        String[] urls = new String[names.length];
        String domain = prefs(context).getString(KEY_DOMAIN, "");
        if (EfunStringUtil.isEmpty(domain)) {
            return urls;
        }
        try {
            JSONObject inventory = new JSONObject(domain);
            for (int i = 0; i < names.length; i++) {
                String url = inventory.optString(names[i]);
                urls[i] = EfunStringUtil.isEmpty(url) ? localUrls[i] : url;
            }
        } catch (Exception e) {
            EfunLogUtil.logE("domain inventory is not JSON", e);
            return new String[names.length];
        }
        return urls;
    }

    public static String getDynamicPlatformVersionContent(Context context) {
        return prefs(context).getString(KEY_VERSION, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String download(String... urls) {
        for (String url : urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        return new String(out.toByteArray(), StandardCharsets.UTF_8);
                    }
                }
                EfunLogUtil.logI("download " + url + ": " + connection.getResponseCode());
            } catch (Exception e) {
                EfunLogUtil.logI("download " + url + " failed: " + e);
            }
        }
        return null;
    }
}
