/*
 * Feeds a grid with one cell per module entry. getView reuses a recycled cell when it is given one
 * and otherwise inflates the cell layout found by name. It then sets the entry's name and loads
 * its icon URL with Glide. Item ids are just the positions, so an entry's id changes if it moves
 * in the list.
 */
package epd.module.Common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;

import epd.module.Common.base.bean.BaseModuleInfo;

import java.util.ArrayList;

/**
 * The module grid: one cell per entry with its icon and name. It keeps the caller's list, so the
 * caller changes the list and calls notifyDataSetChanged().
 */
public class BaseModuleGridAdapter extends BaseAdapter {

    private final ArrayList<BaseModuleInfo> modules;
    private final Context context;

    public BaseModuleGridAdapter(ArrayList<BaseModuleInfo> modules, Context context) {
        this.modules = modules;
        this.context = context;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public BaseModuleInfo getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are. Their child views are looked up again on every
        // call, since no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    EfunResourceUtil.findLayoutIdByName(context, "epd_item_module_grid"), parent, false);
        }
        BaseModuleInfo module = modules.get(position);
        ImageView icon = (ImageView) convertView.findViewById(EfunResourceUtil.findViewIdByName(context, "epd_iv_module_icon"));
        TextView name = (TextView) convertView.findViewById(EfunResourceUtil.findViewIdByName(context, "epd_tv_module_name"));
        name.setText(module.getName());
        // An empty or missing icon clears the drawable, so a recycled cell drops the picture from
        // its earlier entry.
        if (EfunStringUtil.isNotEmpty(module.getIcon())) {
            // Glide is tied to the adapter's context and loads the URL into the cell's icon view.
            Glide.with(context).load(module.getIcon()).into(icon);
        } else {
            icon.setImageDrawable(null);
        }
        return convertView;
    }
}
