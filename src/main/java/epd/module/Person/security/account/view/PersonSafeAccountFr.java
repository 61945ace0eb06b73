/*
 * Runs the account-security screen for the current member, showing either the bound account name
 * or a binding flow chosen from the member's binding flag when the view is built. While unbound,
 * the user can bind with a login name and password, or switch to a two-step phone path: pick an
 * area and number, request a verification code, then submit the code with a password. Inputs are
 * checked locally with regexes and toasts before any presenter call. The View callbacks move the
 * screen between segments and show loading. The fields countryBean, areaCode, pattern and phone
 * carry the phone path's state from step to step.
 */
package epd.module.Person.security.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.config.constant.CommonConstants;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.module.Person.CountryListFragment;
import epd.module.Person.bean.CountryBean;
import epd.module.Person.security.account.PersonSafeAccountContract;
import epd.module.Person.security.account.presenter.PersonSafeAccountPresenter;
import epd.module.Person.security.info.bean.AreaBean;
import epd.utils.CommonUtil;
import epd.utils.log.PlatformLogUtil;
import epd.widget.PullDownEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class PersonSafeAccountFr extends BaseContainFragment implements PersonSafeAccountContract.View {
    private FragmentContainerActivity mActivity;
    private LinearLayout llBind;
    private LinearLayout llEfunBind;
    private EditText etEfunName;
    private ImageView ivVerifyEfunName;
    private EditText etEfunBindPwd;
    private ImageView ivEfunBindEye;
    private ImageView ivEfunBindVerifyPwd;
    private Button btnEfunBindUpgrade;
    private LinearLayout llPhoneFill;
    private PullDownEditText pdetPhoneArea;
    private EditText etPhoneNumber;
    private Button btnNextStep;
    private LinearLayout llPhoneBind;
    private TextView tvPhoneBindTips;
    private EditText etVCode;
    private Button btnResend;
    private EditText etPhoneBindPwd;
    private ImageView ivPhoneBindEye;
    private ImageView ivPhoneBindVerifyPwd;
    private Button btnPhoneBindUpgrade;
    private LinearLayout llMember;
    private TextView tvMemberName;
    private PersonSafeAccountPresenter mPresenter;
    private RelativeLayout mProgressBar;
    private ImageView ivLoading;

    /**
     * True means the matching password field is masked; each tap on its eye icon flips the flag
     * and swaps the transformation method.
     */
    private boolean isEfunPwdHidden = true;
    private boolean isPhonePwdHidden = true;

    /**
     * Set together when a country result arrives in onActivityResult, then read by the next-step,
     * resend and bind handlers, so every phone request uses the same area code and number.
     */
    private CountryBean countryBean;
    private String areaCode;
    private String pattern;
    /**
     * Stored when the next-step button is pressed, so resend and bind reuse that number rather
     * than whatever the field holds later.
     */
    private String phone;
    /**
     * Non-null only while a resend countdown runs; timingSecond starts nothing while it is set, so
     * only one countdown exists at a time.
     */
    private Timer timer;

    private Dialog areaDialog;

    /**
     * Both start empty and are replaced by setAreaModuleBeen; the area picker refuses to open
     * while either is empty.
     */
    private List<AreaBean.HotBean> hotAreaList = new ArrayList<>();
    private List<AreaBean.AllBean> allAreaList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is given this fragment as its View, so its results come back through the
        // overridden contract methods below.
        mPresenter = new PersonSafeAccountPresenter(getActivity(), this);
    }

    @Override
    protected int LayoutId() {
        // The layout is looked up by resource name at runtime through EfunResourceUtil instead of
        // a generated R constant.
        return EfunResourceUtil.findLayoutIdByName(getActivity(),"epd_fr_person_safe_account");
    }

    @Override
    protected void onActivityCreated(View v, Bundle savedInstanceState) {
        initView(v);
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void initView(View view) {
        // The cast requires the host to be a FragmentContainerActivity; any other host throws
        // ClassCastException here.
        mActivity = (FragmentContainerActivity) getActivity();
        llBind = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"ll_person_safe_account_bind"));

        //efun账号绑定
        llEfunBind = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"ll_person_safe_account_efun"));
        etEfunName = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"et_person_safe_account_efun_name"));
        ivVerifyEfunName = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_person_safe_account_efun_name"));
        etEfunBindPwd = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"et_person_safe_account_efun_pwd"));
        ivEfunBindEye = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_person_safe_account_efun_eye"));
        ivEfunBindVerifyPwd = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_person_safe_account_efun_pwd"));
        btnEfunBindUpgrade = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"btn_person_safe_account_efun_upgrade"));

        //手机号绑定 -- 第一步 选择区号 输入手机号码
        llPhoneFill = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"ll_person_safe_account_phone_fill"));
        pdetPhoneArea = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"pdet_person_safe_account_phone_fill_area"));
        etPhoneNumber = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"et_person_safe_account_phone_fill_number"));
        btnNextStep = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"btn_person_safe_account_phone_fill_next"));

        //手机号绑定 -- 第二步 输入验证码 输入密码
        llPhoneBind = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"ll_person_safe_account_phone_bind"));
        tvPhoneBindTips = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"tv_person_safe_account_phone_bind_vcode"));
        etVCode = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"et_person_safe_account_phone_bind_vcode"));
        btnResend = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"btn_person_safe_account_phone_bind_resend"));
        etPhoneBindPwd = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"et_person_safe_account_phone_bind_pwd"));
        ivPhoneBindEye = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_person_safe_account_phone_bind_eye"));
        ivPhoneBindVerifyPwd = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_person_safe_account_phone_bind_pwd"));
        btnPhoneBindUpgrade = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"btn_person_safe_account_phone_bind_upgrade"));

        //已绑定
        llMember = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"ll_person_safe_account_member"));
        tvMemberName = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"tv_person_safe_account_member"));

        //加载中
        mProgressBar = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"rl_loading"));
        ivLoading = view.findViewById(EfunResourceUtil.findViewIdByName(mActivity,"iv_loading"));

        //通过当前用户信息 选择显示的界面
        if (!PlatformContext.getInstance().getMember().isBindEfunAccount()) {
            llBind.setVisibility(View.VISIBLE);
            llMember.setVisibility(View.GONE);
            llEfunBind.setVisibility(View.VISIBLE);
            llPhoneFill.setVisibility(View.GONE);
            llPhoneBind.setVisibility(View.GONE);
        } else {
            // In the bound case only the two outer containers are switched; the three inner
            // segments keep their layout defaults because llBind hides them all.
            llBind.setVisibility(View.GONE);
            llMember.setVisibility(View.VISIBLE);
            //获取efun账号名
            tvMemberName.setText(PlatformContext.getInstance().getMember().getAccountName());
        }
    }

    @Override
    protected void loadData() {
        // Work runs only when both flags are set, so the presenter is started and areas are
        // requested at most when the view exists and is shown.
        if (isPrepared && isVisible) {
            super.loadData();
            mPresenter.start();
            // Areas are fetched while unbound, for the phone path the switch below opens. The
            // picker stays inert until they arrive.
            if (llMember.getVisibility() == View.GONE) {
                mPresenter.loadAreas();
            }
        }
    }

    @Override
    protected void setOnClickEvent() {
        super.setOnClickEvent();

        // The phone path: the efun form gives way to the area and number step.
        getView().findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_account_phone_switch"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llEfunBind.setVisibility(View.GONE);
                        llPhoneFill.setVisibility(View.VISIBLE);
                    }
                });

        etEfunName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requires a letter followed by 5 to 17 letters or digits, 6 to 18 characters in
                // total: "a12345" shows the yes icon, "1abcde" and "abc" show the no icon, and an
                // empty field hides the icon.
                String reg = "[a-zA-Z]([a-zA-Z0-9]){5,17}";
                if (s.length() == 0) {
                    ivVerifyEfunName.setVisibility(View.GONE);
                } else {
                    ivVerifyEfunName.setVisibility(View.VISIBLE);
                    if (Pattern.matches(reg, s)) {
                        ivVerifyEfunName.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_yes"));
                    } else {
                        ivVerifyEfunName.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_no"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etEfunBindPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any 6 to 16 characters with no whitespace: "pass12" passes, "pass 12" and "abc"
                // fail. The same rule is enforced again on submit.
                String reg = "[^\\s]{6,16}";
                if (s.length() == 0) {
                    ivEfunBindVerifyPwd.setVisibility(View.GONE);
                } else {
                    ivEfunBindVerifyPwd.setVisibility(View.VISIBLE);
                    if (Pattern.matches(reg, s)) {
                        ivEfunBindVerifyPwd.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_yes"));
                    } else {
                        ivEfunBindVerifyPwd.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_no"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivEfunBindEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag starts true, so the first tap reveals the text and selects the eye; the
                // next tap masks it again.
                if (isEfunPwdHidden) {
                    ivEfunBindEye.setSelected(true);
                    etEfunBindPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivEfunBindEye.setSelected(false);
                    etEfunBindPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                isEfunPwdHidden = !isEfunPwdHidden;
                etEfunBindPwd.postInvalidate();
                // Moving the selection to the end after swapping the transformation method keeps
                // the cursor after the last character, so typing continues there.
                Editable editable = etEfunBindPwd.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable) editable;
                    Selection.setSelection(spanText, editable.length());
                }
            }
        });

        btnEfunBindUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before checking, so surrounding spaces never count
                // toward the length limits.
                String loginName = etEfunName.getText().toString().trim();
                String loginPwd = etEfunBindPwd.getText().toString().trim();

                String loginNameReg = "[a-zA-Z]([a-zA-Z0-9]){5,17}";
                String loginPwdReg = "[^\\s]{6,16}";

                // Checks run in a fixed order and only the first failure is toasted: empty name,
                // bad name format, empty password, bad password format.
                if (TextUtils.isEmpty(loginName)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_member"));
                } else if (!Pattern.matches(loginNameReg, loginName)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_username_length"));
                } else if (TextUtils.isEmpty(loginPwd)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_pwd"));
                } else if (!Pattern.matches(loginPwdReg, loginPwd)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_pwd_length"));
                } else {
                    // Reached only when both regexes match, using the same rules as the live icons
                    // above.
                    mPresenter.checkLoginName(loginName, loginPwd);
                }
            }
        });

        etPhoneBindPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same 6 to 16 non-whitespace rule as the name-path password, driving this field's
                // own icon.
                String reg = "[^\\s]{6,16}";
                if (s.length() == 0) {
                    ivPhoneBindVerifyPwd.setVisibility(View.GONE);
                } else {
                    ivPhoneBindVerifyPwd.setVisibility(View.VISIBLE);
                    if (Pattern.matches(reg, s)) {
                        ivPhoneBindVerifyPwd.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_yes"));
                    } else {
                        ivPhoneBindVerifyPwd.setImageResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_bind_account_no"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ivPhoneBindEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reveal-and-mask toggle as the name-path eye, with its own flag so the two
                // fields never share state.
                if (isPhonePwdHidden) {
                    ivPhoneBindEye.setSelected(true);
                    etPhoneBindPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivPhoneBindEye.setSelected(false);
                    etPhoneBindPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                isPhonePwdHidden = !isPhonePwdHidden;
                etPhoneBindPwd.postInvalidate();
                Editable editable = etPhoneBindPwd.getText();
                if (editable instanceof Spannable) {
                    Spannable spanText = (Spannable) editable;
                    Selection.setSelection(spanText, editable.length());
                }
            }
        });

        pdetPhoneArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker stays closed until both area lists have been filled and the fragment
                // is still attached.
                if (allAreaList.isEmpty() || hotAreaList.isEmpty() || getActivity() == null) {
                    return;
                }

                // The keyboard is hidden before the full-screen picker opens, when an input method
                // is active and some view holds focus.
                InputMethodManager inputService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputService != null && inputService.isActive()) {
                    if (getActivity().getCurrentFocus() != null) {
                        inputService.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }

                // The picker receives the same list objects held here, already sorted by name in
                // setAreaModuleBeen; a country result is handled in onActivityResult under
                // REQUEST_COUNTRY_CODE.
                CountryListFragment countryListFragment = new CountryListFragment();
                countryListFragment.setAllCountryList(allAreaList);
                countryListFragment.setHotCountryList(hotAreaList);
                FragmentContainerActivity containerActivity = (FragmentContainerActivity) getActivity();
                containerActivity.addFrWithFullScreen(PersonSafeAccountFr.this, countryListFragment, "", 0);
            }
        });

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen country there is no area code or pattern, so the tap does
                // nothing and shows no toast.
                if (countryBean == null) {
                    return;
                }

                // The area field's text is checked first, then the number, then the number against
                // the chosen area's pattern.
                String platform = pdetPhoneArea.getNormalText();
                phone = etPhoneNumber.getText().toString().trim();

                if (EfunStringUtil.isEmpty(platform)) {
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_choose_area"));
                } else if (EfunStringUtil.isEmpty(phone)) {
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_phone"));
                } else if (!Pattern.matches(pattern, phone)) {
                    EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_right_phone"));
                } else {
                    // The request key joins area code and number with a hyphen: areaCode "1" and
                    // phone "5550100" give "1-5550100".
                    mPresenter.loadVCode(areaCode + "-" + phone);
                }
            }
        });

        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend skips validation and reuses the area code and number stored by the
                // next-step button.
                mPresenter.loadVCode(areaCode + "-" + phone);
            }
        });

        btnPhoneBindUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty code, empty password, then the 6 to 16 non-whitespace
                // password rule.
                String reg = "[^\\s]{6,16}";
                String pwd = etPhoneBindPwd.getText().toString().trim();
                String vCode = etVCode.getText().toString().trim();

                if (TextUtils.isEmpty(vCode)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_enter_vcode"));
                } else if (TextUtils.isEmpty(pwd)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_pwd"));
                } else if (!Pattern.matches(reg, pwd)) {
                    EfunToast.showS(mActivity,
                            EfunResourceUtil.findStringByName(mActivity, "epd_pwd_length"));
                } else {
                    // The phone identity is built as "area-number", the same form sent with
                    // loadVCode; the first argument is passed empty.
                    mPresenter.bindAccount("", pwd, areaCode + "-" + phone, vCode);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Skipped while the fragment is being removed or is detached, so no view or Glide work
        // runs against a dead host.
        if (isRemoving() || getActivity() == null) {
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        // The loading drawable is chosen by CommonUtil and played as an animated GIF in the
        // overlay.
        Glide.with(mActivity)
                .load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading"))
                .asGif()
                .into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }

        mProgressBar.setVisibility(View.GONE);
        // Loading an empty model replaces the running GIF so the animation stops along with the
        // hidden overlay.
        Glide.with(mActivity)
                .load("")
                .into(ivLoading);
    }

    @Override
    public void setAreaModuleBeen(AreaBean areaBean) {
        // A null bean, or a null part of it, leaves the current lists untouched, so earlier data
        // survives a partial result.
        if (areaBean == null) {
            return;
        }
        if (areaBean.getHot() != null) {
            hotAreaList = areaBean.getHot();
        }
        if (areaBean.getAll() != null) {
            List<AreaBean.AllBean> tempList = areaBean.getAll();
            // Entries are ordered by area name with String.compareTo, which is case-sensitive:
            // "Zambia" sorts before "albania".
            Collections.sort(tempList, new Comparator<AreaBean.AllBean>() {
                @Override
                public int compare(AreaBean.AllBean o1, AreaBean.AllBean o2) {
                    return o1.getAreaName().compareTo(o2.getAreaName());
                }
            });
            allAreaList = tempList;
        }
    }

    @Override
    public void switchToPhoneBindSegment() {
        // Ignored if the fragment is going away, so a late presenter result cannot touch views or
        // start a timer.
        if (isRemoving() || getActivity() == null) {
            return;
        }

        llPhoneFill.setVisibility(View.GONE);
        llPhoneBind.setVisibility(View.VISIBLE);

        // The resend button is locked and counts down from the moment the code segment appears.
        timingSecond(btnResend);

        // The hint puts a plus sign before the area code and a space before the number, for
        // example "+1 5550100" after the localized prefix.
        String tips = EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_vcode_send_to") + "+" + areaCode + " " + phone;
        tvPhoneBindTips.setText(tips);
    }

    @Override
    public void switchToMemberSegment(String memberName) {
        // Hiding llBind hides whichever binding segment was showing, and the name comes from the
        // caller rather than the stored member.
        llBind.setVisibility(View.GONE);
        llMember.setVisibility(View.VISIBLE);
        tvMemberName.setText(memberName);
    }

    /**
     * Locks the button, then counts down once a second on the UI thread and unlocks it at the end.
     * When a timer already runs, a second call does nothing.
     */
    private void timingSecond(final Button button) {
        if (null == timer) {
            PlatformLogUtil.logI("timingSecond");
            timer = new Timer();
            final String timingString = EfunResourceUtil.findStringByName(mActivity, "epd_person_account_resend");
            TimerTask mTimerTask = new TimerTask() {
                // Kept inside the task, so each countdown starts fresh at 60.
                int timeCount = 60;

                @Override
                public void run() {
                    // The timer thread stops posting UI work once the fragment is removing or
                    // detached, but the timer itself keeps ticking until cancelled.
                    if (isRemoving() || getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (null != button) {
                                // The label shows the count before decrementing, so the button
                                // reads from (60) down to (1) over about a minute.
                                button.setText(timingString + "(" + timeCount + ")");
                            }
                            timeCount--;
                            // When the count reaches zero the button is re-enabled with its plain
                            // label and active background.
                            if (timeCount == 0) {
                                button.setClickable(true);
                                button.setSelected(true);
                                button.setText(timingString);
                                button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_shape"));
                                // Clearing the field after cancelling lets a later timingSecond
                                // call start a new countdown.
                                timer.cancel();
                                timer = null;
                            }
                        }

                    });

                }
            };
            // The first tick runs after 1 ms, so "(60)" appears almost at once; later ticks follow
            // every 1000 ms.
            timer.schedule(mTimerTask, 1, 1000);
            if (null != button) {
                // The button is locked as soon as the timer is scheduled, before the first tick.
                button.setClickable(false);
                button.setSelected(false);
                button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_unenable_shape"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the screen, and its Timer thread with it.
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result carrying both the country request code and the country result code is
        // handled; others pass through.
        if (requestCode == CommonConstants.FragmentReturnCode.REQUEST_COUNTRY_CODE && resultCode == CommonConstants.FragmentReturnCode.RESULT_COUNTRY_CODE) {
            // For a matching result, data is read without a null check.
            CountryBean tempBean = (CountryBean) data.getSerializableExtra("data");
            if (tempBean != null) {
                // The area field shows the name and code, for example "Canada +1".
                pdetPhoneArea.setNormalText(tempBean.getCountryName() + " +" + tempBean.getCode());
                countryBean = tempBean;
                areaCode = tempBean.getCode();
                // The list is scanned without stopping, so the last entry with a matching code
                // supplies the pattern; with no match, pattern keeps its previous value.
                for (AreaBean.AllBean bean : allAreaList) {
                    if (bean.getAreaCode().equals(tempBean.getCode())) {
                        pattern = bean.getPattern();
                    }
                }
            }
        }
    }
}
