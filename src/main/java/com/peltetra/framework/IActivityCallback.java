/*
 * PluginWrapper calls onActivityResult, onStart, onRestart, onResume, onPause, onStop,
 * onNewIntent, onWindowFocusChanged and onDestroy on each registered callback, in the order the
 * callbacks registered. Callbacks stay registered until PluginWrapper.release.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The host Activity's lifecycle, as a plugin that registered with PluginWrapper receives it.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onBackPressed();
}
