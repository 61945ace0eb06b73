/*
 * Shows the personal center screen: a header with the member's avatar, names, reward, level, UID,
 * experience bar and package version sits above a grid of sub-modules, and the player can replace
 * the avatar with a cropped photo. The fragment is the passive view of a presenter created in
 * onCreate. initView binds the widgets, then start asks the presenter to load the member, and the
 * presenter calls back afterLoadMember, setBaseModuleInfo and refreshGridView in that order. A
 * picked photo is shown at once and handed to the presenter for upload, which ends by calling
 * refreshMemberIcon. Most view callbacks return early once the fragment is detached or being
 * removed.
 */
package epd.module.Person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleGridAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.EEETakePhotoActivity;
import epd.utils.image.ImageManager;
import epd.utils.log.PlatformLogUtil;
import epd.widget.StripProgressBar;

import java.util.ArrayList;

public class PersonContainFr extends BaseContainFragment implements PersonContainContract.View {

    private GridView mGridView;
    /**
     * Host activity, cast in initView; every later callback relies on it being a
     * FragmentContainerActivity and on initView having run.
     */
    private FragmentContainerActivity mActivity;
    private BaseModuleGridAdapter personGridAdapter;
    private StripProgressBar mStripProgressBar;
    private TextView tvAccount, tvNickName, tvReward, tvLevel, tvUID, tvIcon,tvVersionName;
    private ImageView ivIcon, ivTakePhoto, ivLoading;
    private RelativeLayout mProgressBar, rlIcon;

