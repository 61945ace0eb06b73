/*
 * Keeps two flags, whether the view exists and whether the page is visible, and calls the loadData
 * hook from both lifecycle points. Each subclass decides from the flags whether to actually load.
 */
package epd.module.Common.base;

import android.os.Bundle;

import epd.base.BaseFragment;

/**
 * Base of the module screens. loadData() runs once the view is ready (isPrepared) and again each
 * time the fragment becomes visible as a pager page (isVisible); subclasses load when both hold.
 */
public abstract class BaseContainFragment extends BaseFragment {

    protected boolean isPrepared;
    protected boolean isVisible;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        // Takes the current hint because setUserVisibleHint may have run before the view existed.
        isVisible = getUserVisibleHint();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a visibility change after the view is destroyed does not let a subclass
        // that checks isPrepared load into missing views.
        isPrepared = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // This can be called before the view exists, so loadData may run here while isPrepared is
        // still false.
        if (isVisibleToUser) {
            loadData();
        }
    }

    @Override
    protected void setOnClickEvent() {
    }

    protected void loadData() {
    }
}
