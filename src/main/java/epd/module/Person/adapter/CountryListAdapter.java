/*
 * Adapts a list of country entries to a list view, showing each country's name, its code unless
 * hiding was requested, and a letter header on the first row of each run of names with the same
 * initial. getView reuses recycled rows through a ViewHolder stored as the row's tag, and finds
 * layout and view ids by resource name at runtime. The header is decided by comparing a row's
 * initial only with the row just above it, so the list must be sorted by name to get one header
 * per letter.
 */
package epd.module.Person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.module.Person.bean.CountryBean;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CountryBean> countryList;
    private Context mContext;
    /**
     * When true, the code text is set to an empty string; the code view itself stays visible.
     */
    private boolean isNeedToHideAreaCode;

    public CountryListAdapter(Context context, List<CountryBean> list) {
        this(context, list, false);
    }

    public CountryListAdapter(Context context, List<CountryBean> list, boolean isNeedToHideAreaCode) {
        inflater = LayoutInflater.from(context);
        countryList = list;
        mContext = context;
        this.isNeedToHideAreaCode = isNeedToHideAreaCode;
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row needs its child views looked up; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(EfunResourceUtil.findLayoutIdByName(mContext,"layout_country_list_item"), null);
            holder = new ViewHolder();
            holder.alpha = (TextView) convertView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "alpha"));
            holder.name = (TextView) convertView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "name"));
            holder.code = (TextView) convertView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "code"));
            holder.view_item_top_line = convertView.findViewById(EfunResourceUtil.findViewIdByName(mContext, "view_item_top_line"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each row must have a name with at least one non-space character, because the initial is
        // taken with substring(0, 1) after trim.
        holder.name.setText(countryList.get(position).getCountryName());
        holder.code.setText(isNeedToHideAreaCode?"":countryList.get(position).getCode());//是否需要显示区号
        //获取当前的首字母
        String currentLetter = countryList.get(position).getCountryName().trim().substring(0, 1);
        //获取上一个首字母
        String previousLetter;
        // Row 0 compares against a single space, which a trimmed first character can never equal,
        // so the first row always shows a header.
        if (position - 1 >= 0)
            previousLetter = countryList.get(position - 1).getCountryName().trim().substring(0, 1);
        else previousLetter = " ";
        // The comparison is case-sensitive: after "China", "Chile" hides its header and shows the
        // top line, while "chad" starts a new header. Both branches set both views because a
        // recycled row keeps whatever visibility it last had.
        if (!previousLetter.equals(currentLetter)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentLetter);
            holder.view_item_top_line.setVisibility(View.GONE);
        } else {
            holder.alpha.setVisibility(View.GONE);
            holder.view_item_top_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that scrolling does not repeat the by-name id lookups.
     */
    private class ViewHolder {
        TextView name;
        TextView alpha;
        TextView code;
        View view_item_top_line;
    }
}
