/*
 * Runs the phone-binding screen of the account security area: the user picks a country area,
 * enters a number that must match that area's pattern, requests an SMS code, submits it, and may
 * then claim a binding reward. The fragment is the view side of a presenter contract. It builds
 * the presenter in onCreate, starts it once the fragment is both prepared and visible, and gets
 * results back through callbacks such as setAreaModuleBeen, showReceiveNumber, showBindPhoneGift
 * and onGetReward. The chosen area's code and regex are stored in fields by onActivityResult and
 * read by the click handlers. A single Timer drives a 60-second resend countdown on the request
 * button.
 */
package epd.module.Person.security.phone.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import epd.module.Person.security.info.bean.AreaBean;
import epd.module.Person.security.phone.PersonSafePhoneContract;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;
import epd.module.Person.security.phone.presenter.PersonSafePhonePresenter;
import epd.utils.CommonUtil;
import epd.utils.log.PlatformLogUtil;
import epd.widget.PullDownEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PersonSafePhoneFr
		extends BaseContainFragment
		implements PersonSafePhoneContract.View	{

	/**
	 * Host activity, cast and stored in initView; every resource, string and toast lookup in this
	 * class goes through it.
	 */
	private FragmentContainerActivity mActivity;

	private LinearLayout llReward;
	private TextView tvRewardDesc;
	private TextView tvNotifyPhone;
	private PullDownEditText mPullDownEditText;
	private RelativeLayout llHandle;
	private EditText etPhoneNumber;
	private EditText etValidateCode;
	private Button btnAcquireValidateCode;
	private Button btnValidate;
	private Button btnGift;
	private TextView tvValidateNumber;
	private RelativeLayout mProgressBar;
	private ImageView ivLoading;

	private PersonSafePhoneContract.Presenter mPresenter;

	/**
	 * Both lists start empty and are replaced by setAreaModuleBeen. The area picker opens only
	 * once both are non-empty.
	 */
	private List<AreaBean.HotBean> hotAreaList = new ArrayList<>();
	private List<AreaBean.AllBean> allAreaList = new ArrayList<>();
	/**
	 * Set together with pattern in onActivityResult, and only when the chosen code matches an
	 * entry of allAreaList. It is passed to the presenter for both the code request and the
	 * verification.
	 */
	private String areaCode;
	private Dialog areaDialog;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so presenter callbacks that touch views depend on
		// initView having run first.
		mPresenter = new PersonSafePhonePresenter(getActivity(), this);
	}

	@Override
	protected int LayoutId() {
		return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_phone");
	}

	@Override
	protected void onActivityCreated(@android.support.annotation.Nullable View view, Bundle bundle) {
		PlatformLogUtil.logI("Locale = " + getActivity().getResources().getConfiguration().locale);

		initView(view);
	}

	@Override
	protected void loadData() {
		// Both flags come from the base class, so loading runs only when the view is built and the
		// fragment is shown.
		if (isPrepared && isVisible) {
			super.loadData();

			mPresenter.start();

			// Areas are fetched only for a logged-in member whose phone is not yet verified.
			// Otherwise the lists stay empty and the area picker does nothing.
			if (PlatformContext.getInstance().getMember() != null) {
				if (!PlatformContext.getInstance().getMember().memberIsAuthPhone()) {
					mPresenter.loadAreas();
				}
			}
		}
	}

	/**
	 * Regex of the chosen area, which the code-request handler tests the typed number against.
	 */
	private String pattern;
	@Override
	protected String getModuleId() {
		return PlatformEventUtil.getModuleIdWithBundle(this);
	}

	@Override
	protected void setOnClickEvent() {
		mPullDownEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until both area lists have arrived from the presenter.
				if (!allAreaList.isEmpty() && !hotAreaList.isEmpty()) {
					if (getActivity() != null) {
						// Hides the soft keyboard before the full-screen list covers the form.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null && imm.isActive() && getActivity().getCurrentFocus() != null) {
							imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						CountryListFragment countryListFragment = new CountryListFragment();
						countryListFragment.setAllCountryList(allAreaList);
						countryListFragment.setHotCountryList(hotAreaList);
						((FragmentContainerActivity)getActivity()).addFrWithFullScreen(PersonSafePhoneFr.this,countryListFragment,"",0);
					}
				}
			}
		});
		btnAcquireValidateCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Holds the "name +code" text written by onActivityResult; here only its emptiness
				// is checked.
				String platform = mPullDownEditText.getNormalText();
				String phoneNumber = etPhoneNumber.getText().toString().trim();
				// Checks run in order: area, then number, then pattern. The first failure shows a
				// toast and stops.
				if (EfunStringUtil.isEmpty(platform)) {
					EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_choose_area"));
				} else if (EfunStringUtil.isEmpty(phoneNumber)) {
					EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_number"));
				} else if (!phoneNumber.matches(pattern)) {
						EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_safe_account_input_right_phone"));
					} else {
						mPresenter.acquireValidateCode(areaCode, phoneNumber, tvNotifyPhone);
						// The countdown starts as soon as the request is handed off, without
						// waiting for the presenter's result.
						timingSecond(btnAcquireValidateCode);
					}
				}
		});
		btnValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vCode = etValidateCode.getText().toString().trim();
				String phoneNumber = etPhoneNumber.getText().toString().trim();
				// Only an empty code is rejected here; the number is sent as typed, without a
				// second pattern check.
				if (EfunStringUtil.isEmpty(vCode)) {
					EfunToast.showS(mActivity, EfunResourceUtil.findStringByName(mActivity, "epd_person_account_email_enter_vcode"));
				} else {
					mPresenter.sendValidateCode(areaCode, vCode, phoneNumber);
				}
			}
		});
		btnGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Goes straight to the presenter; onGetReward is the callback that then marks
					// the reward as claimed.
					mPresenter.getBindPhoneGift();
			}
		});
	}

	/**
	 * Non-null only while a countdown runs, which also makes timingSecond ignore repeat calls
	 * during that time.
	 */
	private Timer timer;
	/**
	 * Disables the button, then updates its label once a second until the count reaches zero and
	 * the button is restored.
	 */
	private void timingSecond(final Button button) {
		if (null == timer) {
			PlatformLogUtil.logI("timingSecond");
			timer = new Timer();
			final String timingString = EfunResourceUtil.findStringByName(mActivity, "epd_person_account_resend");
			TimerTask task = new TimerTask() {
				// Trace: the first tick shows "(60)" and leaves 59; the tick that shows "(1)"
				// brings the count to 0 and restores the button, so there are 60 ticks in all.
				int timeCount = 60;

				public void run() {
					// The task runs on the Timer's own thread. It quits while the fragment is
					// detaching and posts all view changes to the UI thread.
					if (isRemoving() || getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (null != button) {
								button.setText(timingString + "(" + timeCount + ")");
							}
							timeCount--; // 这里要放在调用时间之后，否则第一秒不显示
							if (timeCount == 0) {
								button.setClickable(true);
								button.setSelected(true);
								button.setText(timingString);
								button.setBackgroundResource(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_person_btn_shape"));
								// Cancelling and clearing the field lets the next valid request
								// start a fresh countdown.
								timer.cancel();
								timer = null;
							}
						}
					});
				}
			};
			// First tick after 1 ms, then one every 1000 ms.
			timer.schedule(task, 1, 1000);
			if (null != button) {
				// The disabled look is applied at once, before the first tick changes the label.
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
	public void initView(View view) {
		// Assigned first because each id lookup below resolves names through mActivity.
		mActivity = (FragmentContainerActivity)getActivity();
		llReward = (LinearLayout)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "ll_person_safe_phone_reword"));
		tvRewardDesc = (TextView)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_reword"));
		tvNotifyPhone = (TextView)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_validate"));
		mPullDownEditText = (PullDownEditText)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "pdet_person_safe_phone_area"));
		llHandle = (RelativeLayout)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_person_safe_phone_handle"));
		etPhoneNumber = (EditText)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_phone_number"));
		etValidateCode = (EditText)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "et_person_safe_phone_validate"));
		btnAcquireValidateCode = (Button)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_send_validate_code"));
		btnValidate = (Button)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_validate"));
		btnGift = (Button)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "btn_person_safe_phone_gift"));
		tvValidateNumber = (TextView)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "tv_person_safe_phone_number"));
		mProgressBar = (RelativeLayout)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "rl_loading"));
		ivLoading = (ImageView)view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "iv_loading"));
	}

	@Override
	public void setAreaModuleBeen(AreaBean areaBean) {
		// A null bean or a null list keeps the list already held, so a partial response does not
		// clear the picker.
		if (null != areaBean) {
			if (null != areaBean.getHot()) {
				hotAreaList = areaBean.getHot();
			}
			if (null != areaBean.getAll()) {
				List<AreaBean.AllBean> tempList = areaBean.getAll();
				// Sorts the response's own list in place by area name using String.compareTo,
				// which is case-sensitive: "Zambia" sorts before "albania".
				Collections.sort(tempList, new Comparator<AreaBean.AllBean>() {
					@Override
					public int compare(AreaBean.AllBean o1, AreaBean.AllBean o2) {
						return o1.getAreaName().compareTo(o2.getAreaName());
					}
				});
				allAreaList = tempList;
			}
		}
	}

	@Override
	public void showReceiveNumber(String phoneNumber) {
		// Presenter callbacks can arrive after the fragment has left its activity, so each one
		// skips view work in that case.
		if (isRemoving() || getActivity() == null) {
			return;
		}
		tvNotifyPhone.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_vcode_send_to") + phoneNumber);
		tvNotifyPhone.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideHandlerArea(String privateNumber) {
		if (isRemoving() || getActivity() == null) {
			return;
		}
		llHandle.setVisibility(View.GONE);
		btnValidate.setVisibility(View.GONE);
		tvValidateNumber.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_verified_phone_number") + privateNumber);
		tvValidateNumber.setVisibility(View.VISIBLE);
	}

	@Override
	public void showBindPhoneGift(PersonSafeBindPhoneGiftBean giftBean) {
		if (isRemoving() || getActivity() == null) {
			return;
		}

		// Three outcomes when gifts are enabled: already claimed, no award text, or the award text
		// with a claim button. When gifts are disabled, only the no-reward text is shown.
		if (CommonUtil.checkMemberGiftStatus(mActivity)) {
			if (PlatformContext.getInstance().getMember() != null && PlatformContext.getInstance().getMember().isIsGetBindPhoneGift()) {
				tvRewardDesc.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_has_claimed_gift"));
				btnGift.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(giftBean.getResult().getAwardContext())) {
				tvRewardDesc.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
				btnGift.setVisibility(View.GONE);
			} else {
				tvRewardDesc.setText(giftBean.getResult().getAwardContext());
				// The claim button appears only when the server's flag is "1"; an unverified phone
				// sees the award text without a button.
				if ("1".equals(giftBean.getResult().getIsAuthPhone())) {
					btnGift.setVisibility(View.VISIBLE);
				} else {
					btnGift.setVisibility(View.GONE);
				}
			}
		} else {
			tvRewardDesc.setText(EfunResourceUtil.findStringByName(getActivity(), "epd_person_account_no_reward"));
			btnGift.setVisibility(View.GONE);
		}

		// Runs whichever reward branch was taken, so a verified phone always hides the number and
		// code inputs.
		if ("1".equals(giftBean.getResult().getIsAuthPhone())) {
			hideHandlerArea(giftBean.getResult().getPhone());
		}

	}

	@Override
	public void showLoading() {
		if (isRemoving() || getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// Animates the loading GIF with Glide into the overlay's image view.
		Glide.with(mActivity).load(CommonUtil.getEfunOrQfunDrawableId(mActivity, "loading")).asGif().into(ivLoading);
	}

	@Override
	public void stopLoading() {
		if (isRemoving() || getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		// Loading an empty string replaces the running GIF, clearing the image.
		Glide.with(mActivity).load("").into(ivLoading);
	}

	@Override
	public void onGetReward() {
		if (isRemoving() || getActivity() == null) {
			return;
		}
		tvRewardDesc.setText(EfunResourceUtil.findStringByName(mActivity, "epd_person_account_phone_has_claimed_gift"));
		btnGift.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request and the result code must match; any other result is passed to the base
		// class only.
		if (requestCode == CommonConstants.FragmentReturnCode.REQUEST_COUNTRY_CODE && resultCode == CommonConstants.FragmentReturnCode.RESULT_COUNTRY_CODE) {
			CountryBean countryBean = (CountryBean)data.getSerializableExtra("data");
			if (countryBean != null) {
				mPullDownEditText.setNormalText(countryBean.getCountryName() + " +" + countryBean.getCode());
				// Scans all entries, so if several share a code the last one wins. If none
				// matches, the display text changes but pattern and areaCode keep their previous
				// values.
				for (AreaBean.AllBean bean : allAreaList) {
					if (bean.getAreaCode().equals(countryBean.getCode())) {
						pattern = bean.getPattern();
						areaCode = countryBean.getCode();
					}
				}
			}
		}
	}

}
