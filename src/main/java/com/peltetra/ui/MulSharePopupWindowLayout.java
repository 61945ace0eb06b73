/*
 * Shows a bottom popup with one share button per plugin configuration entry and starts a share
 * through the plugin the user taps. showPopupWindow stores the configuration and share data in the
 * shared instance and builds the buttons three to a table row. It then opens a focusable popup
 * sized from the screen metrics and dims the activity window. The click listener maps the tapped
 * button's tag back to its configuration entry to get the plugin id, hands the share data to
 * RSDKShare and dismisses the popup, whose dismiss listener restores full window opacity.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKShare;

import java.util.List;
import java.util.Map;

public class MulSharePopupWindowLayout {
    private static MulSharePopupWindowLayout _instance;
    private List<Map<String, String>> mShareInfoConfig;
    private Activity mActivity;
    private PopupWindow mPopWindow;
    private Map<String, String> mShareData;
    private DisplayMetrics dm;

    public MulSharePopupWindowLayout() {
    }

    /**
     * Lazily creates one shared instance, and each showPopupWindow call overwrites its activity,
     * configuration, data and popup.
     */
    public static MulSharePopupWindowLayout getInstance() {
        if (_instance == null) {
            _instance = new MulSharePopupWindowLayout();
        }
        return _instance;
    }

    public void showPopupWindow(Activity context, List<Map<String, String>> _sharePluginConf, Map<String, String> shareInfos) {
        mActivity = context;
        mShareInfoConfig = _sharePluginConf;
        mShareData = shareInfos;


        View contentView = context.getLayoutInflater().inflate(ResourcesUtil.getLayoutId(context, "popupwindow_prame"), null);
        dm = new DisplayMetrics();
        // The metrics must be filled before addTableRow, which sizes the buttons from
        // dm.widthPixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        addTableRow(contentView);
        Log.d("PopupWindow", "_sharePluginConf  " + _sharePluginConf.toString() + "shareInfo" + shareInfos);

        mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopWindow.setContentView(contentView);
        // The popup is 10/11 of the screen wide and a quarter high in integer pixels, so a 1080 x
        // 1920 display gives 10800 / 11 = 981 by 480.
        mPopWindow.setWidth(dm.widthPixels * 10 / 11);
        mPopWindow.setHeight(dm.heightPixels / 4);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        // Dims the activity window to 60% opacity; PopupDismissListener sets it back to 1 when the
        // popup closes.
        backgroundAlpha(0.6f);

        View rootview = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayoutId(context, "layout_popupwindow"), null);
        mPopWindow.setAnimationStyle(ResourcesUtil.getStyleId(context, "PopupAnimation"));
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        mPopWindow.setOnDismissListener(new PopupDismissListener());
    }

    /**
     * Each button's tag holds its pluginName, and the first configuration entry with that name
     * supplies the pluginId, which is recorded as the current share plugin before sharing. A tap
     * that matches no entry does nothing and leaves the popup open.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < mShareInfoConfig.size(); i++) {
                if (view.getTag().equals(mShareInfoConfig.get(i).get("pluginName"))) {
                    RSDKPlatform.getInstance().setCurrentSharePluginId(mShareInfoConfig.get(i).get("pluginId"));
                    RSDKShare.getInstance().share(mShareInfoConfig.get(i).get("pluginId"), mShareData);
                    mPopWindow.dismiss();
                    break;
                }
            }
        }
    };

    /**
     * Expects a TableLayout with id tablelayout in the inflated content; an empty configuration
     * adds no rows.
     */
    private void addTableRow(View contentView) {
        TableLayout table = (TableLayout) contentView.findViewById(ResourcesUtil.getId(mActivity, "tablelayout"));

        TableLayout.LayoutParams tableP =
                new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tableP.topMargin = 20;
        TableRow.LayoutParams lp1 = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams lp2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow tablerow = new TableRow(mActivity);


        for (Map<String, String> map : mShareInfoConfig) {

            ImageButton shareButton = new ImageButton(mActivity);

            if (tablerow == null) {
                tablerow = new TableRow(mActivity);
            }
            shareButton.setTag(map.get("pluginName"));
            // The background drawable name comes from pluginClassName and is lowercased, so
            // FooShare gives rsdk_share_icon_fooshare.
            shareButton.setBackgroundResource((ResourcesUtil.getDrawableId(mActivity, ("rsdk_share_icon_" + map.get("pluginClassName")).toLowerCase())));
            lp1.gravity = Gravity.CENTER_HORIZONTAL;

            // Every button gets the same lp1 object: a quarter of the screen width with side
            // margins of 1/64, which is 270 px wide with 16 px margins at 1080 px.
            lp1.width = dm.widthPixels * 2 / 8;
            lp1.setMargins(dm.widthPixels / 64, 20, dm.widthPixels / 64, 0);


            shareButton.setLayoutParams(lp1);

            tablerow.addView(shareButton);
            shareButton.setOnClickListener(listener);

            // close the current row after every third item, or after the last one
            if ((mShareInfoConfig.indexOf(map) + 1) % 3 == 0) {
                TableRow tablerowNew = tablerow;
                tablerow = null;
                tablerowNew.setLayoutParams(lp2);
                table.addView(tablerowNew, tableP);
            } else if ((mShareInfoConfig.indexOf(map) + 1) == mShareInfoConfig.size()) {
                TableRow tablerowNew = tablerow;
                tablerow = null;
                tablerowNew.setLayoutParams(lp2);
                table.addView(tablerowNew, tableP);
            }

        }
    }

    /**
     * Sets the alpha of the whole activity window, so all of its content fades, not only the area
     * behind the popup.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
