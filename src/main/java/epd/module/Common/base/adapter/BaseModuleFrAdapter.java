/*
 * Backs a FragmentPagerAdapter with a list of module entries. getItem builds each page's fragment
 * by reflection from the entry's class name, using its no-argument constructor, and fills in the
 * arguments. getCount and getPageTitle read the same list. FragmentPagerAdapter calls getItem only
 * when the manager does not already hold that page's fragment.
 */
package epd.module.Common.base.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.efun.core.tools.EfunStringUtil;

import epd.base.BaseFragmentActivity;
import epd.module.Common.base.bean.BaseModuleInfo;

import java.util.ArrayList;

/**
 * One pager page per module entry: the fragment is created from the entry's class, with its URL
 * as "Url" and its module id as "moduleId"; the tab title is the entry's name.
 */
public class BaseModuleFrAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseModuleInfo> modules;

    public BaseModuleFrAdapter(FragmentManager fm, ArrayList<BaseModuleInfo> modules) {
        super(fm);
        this.modules = modules;
    }

    @Override
    public Fragment getItem(int position) {
        BaseModuleInfo module = modules.get(position);
        try {
            Fragment fragment = (Fragment) Class.forName(module.getModuleClass()).newInstance();
            Bundle args = new Bundle();
            // The URL key is set only for entries that have a URL. The module id key is always
            // set, even when the id is null.
            if (EfunStringUtil.isNotEmpty(module.getUrl())) {
                args.putString(BaseFragmentActivity.FRAGMENT_ARG_URL, module.getUrl());
            }
            args.putString(BaseFragmentActivity.FRAGMENT_ARG_MODULE_ID, module.getModuleId());
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("模块类无法创建: " + module.getModuleClass(), e);
        }
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return modules.get(position).getName();
    }
}
