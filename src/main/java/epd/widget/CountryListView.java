/*
 * Assembles a country picker screen in code. A colored title bar holds a back button and a title;
 * below it, a white ListView whose header lists the hot countries, an A-Z LetterListView pinned to
 * the right, and a floating overlay TextView placed in its own window through WindowManager.
 * initData sets mTextSize and index before initView uses them. The overlay is added during
 * construction and, from API 12, removed on detach and re-added on attach, with overlayAdded
 * recording which state it is in. The class sets no adapter or listeners; callers reach the
 * widgets through the getters and use viewCodeMap to map header rows back to their CountryBean.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.efun.core.res.EfunResConfiguration;
import com.efun.core.tools.EfunResourceUtil;

import epd.config.constant.CommonConstants;
import epd.module.Person.bean.CountryBean;
import epd.utils.EfunUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountryListView extends LinearLayout {


    /**
     * 私有对象
     */
    private ImageView backBtn;
    private ListView lv;
    /**
     * Built with sign, and laid out letterWidth wide along the right edge of the list.
     */
    private LetterListView letterListView; // A-Z listview
    /**
     * Starts INVISIBLE; callers reach it through getLetterOverlay to show a letter.
     */
    private TextView overlay; // 对话框首字母textview
    /**
     * Set true by initOverlay and onViewAttachedToWindow, false by onViewDetachedFromWindow.
     */
    private boolean overlayAdded; // whether overlay is in its window now
    /**
     * Keys are the header row containers built in getHeaderView, each mapped to the CountryBean it
     * shows.
     */
    private Map<View, CountryBean> viewCodeMap;
    /**
     * A null list is replaced with an empty one in getHeaderView, leaving only the "hot" label in
     * the header.
     */
    private List<CountryBean> hotCountryList;
    private String language;
    private int letterWidth;
    protected EfunUIHelper efunUIHelper;
    /**传入的参数*/
    private int sign;
    protected int mScreenWidth;// 屏幕宽度
    protected int mScreenHeight;// 屏幕高度
    protected boolean isPortrait;// 是否竖屏

    public static float mTextSize;
    /**
     * 0 in landscape, 1 in portrait. It picks entries index and index + 2 of BUTTON_BACK.
     */
    private int index;
    /**
     * Only the hot-country header rows honor this flag.
     */
    private boolean isNeedToHideAreaCode;

    /**
     * Defaults to showing area codes.
     */
    public CountryListView(Context context, int sign, List<CountryBean> hotCountryList) {
        this(context,sign,hotCountryList,false);
    }


    public CountryListView(Context context,int sign, List<CountryBean> hotCountryList,boolean isNeedToHideAreaCode) {
        super(context);
        this.sign = sign;
        this.hotCountryList = hotCountryList;
        this.isNeedToHideAreaCode = isNeedToHideAreaCode;
        initData(context);
        initView(context);

        // Below API 12 this listener is not registered, so the overlay is only ever added, in
        // initOverlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // getContext() is the context passed to the constructor, so this is the same
                    // WindowManager that initOverlay added the overlay to.
                    WindowManager wm = (WindowManager) getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                    // Pairs with the addView in initOverlay or in a later attach; an overlay
                    // already removed is not removed again.
                    if (overlayAdded) {
                        wm.removeView(overlay);
                        overlayAdded = false;
                    }
                }

                // On the first attach overlayAdded is already true from initOverlay, so nothing is
                // added twice. overlay.getLayoutParams() returns the WindowManager params from
                // that first addView, which keeps the size and flags.
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Attached again after a detach: the overlay comes back.
                    if (!overlayAdded) {
                        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                            .addView(overlay, overlay.getLayoutParams());
                        overlayAdded = true;
                    }
                }
            });
        }

    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        // wBtn is the screen width times BUTTON_BACK[index]; hBtn is that times BUTTON_BACK[index
        // + 2]. BUTTON_BACK therefore needs at least four entries, and only hBtn is used after
        // this.
        int wBtn = (int)(mScreenWidth * CommonConstants.ViewSize.BUTTON_BACK[index]);
        int hBtn = (int) (wBtn * CommonConstants.ViewSize.BUTTON_BACK[index + 2]);

        RelativeLayout titleLayout = new RelativeLayout(context);
        if (sign == CommonConstants.WidgetSign.HELP_CENTER) {
            titleLayout.setBackgroundColor(context.getResources()
                .getColor(EfunResourceUtil.findColorIdByName(context, "epd_btn_help_center")));
        } else {
            titleLayout.setBackgroundColor(context.getResources()
                .getColor(EfunResourceUtil.findColorIdByName(context, "epd_btn_phone_login")));
        }
        LayoutParams titleLayoutParam = new LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleLayout, titleLayoutParam);

        backBtn = new ImageView(context);
        backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backBtn.setImageResource(
            EfunResourceUtil.findDrawableIdByName(context, "efun_ui_back_btn"));
        RelativeLayout.LayoutParams backBtnParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, hBtn);
        // Example: mTextSize 43.2 gives margins of 21 px on the left and 12 px on the other three
        // sides.
        backBtnParam.setMargins((int) (mTextSize * 0.5), (int) (mTextSize * 0.3), (int) (mTextSize * 0.3), (int) (mTextSize * 0.3));
        titleLayout.addView(backBtn, backBtnParam);

        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        title.getPaint().setFakeBoldText(true);
        title.setText(EfunResourceUtil.findStringByName(context,"epd_person_safe_account_title_country_list"));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(title, titleParam);

        RelativeLayout container = new RelativeLayout(context);
        LayoutParams containerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(container,containerParam);

        // letterWidth is set here rather than in initData, but before getHeaderView below reads it
        // for the code margins.
        letterListView = new LetterListView(context,sign);
        if(isPortrait){
            letterWidth = (int) (EfunUIHelper.getInstance(context).getPxWidth()*0.062);
        }else{
            letterWidth = (int) (EfunUIHelper.getInstance(context).getPxHeight()*0.062);
        }

        lv = new ListView(context);
        // The header is added before any adapter is set; callers must call setAdapter after
        // construction, which older ListView versions require for headers.
        lv.addHeaderView(getHeaderView(context));
        lv.setVerticalScrollBarEnabled(false);
        lv.setDivider(null);// 去除分割线
        lv.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lvParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        container.addView(lv, lvParam);

        RelativeLayout.LayoutParams letterListViewParam = new RelativeLayout.LayoutParams(letterWidth,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        // Portrait keeps the letter column two text sizes clear of the top and bottom, landscape
        // one, so it fits within the shorter landscape height.
        if (isPortrait) {
            letterListViewParam.topMargin = (int)(mTextSize * 2f);
            letterListViewParam.bottomMargin = (int)(mTextSize * 2f);
        } else {
            letterListViewParam.topMargin = (int)mTextSize;
            letterListViewParam.bottomMargin = (int)mTextSize;
        }
        letterListViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        container.addView(letterListView, letterListViewParam);

        // The overlay is placed in the window during construction, before this view is attached
        // anywhere.
        initOverlay(context);
    }

    private View getHeaderView(Context context) {
        // The map is rebuilt with the header; initView calls this once.
        viewCodeMap = new HashMap<>();
        LinearLayout headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        TextView tvHot = new TextView(context);
        // The label uses 12 sp, while every other size here is in px derived from mTextSize.
        tvHot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvHot.setBackgroundColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"epd_hot_tag_bg_color")));
        tvHot.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context,"epd_hot_tag_color")));
        tvHot.setPadding((int) mTextSize, (int) (mTextSize * 0.5), (int) (mTextSize * 0.5), (int) (mTextSize * 0.5));
        tvHot.setText(EfunResourceUtil.findStringByName(context,"epd_person_safe_account_hot_country"));
        LayoutParams tvHotParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerContainer.addView(tvHot, tvHotParam);

        if (null == hotCountryList) {
            hotCountryList = new ArrayList<>();
        }
        for (int i = 0; i < hotCountryList.size(); i++) {
            RelativeLayout countryContainer = new RelativeLayout(context);
            countryContainer.setBackgroundColor(Color.WHITE);
            // Each hot row is 3 * mTextSize tall, for example (int) 129.6 = 129 px.
            RelativeLayout.LayoutParams countryContainerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (3 * mTextSize));
            headerContainer.addView(countryContainer, countryContainerParam);

            TextView tvCountry = new TextView(context);
            tvCountry.setTextColor(Color.BLACK);
            tvCountry.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tvCountry.setText(hotCountryList.get(i).getCountryName());
            RelativeLayout.LayoutParams tvCountryParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvCountryParam.addRule(RelativeLayout.CENTER_VERTICAL);
            tvCountryParam.leftMargin = (int) mTextSize;
            countryContainer.addView(tvCountry, tvCountryParam);
            if (!isNeedToHideAreaCode){
                TextView tvCode = new TextView(context);
                tvCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                tvCode.setTextColor(Color.BLACK);
                tvCode.setText(hotCountryList.get(i).getCode());
                RelativeLayout.LayoutParams tvCodeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvCodeParam.addRule(RelativeLayout.CENTER_VERTICAL);
                tvCodeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // letterWidth is added so the code clears the letter column drawn over the list's
                // right edge. Example: 21 + 66 = 87 px.
                tvCodeParam.rightMargin = (int) (0.5* mTextSize) + letterWidth;
                countryContainer.addView(tvCode, tvCodeParam);
            }
            // Every row except the last gets a divider, pinned to its bottom.
            if (i != hotCountryList.size() - 1) {
                View divideLine = new View(context);
                RelativeLayout.LayoutParams divideLineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (mTextSize * 0.05));
                divideLine.setBackgroundColor(context.getResources().getColor(EfunResourceUtil.findColorIdByName(context, "epd_country_divide_color")));
                divideLineParam.leftMargin = (int) mTextSize;
                divideLineParam.rightMargin = (int) mTextSize;
                divideLineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                countryContainer.addView(divideLine, divideLineParam);
            }
            // The row container is the key, so a view taken from the header can be mapped back to
            // its CountryBean.
            viewCodeMap.put(countryContainer, hotCountryList.get(i));
        }

        return headerContainer;
    }


    private void initOverlay(Context ctx) {
        overlay = new TextView(ctx);
        overlay.setGravity(Gravity.CENTER);
        // Text is 2 * mTextSize inside a 4 * mTextSize square window; 43.2 gives 86.4 px text in a
        // 172 px square.
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 2);
        overlay.setVisibility(View.INVISIBLE);
        overlay.setBackgroundColor(ctx.getResources().getColor(EfunResourceUtil.findColorIdByName(ctx, "epd_overlay_color")));
        if (sign == CommonConstants.WidgetSign.HELP_CENTER) {
            overlay.setTextColor(ctx.getResources()
                .getColor(EfunResourceUtil.findColorIdByName(ctx, "epd_btn_help_center")));
        } else {
            overlay.setTextColor(ctx.getResources()
                .getColor(EfunResourceUtil.findColorIdByName(ctx, "epd_btn_phone_login")));
        }

        // WindowManager窗口管理器参数
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams((int) (mTextSize * 4), (int) (mTextSize * 4),
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // From here on the overlay lives in a separate window, so only the attach listener removes
        // it, not this view's own layout.
        windowManager.addView(overlay, lp);
        overlayAdded = true;
    }


    private void initData(Context context) {
        efunUIHelper = EfunUIHelper.getInstance(context);
        mScreenWidth = efunUIHelper.getPxWidth();
        mScreenHeight = efunUIHelper.getPxHeight();
        isPortrait = efunUIHelper.isPortrait();
        language = EfunResConfiguration.getSDKLanguage(context).toLowerCase();
        // Example: portrait 1080 x 1920 gives mTextSize 43.2 and index 1; landscape 1920 x 1080
        // also gives 43.2, but index 0.
        if (isPortrait) {

            mTextSize = mScreenWidth * 0.04f;
            index = 1;
        } else {
            index = 0;
            mTextSize = mScreenHeight * 0.04f;
        }
    }

    public ImageView getBackBtn() {
        return backBtn;
    }

    public ListView getLv() {
        return lv;
    }

    public LetterListView getLetterListView() {
        return letterListView;
    }

    public TextView getLetterOverlay() {
        return overlay;
    }

    /**
     * Contains only the hot-country header rows; it is empty when the hot list was null or empty.
     */
    public Map<View, CountryBean> getViewCodeMap() {
        return viewCodeMap;
    }
}
