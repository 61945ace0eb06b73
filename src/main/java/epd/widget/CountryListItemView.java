/*
 * Builds, in code, one row of a country list: a colored letter strip above a white container that
 * holds a country name on the left, a code on the right and a thin divider at its top. Every size
 * is derived from mTextSize, which is 4% of the screen width in portrait or of the height in
 * landscape. initData must therefore run before initView. The getters hand out the child views so
 * callers can set their text and visibility.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.utils.EfunUIHelper;

public class CountryListItemView extends LinearLayout {

    /**
     * 私有对象
     */
    private TextView tvLetter;
    private TextView tvCountry;
    private TextView tvCode;
    private View divideLine;
    /**
     * 6.2% of the same screen side as mTextSize. It becomes the right margin of the white
     * container, so the row's content stops that far short of the right edge.
     */
    private int letterWidth;
    protected EfunUIHelper efunUIHelper;
    protected int mScreenWidth;// 屏幕宽度
    protected int mScreenHeight;// 屏幕高度
    protected boolean isPortrait;// 是否竖屏
    /**
     * Static, so it is shared by every row and overwritten on each construction. Example: a 1080
     * px portrait width gives 43.2 px.
     */
    public static float mTextSize;

    public CountryListItemView(Context context) {
        super(context);
        // Order matters: initView reads mTextSize and letterWidth, which only initData sets.
        initData(context);
        initView(context);
    }

    private void initView(Context context) {

        tvLetter = new TextView(context);
        tvLetter.setGravity(Gravity.CENTER_VERTICAL);
        tvLetter.setVisibility(VISIBLE);
        // With mTextSize 43.2, the letter text is 25.92 px and the strip is (int) 77.76 = 77 px
        // tall. The white container below is 129 px.
        tvLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTextSize * 0.6));
        tvLetter.setBackgroundColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"ui_hot_tag_bg_color")));
        tvLetter.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"ui_hot_tag_color")));
        tvLetter.setPadding((int) mTextSize, (int) (mTextSize * 0.5), (int) (mTextSize * 0.5), (int) (mTextSize * 0.5));
        LinearLayout.LayoutParams tvHotParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1.8 * mTextSize));
        addView(tvLetter, tvHotParam);

        RelativeLayout countryContainer = new RelativeLayout(context);
        countryContainer.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams countryContainerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (3 * mTextSize));
        // The container is shifted in from the right by letterWidth, while the letter strip above
        // spans the full width.
        countryContainerParam.rightMargin = letterWidth;
        addView(countryContainer, countryContainerParam);

        tvCountry = new TextView(context);
        tvCountry.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTextSize * 0.8));
        RelativeLayout.LayoutParams tvCountryParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvCountryParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvCountryParam.leftMargin = (int) mTextSize;
        countryContainer.addView(tvCountry, tvCountryParam);

        tvCode = new TextView(context);
        tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (mTextSize * 0.8));
        RelativeLayout.LayoutParams tvCodeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvCodeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tvCodeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The code sits at the right of the container, half a text size in from its edge.
        tvCodeParam.rightMargin = (int) (0.5 * mTextSize);
        countryContainer.addView(tvCode, tvCodeParam);

        divideLine = new View(context);
        // The divider is 5% of mTextSize tall: 43.2 gives 2 px. Below a 20 px text size, for
        // example on a 480 px wide portrait screen (19.2), the divider height becomes 0.
        RelativeLayout.LayoutParams divideLineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (mTextSize * 0.05));
        divideLine.setBackgroundColor(context.getResources().getColor(EfunResourceUtil.findColorIdByName(context, "ui_country_divide_color")));
        divideLineParam.leftMargin = (int) mTextSize;
        divideLineParam.rightMargin = (int) mTextSize;
        // The divider is pinned to the container's top, so it separates this row from the one
        // above.
        divideLineParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        countryContainer.addView(divideLine, divideLineParam);
    }


    public TextView getTvCountry() {
        return tvCountry;
    }

    public TextView getTvLetter() {
        return tvLetter;
    }

    public TextView getTvCode() {
        return tvCode;
    }

    public View getDivideLine() {
        return divideLine;
    }

    private void initData(Context context) {
        efunUIHelper = EfunUIHelper.getInstance(context);
        mScreenWidth = efunUIHelper.getPxWidth();
        mScreenHeight = efunUIHelper.getPxHeight();
        isPortrait = efunUIHelper.isPortrait();
        if (isPortrait) {
            mTextSize = mScreenWidth * 0.04f;
        } else {
            mTextSize = mScreenHeight * 0.04f;
        }
        if (isPortrait) {
            // Example: 1080 * 0.062 = 66.96, truncated to 66 px.
            letterWidth = (int) (EfunUIHelper.getInstance(context).getPxWidth() * 0.062);
        } else {
            letterWidth = (int) (EfunUIHelper.getInstance(context).getPxHeight() * 0.062);
        }
    }
}
