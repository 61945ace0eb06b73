/*
 * Helpers shared by the epd tests. start brings up the platform from a bare Activity with the
 * fixed parameters of params, and blocks until both the member and the config result are present.
 * container gives an empty module host, and jpeg writes a one-colour photo for picker tests.
 */
package epd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import epd.config.PlatformContext;
import epd.entrance.PlatformManager;
import epd.module.FragmentContainerActivity;
import rsdk.webgame.App;
import standin.StandInServer;

/** Starts the epd platform for member 10001 of game "webgame" in area "sea", as a game does. */
public final class Platform {

    /** Starts it from a plain game Activity and waits until the member and the config are in. */
    public static Activity start() throws Exception {
        StandInServer.start();
        App.namedNetworks();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformManager.getInstance().startPlatform(game, params());
        // Both must be set before a test touches the member or the float button, so App.waitFor
        // polls until they are.
        App.waitFor(() -> PlatformContext.getInstance().getMember() != null
                && !PlatformContext.getInstance().getEpdResquet().isEmpty());
        return game;
    }

    /** The start parameters a game hands the platform for member 10001 (role r1 on server s1). */
    public static HashMap<String, Object> params() {
        HashMap<String, Object> p = new HashMap<>();
        // Flat key-value pairs read two at a time: kv[0] serverCode with kv[1] s1, and so on. The
        // array must stay of even length.
        String[] kv = {"serverCode", "s1", "roleId", "r1", "appKey", "key", "gameCode", "webgame", "platformType", "android",
                "payFrom", "efun", "loginType", "efun", "timestamp", "1700000000000", "sign", "abc", "efunLevel", "10",
                "creditId", "c1", "remark", "", "uid", "10001", "area", "sea", "language", "zh_CN"};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // The non-string values put the button on the left side at half the screen height.
        p.put("iconLocationScal", 0.5f);
        p.put("isRight", false);
        return p;
    }

    /** The module screen's host with no module of its own; sub-modules open in it with replaceFr. */
    public static FragmentContainerActivity container() {
        return Robolectric.buildActivity(FragmentContainerActivity.class, new Intent()).setup().get();
    }

    /** A JPEG of one colour, as a photo the user picks. */
    public static File jpeg(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compressed as JPEG at quality 95. The try block closes the stream, so the file is
            // complete before it is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
