/*
 * Loads a URL into an ImageView through the shared image loader singleton, always with the same
 * caching options.
 */
package epd.utils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images from URLs through the image loader that PlatformManager configures when the
 * platform starts; images are kept in the memory and disc caches.
 */
public class ImageManager {

    /**
     * Built once and reused by every call, so each image is kept in the memory cache and on disc
     * after its first load.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }
}
