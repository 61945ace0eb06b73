/*
 * Builds the player's view once from the given context, then attaches it to whichever activity
 * play() is called with, through that activity's window manager. host records the activity that
 * currently holds the view. play() compares against it to decide whether to detach and re-add, and
 * close() clears it so that a later play() attaches again. The close button and outside callers
 * both end the window through close().
 */
package epd.module.Community.video.playutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.efun.core.tools.EfunResourceUtil;

/**
 * The community's floating video player, one for the platform (PlatformContext keeps it): a small
 * window over the screen that shows the video's title and plays it until closed. Playing a video
 * on another screen moves the window there.
 */
public class FloatVideoPlayer {

    private final View root;
    private final TextView tvTitle;
    private final VideoView videoView;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * Null while no window holds the view; otherwise it is the activity whose window manager the
     * view was added to.
     */
    private Activity host;

    public FloatVideoPlayer(Context context) {
        // Inflated with no parent; the window manager becomes its parent on addView.
        root = LayoutInflater.from(context).inflate(EfunResourceUtil.findLayoutIdByName(context, "epd_float_video_player"), null);
        tvTitle = (TextView) root.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_float_video_title"));
        videoView = (VideoView) root.findViewById(EfunResourceUtil.findViewIdByName(context, "vv_float_video"));
        root.findViewById(EfunResourceUtil.findViewIdByName(context, "tv_float_video_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // A wrap-content, application-level window with FLAG_NOT_FOCUSABLE, so key input keeps
        // going to the activity beneath it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchors the window to the bottom corner on the end side, which is the right side in
        // left-to-right layouts.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
    }

    /** Shows the player over the activity and plays the video from its address. */
    public void play(Activity activity, String title, String url) {
        // For the same activity, the window is kept and only the video changes. For another
        // activity, the view is detached from the old one first, because a view can be added to
        // only one window at a time.
        if (host != activity) {
            close();
            activity.getWindowManager().addView(root, layoutParams);
            host = activity;
        }
        tvTitle.setText(title);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Stops the video and takes the window away. */
    public void close() {
        if (host == null) {
            return;
        }
        // stopPlayback releases the playing media before the view leaves the window.
        videoView.stopPlayback();
        // The window is gone already when its screen was closed.
        if (root.getParent() != null) {
            host.getWindowManager().removeViewImmediate(root);
        }
        // Cleared even when the view was already gone, so the next play() adds it again.
        host = null;
    }
}
