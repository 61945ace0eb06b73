/*
 * onCreate builds the title bar and its back and close buttons. On a fresh start only, it reads
 * the module name from the intent bundle, maps it to a container fragment, and puts that fragment
 * into the content area with the module name as FRAGMENT_ARG_MODULE_ID. The public setters let
 * hosted fragments restyle the bar. They touch views assigned in onCreate, so they must not be
 * called before it.
 */
package epd.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.base.BaseFragment;
import epd.base.BaseFragmentActivity;
import epd.config.constant.CommonConstants;
import epd.module.CS.CSContainFr;
import epd.module.Community.CommunityContainFr;
import epd.module.Person.PersonContainFr;
import epd.module.Recharge.RechargeContainFr;
import epd.utils.log.PlatformLogUtil;

/**
 * Hosts one platform module, named by "Intent_Module" in the "Intent_Bundle_Data" bundle, under a
 * title bar. The module's container fragment goes into "contain_commu" as the root (sub-modules
 * opened with replaceFr stack above it). By default back pops one screen (and leaves after the
 * root) and close finishes; modules may replace both and set the title, its colour and the icons.
 */
public class FragmentContainerActivity extends BaseFragmentActivity {

    private View titleView;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EfunResourceUtil.findLayoutIdByName(this, "epd_activity_fragment_container"));
        titleView = findViewById(EfunResourceUtil.findViewIdByName(this, "epd_title_bar"));
        tvTitle = (TextView) findViewById(EfunResourceUtil.findViewIdByName(this, "epd_tv_title"));
        ivBack = (ImageView) findViewById(EfunResourceUtil.findViewIdByName(this, "epd_iv_back"));
        ivClose = (ImageView) findViewById(EfunResourceUtil.findViewIdByName(this, "epd_iv_close"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the system back key, so any override of onBackPressed
                // applies to this button as well.
                onBackPressed();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity however many screens are stacked.
                finish();
            }
        });
        // After a re-creation the fragment manager restores the module itself.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getBundleExtra(CommonConstants.IntentKey.INTENT_BUNDLE_DATA);
            // A missing bundle gives a null module, which matches no name in moduleFragment.
            String module = data == null ? null : data.getString(CommonConstants.IntentKey.INTENT_MODULE);
            BaseFragment fragment = moduleFragment(module);
            // For an unknown or missing module, the activity stays open with only the title bar
            // and an empty container.
            if (fragment == null) {
                PlatformLogUtil.logI("没有可打开的模块:" + module);
                return;
            }
            Bundle args = new Bundle();
            // The container receives the module name itself as its module-id argument.
            args.putString(FRAGMENT_ARG_MODULE_ID, module);
            fragment.setArguments(args);
            // Uses replace with no back-stack entry, so back never pops this root; back with
            // nothing stacked finishes the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(EfunResourceUtil.findViewIdByName(this, "contain_commu"), fragment)
                    .commit();
        }
    }

    /**
     * The container of each module: Module_Recharge, Module_Person, Module_Community, Module_CS.
     */
    private BaseFragment moduleFragment(String module) {
        // An exact, case-sensitive match. Calling equals on the literal also handles a null
        // module.
        if ("Module_Recharge".equals(module)) {
            return new RechargeContainFr();
        }
        if ("Module_Person".equals(module)) {
            return new PersonContainFr();
        }
        if ("Module_Community".equals(module)) {
            return new CommunityContainFr();
        }
        if ("Module_CS".equals(module)) {
            return new CSContainFr();
        }
        return null;
    }

    public void setTitleAndColor(String title, int colorResId) {
        tvTitle.setText(title);
        // colorResId is a colour resource id, not a colour value; getResources().getColor resolves
        // it to the colour.
        titleView.setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setCloseImage(int drawableResId) {
        ivClose.setImageResource(drawableResId);
    }

    public void setBackImage(int drawableResId) {
        ivBack.setImageResource(drawableResId);
    }

    /**
     * Exposed so a module can set its own click listener, which replaces the default back
     * behaviour.
     */
    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    /**
     * GONE removes the bar's space as well, so the module's content takes the full height.
     */
    public void hideTitleView() {
        titleView.setVisibility(View.GONE);
    }

    public void showTitleView() {
        titleView.setVisibility(View.VISIBLE);
    }
}
