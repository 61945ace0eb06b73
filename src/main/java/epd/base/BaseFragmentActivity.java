/*
 * Hosts module screens as support-library fragments. A module descriptor names a BaseFragment
 * class, which is created by reflection, given its URL and module ID through its arguments bundle,
 * and swapped into the "contain_commu" container on the back stack. A second path stacks a
 * fragment over the "epd_full_screen" container with custom animations and links it to the
 * fragment that opened it.
 */
package epd.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;

import epd.module.Common.base.bean.BaseModuleInfo;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Key under which replaceFr(BaseModuleInfo) stores the module URL; BaseRechargeWebFragment
     * reads the same literal "Url".
     */
    public static final String FRAGMENT_ARG_URL = "Url";

    public static final String FRAGMENT_ARG_MODULE_ID = "moduleId";

    /**
     * Adds the module ID to any arguments the fragment already has instead of overwriting them, so
     * a URL set earlier is kept. The transaction replaces the container content and goes on the
     * back stack, so Back returns to the previous module.
     */
    public void replaceFr(Fragment fr, String moduleId) {
        Bundle bundle = fr.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_ARG_MODULE_ID, moduleId);
        fr.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(EfunResourceUtil.findViewIdByName(this, "contain_commu"), fr)
                .addToBackStack(null).commit();
    }

    /**
     * 模块跳转目标类名:moduleClass，请求地址:url，模块ID:moduleId
     *      根据模块类名创建BaseFragment，并传递url
     */
    public void replaceFr(BaseModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        String moduleClass = moduleInfo.getModuleClass();
        /*获取模块请求地址和模块ID*/
        String url = moduleInfo.getUrl();
        String moduleId = moduleInfo.getModuleId();
        /**根据模块类名，创建BaseFragment*/
        Bundle mBundle = new Bundle();
        if (TextUtils.isEmpty(moduleClass)) {
            EfunLogUtil.logE("BaseFragmentActivity->replaceFr:moduleClass为空，请检查代码！！");
        } else {
            try {
                // If the class name is unknown, the class is not a BaseFragment, or it cannot be
                // instantiated, the catch below only logs the error and no fragment is shown.
                Class clas = Class.forName(moduleClass);
                //创建目标类的实例
                BaseFragment mCurrentFragment = (BaseFragment) clas.newInstance();
                //处理传递url
                if (EfunStringUtil.isNotEmpty(url)) {
                    // The bundle is attached only when a URL exists; the other overload merges the
                    // module ID into the fragment's arguments afterwards.
                    mBundle.putString(FRAGMENT_ARG_URL, url);
                    mCurrentFragment.setArguments(mBundle);
                }
                replaceFr(mCurrentFragment, moduleId);
            } catch (Exception e) {
                EfunLogUtil.logE("BaseFragmentActivity replaceFr参数有误", e);
            }
        }
    }

    public void addFrWithFullScreen(Fragment preFr,Fragment frItem,String moduleId,int anim){
        // Request code 100 ties frItem back to preFr so that results can be delivered to the
        // fragment that opened it.
        frItem.setTargetFragment(preFr,100);

        Bundle bundle = frItem.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(FRAGMENT_ARG_MODULE_ID, moduleId);
        frItem.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            FragmentTransaction trans = manager.beginTransaction();
            // Entering uses fragment_in and the covered fragment uses fragment_no. When Back pops
            // frItem, the uncovered fragment has no animation (0) and frItem leaves with
            // fragment_out.
            trans.setCustomAnimations(
                    EfunResourceUtil.findAnimIdByName(this, "fragment_in"),
                    EfunResourceUtil.findAnimIdByName(this, "fragment_no"),
                    0,
                    EfunResourceUtil.findAnimIdByName(this, "fragment_out"));
            // add rather than replace keeps the underlying fragment in place beneath the
            // full-screen one.
            trans.add(EfunResourceUtil.findViewIdByName(this, "epd_full_screen"), frItem)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
