/*
 * Runs the email tab on three layouts, of which show() keeps exactly one visible. Buttons check
 * input locally and hand work to the presenter made in onCreate with this fragment as its View;
 * results come back through the View methods, each of which does nothing once the fragment is
 * leaving or detached. The starting layout is chosen from the stored member when the views are
 * found, while presenter.start waits for loadData. One Timer field drives the resend countdown for
 * both send buttons, so only one countdown runs at a time and every layout switch stops it.
 */
package epd.module.Person.security.mail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunToast;

import epd.config.PlatformContext;
import epd.config.bean.Member;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.module.Person.security.mail.PersonSafeMailContract;
import epd.module.Person.security.mail.presenter.PersonSafeMailPresenter;
import epd.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The email tab in three steps: bind (an address, a code sent to it, bind), rebind (a code sent to
 * the bound address proves it before a new one is bound) and done (the bound address, change).
 * A member with an address starts at done, one without at bind.
 */
public class PersonSafeMailFr extends BaseContainFragment implements PersonSafeMailContract.View {

    /**
     * Set in onActivityCreated; toasts, string lookups and Glide all use it, so they need the
     * views to have been found first.
     */
    private FragmentContainerActivity mActivity;

    private LinearLayout llBind, llReBind, llDone;
    private EditText etMail, etVCode, etOldVCode;
    private Button btnSendCode, btnBind, btnOldSendCode, btnOldValidate, btnChange;
    private TextView tvNotify, tvOldNotify, tvOldMail, tvBoundMail;
    private RelativeLayout mProgressBar;
    private ImageView ivLoading;

