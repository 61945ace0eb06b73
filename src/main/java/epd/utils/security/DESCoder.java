/*
 * A single static call that returns cipherText as given, null included; the context is never read.
 */
package epd.utils.security;

import android.content.Context;

/**
 * Gives the store-signature key from its stored text. Per the project's design it decodes
 * nothing: the stored value is used as it is (the store stand-in signs with the same value).
 */
public class DESCoder {

    public static String deCode(Context context, String cipherText) {
        return cipherText;
    }
}
