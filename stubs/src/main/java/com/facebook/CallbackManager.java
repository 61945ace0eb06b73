package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager (com.facebook, SDK 4.x). The stand-in's
 * login and dialogs open no activity and answer their callbacks themselves, so no activity result
 * is theirs to handle.
 */
public interface CallbackManager {

    /** True when the result belonged to a login or dialog; never, in the stand-in. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
