/*
 * Keeps one float button window per process, built for one activity at a time. setFloatItems and
 * setArea must come before initFloatingView, since the menu entries and the icon are fixed when
 * the window is built. The window and menu views, the activity and the layout params are shared
 * state, so init, stop, restart and finish all act on whatever window the last init built.
 */
package epd.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.floating.bean.FloatItemBean;
import epd.floating.listener.PopItemClickListener;
import epd.utils.CommonUtil;
import epd.utils.log.PlatformLogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The float button: one window added through the activity's window manager at (x, y) from the
 * top left, holding the button and its menu of the configured items. A tap on the button opens or
 * closes the menu; a tap on an entry closes the menu and hands the entry and the window's view to
 * the listener. Stop hides the window, restart shows it again (adding it back if it was removed
 * from the window manager) and finish removes it for good.
 */
public class FloatingWindowManager {

    private static FloatingWindowManager instance;

    /**
     * Starts empty, so a window built without setFloatItems has a menu with no entries.
     */
    private ArrayList<FloatItemBean> floatItems = new ArrayList<>();
    private String area;
    /**
     * Held weakly so that this static singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> mActivity;
    private View floatView;
    private View menuView;
    /**
     * Kept so restart can add the same view back at the same position.
     */
    private WindowManager.LayoutParams layoutParams;

    private FloatingWindowManager() {
    }

    /**
     * Created on first use without locking, so it relies on callers staying on the UI thread,
     * which the window calls need anyway.
     */
    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    public void setFloatItems(ArrayList<FloatItemBean> floatItems) {
        // The list is stored, not copied, and later changes reach only windows built afterwards.
        this.floatItems = floatItems;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void initFloatingView(Activity act, int x, int y, final PopItemClickListener listener) {
        // Removes any earlier window first, so repeated init never stacks two buttons.
        windowManagerFinish();
        mActivity = new WeakReference<>(act);
        LayoutInflater inflater = LayoutInflater.from(act);
        // Null root because the view goes to the window manager, not to a parent layout.
        final View view = inflater.inflate(EfunResourceUtil.findLayoutIdByName(act, "epd_float_window"), null);
        final ViewGroup menu = (ViewGroup) view.findViewById(EfunResourceUtil.findViewIdByName(act, "epd_float_menu"));
        View button = view.findViewById(EfunResourceUtil.findViewIdByName(act, "epd_float_btn"));
        // Efun areas use the efun_ icon, the others the epd_ one (as CommonUtil picks drawables).
        String prefix = area != null && CommonUtil.isEfunPlatForm(area) ? "efun_" : "epd_";
        button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(act, prefix + "float_icon"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between shown and gone; the menu starts with whatever visibility the
                // layout gives it.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        for (final FloatItemBean item : floatItems) {
            TextView entry = (TextView) inflater.inflate(EfunResourceUtil.findLayoutIdByName(act, "epd_float_item"), menu, false);
            entry.setText(item.getItemName());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, so a listener that opens a screen
                    // leaves it closed.
                    menu.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.itemClicked(item, view);
                    }
                }
            });
            menu.addView(entry);
        }
        // An application-type window tied to the activity; it is not focusable, so key input and
        // focus stay with the activity below.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With LEFT|TOP, x and y are offsets from the top-left corner, so x=0, y=200 puts the
        // button 200 px down the left edge.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        act.getWindowManager().addView(view, layoutParams);
        floatView = view;
        menuView = menu;
        PlatformLogUtil.logI("悬浮按钮已显示: x=" + x + ", y=" + y + ", 菜单项 " + floatItems.size());
    }

    public void windowManagerStop() {
        if (floatView != null) {
            // menuView is set whenever floatView is, and the view stays attached so restart can
            // show it again.
            menuView.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * The window belongs to the activity it was built on, so it is shown there again whatever
     * context is passed; nothing happens once that activity is finishing.
     */
    public void windowManagerRestart(Context context) {
        Activity act = mActivity == null ? null : mActivity.get();
        if (floatView == null || act == null || act.isFinishing()) {
            return;
        }
        // A null parent means the view was taken off the window manager, so it is added back with
        // the saved params.
        if (floatView.getParent() == null) {
            act.getWindowManager().addView(floatView, layoutParams);
        }
        menuView.setVisibility(View.GONE);
        floatView.setVisibility(View.VISIBLE);
    }

    public void windowManagerFinish() {
        Activity act = mActivity == null ? null : mActivity.get();
        if (floatView != null && floatView.getParent() != null && act != null) {
            // removeViewImmediate detaches the view at once, so it is gone before init can add a
            // new one.
            act.getWindowManager().removeViewImmediate(floatView);
        }
        // Cleared even when the activity has been collected, so stop and restart do nothing until
        // the next init.
        floatView = null;
        menuView = null;
        mActivity = null;
    }
}