    private PersonSafeMailContract.Presenter mPresenter;
    /** The address the last bind code went to. */
    private String validateMail = "";
    /**
     * Non-null exactly while a countdown runs: timingSecond starts none while it is set, and the
     * last tick and show() both cancel and clear it.
     */
    private Timer timer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built before any view is found, with this fragment passed as its View.
        mPresenter = new PersonSafeMailPresenter(getActivity(), this);
    }

    @Override
    protected int LayoutId() {
        // The layout, like every id, string and drawable here, is looked up by name through
        // EfunResourceUtil.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_mail");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // Any host other than FragmentContainerActivity fails this cast with a ClassCastException.
        mActivity = (FragmentContainerActivity) getActivity();
        llBind = (LinearLayout) find(view, "ll_person_safe_mail_bind");
        llReBind = (LinearLayout) find(view, "ll_person_safe_mail_rebind");
        llDone = (LinearLayout) find(view, "ll_person_safe_mail_done");
        etMail = (EditText) find(view, "et_person_safe_mail_address");
        etVCode = (EditText) find(view, "et_person_safe_mail_vcode");
        etOldVCode = (EditText) find(view, "et_person_safe_mail_old_vcode");
        btnSendCode = (Button) find(view, "btn_person_safe_mail_send_code");
        btnBind = (Button) find(view, "btn_person_safe_mail_bind");
        btnOldSendCode = (Button) find(view, "btn_person_safe_mail_old_send_code");
        btnOldValidate = (Button) find(view, "btn_person_safe_mail_old_validate");
        btnChange = (Button) find(view, "btn_person_safe_mail_change");
        tvNotify = (TextView) find(view, "tv_person_safe_mail_notify");
        tvOldNotify = (TextView) find(view, "tv_person_safe_mail_old_notify");
        tvOldMail = (TextView) find(view, "tv_person_safe_mail_old");
        tvBoundMail = (TextView) find(view, "tv_person_safe_mail_bound");
        mProgressBar = (RelativeLayout) find(view, "rl_loading");
        ivLoading = (ImageView) find(view, "iv_loading");

        // A null member counts the same as one with an empty email, and both start at bind.
        Member member = PlatformContext.getInstance().getMember();
        if (member != null && !TextUtils.isEmpty(member.getEmail())) {
            showBindCompletionSegment(member.getEmail());
        } else {
            showBindSegment();
        }
    }

    /**
     * Resolves the id name first, then searches only inside the given root view.
     */
    private View find(View view, String id) {
        return view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), id));
    }

    @Override
    protected void loadData() {
        // isPrepared and isVisible are inherited from the base class; the presenter starts only
        // when both hold, so a tab not yet shown does no loading.
        if (isPrepared && isVisible) {
            super.loadData();
            mPresenter.start();
        }
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    protected void setOnClickEvent() {
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so an address of only spaces counts as empty and gets the
                // input prompt, not the wrong-format one.
                String email = etMail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    toast("epd_person_account_email_input");
                } else if (!CommonUtil.isEmail(email)) {
                    toast("epd_person_account_email_wrong");
                } else {
                    // bindType 0 sends to the typed address; the countdown starts at once, without
                    // waiting for the presenter's answer, so a failed send still runs the full
                    // countdown.
                    mPresenter.acquireValidateCode(email, 0);
                    timingSecond(btnSendCode);
                }
            }
        });
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etMail.getText().toString().trim();
                String vCode = etVCode.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    toast("epd_person_account_email_input");
                } else if (!CommonUtil.isEmail(email)) {
                    toast("epd_person_account_email_wrong");
                } else if (TextUtils.isEmpty(vCode)) {
                    toast("epd_person_account_email_enter_vcode");
                } else {
                    // Example: a code was sent to address A, then the field was edited to address
                    // B; the presenter gets email B and validateMail A. Before any send,
                    // validateMail is empty and B fills both.
                    mPresenter.sendValidateCode(email, TextUtils.isEmpty(validateMail) ? email : validateMail, vCode);
                }
            }
        });
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code goes to the bound address; the presenter then shows the rebind step.
                mPresenter.acquireValidateCode(PlatformContext.getInstance().getMember().getEmail(), 1);
            }
        });
        btnOldSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same request as the change button, but from the rebind step it also starts
                // the countdown; the address always comes from the stored member, never from an
                // input.
                mPresenter.acquireValidateCode(PlatformContext.getInstance().getMember().getEmail(), 1);
                timingSecond(btnOldSendCode);
            }
        });
        btnOldValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vCode = etOldVCode.getText().toString().trim();
                // Only emptiness is checked here; the code's value is not checked on this side.
                if (TextUtils.isEmpty(vCode)) {
                    toast("epd_person_account_email_enter_vcode");
                } else {
                    mPresenter.validateOldMail(vCode);
                }
            }
        });
    }

    /**
     * Takes a string resource name, not the text itself.
     */
    private void toast(String name) {
        EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, name));
    }

    /** A 60-second resend countdown on the button, as on the phone tab. */
    private void timingSecond(final Button button) {
        // While one countdown runs, a call for either button returns without touching that button.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        final String timingString = EfunResourceUtil.findStringByName(mActivity, "epd_person_account_resend");
        button.setClickable(false);
        button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_unenable_shape"));
        // First tick after 1 ms, then every 1000 ms. Trace: tick 1 shows (60) and leaves 59; tick
        // 60 shows (1), the count reaches 0 and the button is restored, about 59 seconds after the
        // press.
        timer.schedule(new TimerTask() {
            int timeCount = 60;

            @Override
            public void run() {
                // The task runs on the Timer's own thread, so all button work is posted to the UI
                // thread, and nothing is posted once the fragment is leaving or detached.
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setText(timingString + "(" + timeCount + ")");
                        timeCount--;
                        if (timeCount == 0 && timer != null) {
                            button.setClickable(true);
                            button.setText(timingString);
                            button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_shape"));
                            timer.cancel();
                            // Clearing the field lets the next send start a new countdown.
                            timer = null;
                        }
                    }
                });
            }
        }, 1, 1000);
    }

    @Override
    public void showLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // The spinner is a GIF loaded with Glide into ivLoading.
        Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
    }

    @Override
    public void stopLoading() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // Loading an empty string into the same ImageView replaces the running GIF request for
        // that view.
        Glide.with(mActivity).load("").into(ivLoading);
    }

    @Override
    public void showReceiveMail(String email, int bindType) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // bindType 0 writes the notice under the bind inputs and records the address in
        // validateMail; any other value writes it under the rebind inputs and leaves validateMail
        // alone.
        TextView notify = bindType == 0 ? tvNotify : tvOldNotify;
        if (bindType == 0) {
            validateMail = email;
        }
        notify.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_vcode_send_to") + email);
        notify.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReBindSegment() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // a resend on this step keeps its countdown running
        if (llReBind.getVisibility() != View.VISIBLE) {
            show(llReBind);
        }
        // The address shown comes from the stored member, not from the address the code was
        // requested with.
        tvOldMail.setText(PlatformContext.getInstance().getMember().getEmail());
    }

    @Override
    public void clearEditText() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Both code fields are cleared whichever step is showing; the address in etMail stays.
        etVCode.setText("");
        etOldVCode.setText("");
    }

    @Override
    public void showBindCompletionSegment(String email) {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        // Goes through show(), so any countdown stops and both send buttons are ready again.
        show(llDone);
        tvBoundMail.setText(email);
    }

    @Override
    public void showBindSegment() {
        if (isRemoving() || getActivity() == null) {
            return;
        }
        show(llBind);
        // The address field and the sent-to notice are reset, but validateMail keeps the last
        // address until the next bindType 0 notice.
        etMail.setText("");
        tvNotify.setVisibility(View.GONE);
    }

    /** Each step starts with its send button ready, whatever countdown the last one ran. */
    private void show(View segment) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Both buttons are reset, not just the one of the step being left, because the single
        // timer could belong to either.
        for (Button button : new Button[]{btnSendCode, btnOldSendCode}) {
            button.setClickable(true);
            button.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_send_vcode"));
            button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_shape"));
        }
        // Exactly one of the three layouts ends visible; any other view passed in hides all three.
        llBind.setVisibility(segment == llBind ? View.VISIBLE : View.GONE);
        llReBind.setVisibility(segment == llReBind ? View.VISIBLE : View.GONE);
        llDone.setVisibility(segment == llDone ? View.VISIBLE : View.GONE);
    }
}
