/*
 * Inflates the subclass's layout, then, when the activity-created callback fires, binds the views
 * and wires the clicks, in that order.
 */
package epd.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen fragment: the view is inflated from LayoutId(), handed to
 * onActivityCreated(View, Bundle) once the activity exists, and setOnClickEvent() then wires the
 * views bound there. Subclasses need a public no-argument constructor (BaseFragmentActivity
 * creates them by class name).
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int LayoutId();

    protected abstract void onActivityCreated(View view, Bundle savedInstanceState);

    protected abstract void setOnClickEvent();

    protected abstract String getModuleId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view onCreateView returned, and views are bound before setOnClickEvent
        // so the click handlers find them already set.
        onActivityCreated(getView(), savedInstanceState);
        setOnClickEvent();
    }
}