    private PersonContainContract.Presenter mPresenter;
    /**
     * Member shown in the header, read from PlatformContext in afterLoadMember; it stays null
     * until then, which refreshMemberIcon tolerates.
     */
    private Member mMember;
    /**
     * Grid clicks index into this list, so it must hold the same items, in the same order, as the
     * grid shows.
     */
    private ArrayList<BaseModuleInfo> mPersonModuleList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is passed as the presenter's context; the presenter later casts it to
        // Activity to post back to the UI thread.
        mPresenter = new PersonContainPresenter(getActivity(), this);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_contain");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // Widgets must be bound before start, because the presenter's callbacks write straight
        // into them.
        initView(view);
        initData();
    }

    private void initData() {
        mPresenter.start();
    }

    @Override
    public void initView(View view) {
        mActivity = (FragmentContainerActivity) getActivity();
        mStripProgressBar = (StripProgressBar) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "spb"));
        mGridView = (GridView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "gv_person"));
        ivIcon = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_person_contain_icon"));
        ivTakePhoto = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_person_contain_take_photo"));
        tvAccount = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_account"));
        rlIcon = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_person_contain_icon"));
        tvIcon = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_icon"));
        tvNickName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_nickname"));
        tvReward = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_reword"));
        tvLevel = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_level"));
        tvUID = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_contain_uid"));
        mProgressBar = (RelativeLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_loading"));
        tvVersionName = (TextView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_version_name"));
        ivLoading = (ImageView) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));

        // The person screen uses its own close button in place of the container's title bar; a
        // grid click restores a title and a back image for the sub-module.
        mActivity.hideTitleView();
        mActivity.setCloseImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_close"));
    }

    @Override
    public void showLoading() {
        // Network callbacks can arrive after the user leaves; the guard keeps them from touching
        // the views of a detached fragment.
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Loading an empty path into ivLoading puts a new Glide request in place of the GIF one.
        Glide.with(mActivity).load("").into(ivLoading);
    }

    @Override
    public void afterLoadMember() {
        if (isRemoving() || getActivity() == null ) {
            return;
        }
        // Reads the member the presenter has just stored in PlatformContext rather than receiving
        // it as an argument; if it is null the header keeps its layout defaults, but the grid is
        // still built below.
        mMember = PlatformContext.getInstance().getMember();
        if (mMember != null) {
            String nickName;
            // An empty username falls back to a localized placeholder, so the nickname field and
            // the avatar letter are not left blank.
            if (TextUtils.isEmpty(mMember.getUsername())) {
                nickName = EfunResourceUtil.findStringByName(getActivity(), "epd_person_nick_name_player");
            } else {
                nickName = mMember.getUsername();
            }
            PlatformLogUtil.logI("nickName:" + nickName);

            // With an icon URL the image view shows it; without one a text badge shows the
            // nickname's first character, e.g. nickname "Alex" gives "A".
            if (!TextUtils.isEmpty(mMember.getIcon())) {
                ivIcon.setVisibility(View.VISIBLE);
                rlIcon.setVisibility(View.GONE);
                ImageManager.displayImage(mMember.getIcon(), ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
                rlIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    tvIcon.setText(nickName.substring(0, 1));
                }
            }
            tvAccount.setText(getAccountNameByLoginType());
            tvNickName.setText(nickName);
            tvReward.setText(String.valueOf(mMember.getGoldValue()));
            tvLevel.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_level") + mMember.getMemberLevel());
            tvUID.setText(String.valueOf(mMember.getUid()));
            int levelUpExp = mMember.getLevelupExp();
            // A zero target would divide by zero below, so it is replaced by the current value
            // plus 100; e.g. current 40 gives the label "40/140".
            if (levelUpExp == 0) {
                levelUpExp = mMember.getCurrentExp() + 100;
            }
            mStripProgressBar.setText(mMember.getCurrentExp() + "/" + levelUpExp);
            // Integer percent, truncated: 40*100/140 = 28. post queues setProgress on the bar, so
            // it runs later on the UI thread, after this call returns.
            final int progress = mMember.getCurrentExp() * 100 / levelUpExp;
            mStripProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    mStripProgressBar.setProgress(progress);
                }
            });
            tvVersionName.setText(PlatformContext.getInstance().getPackageVersion());
        }
        // Grid setup follows the header and runs even when no member is stored.
        mPresenter.parseBaseModuleInfo();
    }



    @Override
    public void setBaseModuleInfo(ArrayList<BaseModuleInfo> personModuleBeens) {
        // The presenter passes its own list, which it clears and refills on each parse, so after
        // the first call this field and the presenter share one object.
        mPersonModuleList = personModuleBeens;
    }

    @Override
    public void refreshGridView() {
        if (isRemoving() || getActivity() == null ) {
            return;
        }

        // The adapter is created once per fragment instance; later refreshes reuse it.
        if (personGridAdapter == null) {
            personGridAdapter = new BaseModuleGridAdapter(mPersonModuleList, mActivity);
            mGridView.setAdapter(personGridAdapter);
        } else {
            // Back from a module the view is new: its GridView gets the adapter again.
            if (mGridView.getAdapter() != personGridAdapter) mGridView.setAdapter(personGridAdapter);
            personGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setOnClickEvent() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mPersonModuleList; replaceFr opens that module's fragment, and
                // the title and back image are set for it.
                mActivity.replaceFr(mPersonModuleList.get(position));
                mActivity.setTitleAndColor(mPersonModuleList.get(position).getName(),
                        EfunResourceUtil.findColorIdByName(mActivity, "epd_dark_blue_3f5898"));
                mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_back"));
            }
        });

        ivTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cropped photo comes back through this fragment's onActivityResult.
                EEETakePhotoActivity.startCropPicByTakePhoto(PersonContainFr.this);
            }
        });
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result means this activity result did not come from the crop flow, and it is
        // ignored, so the loading spinner is not shown either.
        if (EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data) != null) {
            showLoading();
            ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
            if (images != null && images.size() > 0) {
                String imagePath = images.get(0).getCompressPath();
                // The compressed file is decoded and shown at once, before the upload ends; the
                // server URL replaces it later through refreshMemberIcon.
                Bitmap newShotPicBitmap = BitmapFactory.decodeFile(imagePath);
                ivIcon.setImageBitmap(newShotPicBitmap);
                ivIcon.setVisibility(View.VISIBLE);
                tvIcon.setVisibility(View.GONE);
                mPresenter.uploadImage(imagePath);

            }
        }
    }

    @Override
    public void refreshMemberIcon(String icon) {
        // An empty URL, e.g. a success reply without imgUrl, leaves the current avatar in place.
        if (isRemoving() || getActivity() == null || TextUtils.isEmpty(icon)) {
            return;
        }
        // mMember is null when no member was loaded with the screen; the new icon is shown anyway.
        if (mMember != null) {
            mMember.setIcon(icon);
        }
        // Null checks cover a call that arrives before initView has bound the widgets.
        if (ivIcon != null) {
            ivIcon.setVisibility(View.VISIBLE);
            ImageManager.displayImage(icon, ivIcon);
        }
        if (tvIcon != null) {
            tvIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 根据登录类型显示账号名字
     *
     * @return 账号名字
     */
    private String getAccountNameByLoginType() {
        // Unknown login types fall through the switch and yield an empty account label; only
        // "efun" reads the member, which afterLoadMember has already checked for null.
        String accountName = "";
        switch (PlatformContext.getInstance().getLoginType()) {
            case "efun":
                accountName = mMember.getAccountName();
                break;
            case "mac":
                accountName = EfunResourceUtil.findStringByName(mActivity, "epd_person_guest");
                break;
            case "fb":
                accountName = "Facebook";
                break;
            case "twitter":
                accountName = "Twitter";
                break;
            case "vk":
                accountName = "VK";
                break;
            case "google":
                accountName = "Google+";
                break;
            case "gc":
                accountName = "Game Center";
                break;
        }
        return accountName;
    }
}
