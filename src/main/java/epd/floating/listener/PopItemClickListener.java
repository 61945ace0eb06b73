/*
 * A callback from the float menu that runs after the menu has been hidden.
 */
package epd.floating.listener;

import android.view.View;

import epd.floating.bean.FloatItemBean;

/**
 * A menu entry of the float button was tapped; buttonView is the view added to the window.
 */
public interface PopItemClickListener {

    void itemClicked(FloatItemBean floatItemBean, View buttonView);
}
