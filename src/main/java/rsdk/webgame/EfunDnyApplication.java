/*
 * Application subclass adding no code beyond what MultiDexApplication supplies.
 */
package rsdk.webgame;

import android.support.multidex.MultiDexApplication;

public class EfunDnyApplication extends MultiDexApplication {

}
