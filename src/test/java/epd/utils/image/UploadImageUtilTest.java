/*
 * Checks UploadImageUtil.uploadImage against the local EpdServer, collecting each callback outcome
 * into results in the order the uploads answer. One upload is checked for its URL and for bytes
 * equal to PictureUtil's compression of the same file; a second with no member and a third with a
 * non-picture file must each report fail.
 */
package epd.utils.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBitmapFactory;

import epd.Platform;
import epd.config.PlatformContext;
import epd.utils.image.utils.PictureUtil;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import standin.EpdServer;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class UploadImageUtilTest {

    /**
     * Each success adds its URL and each failure the word "fail", so the size tells how many
     * uploads have answered.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        // Reset after the test so nothing it stored on the server carries over.
        EpdServer.reset();
    }

    private void upload(Activity game, String path) {
        UploadImageUtil.uploadImage(game, path, new UploadImageUtil.UploadImageCallback() {
            @Override
            public void success(String imgUrl) {
                results.add(imgUrl);
            }

            @Override
            public void fail() {
                results.add("fail");
            }
        });
    }

    @Test
    public void anUploadAnswersTheStoredImagesUrlAndARefusedOneFails() throws Exception {
        Activity game = Platform.start();
        String path = Platform.jpeg(640, 480).getPath();
        upload(game, path);
        App.waitFor(() -> results.size() == 1);
        String url = results.get(0);
        assertTrue(url, url.startsWith(StandInServer.BASE + "/epd/img/pfen/") && url.endsWith(".jpg"));
        try (InputStream in = new URL(url).openStream()) {
            // The stored file equals PictureUtil's compression at 1920 and 400 * 1024 byte for
            // byte, so the upload sends that output unchanged.
            assertArrayEquals(PictureUtil.getCompressedBitmap(path, 1920, 400 * 1024).toByteArray(), in.readAllBytes());
        }

        // No member: the upload carries no valid signature, and the server refuses it.
        PlatformContext.getInstance().setMember(null);
        upload(game, path);
        App.waitFor(() -> results.size() == 2);
        assertEquals("fail", results.get(1));

        // A file that is no picture decodes to nothing, as on a device, and compresses to nothing:
        // nothing is sent, and the upload fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(game.getCacheDir(), "note.jpg");
        Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        upload(game, text.getPath());
        App.waitFor(() -> results.size() == 3);
        assertEquals("fail", results.get(2));
    }
}
