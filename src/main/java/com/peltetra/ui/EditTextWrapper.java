/*
 * Decorates an EditText with a left icon chosen by its tag, a clear button and an alert icon. The
 * constructor picks a normal and a selected icon from the view's String tag, sizes both, and wires
 * three listeners. Text and focus changes keep the clear button visible only while the field has
 * focus and holds text, and focus changes also swap the icon. A click on the clear button empties
 * the field, and alert() briefly shows the alert icon in place of the clear button. The remaining
 * methods pass straight through to the EditText.
 */
package com.peltetra.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;

public class EditTextWrapper {
	protected EditText mEditText;
	protected ImageView mClearImage;
	protected ImageView mAlertImage;
	protected Drawable normalIcon;
	protected Drawable selectedIcon;

	public EditTextWrapper(final EditText editText, final ImageView clearImage, final ImageView alertImage) {
		mEditText = editText;
		mClearImage = clearImage;
		mAlertImage = alertImage;
		// The tag is cast, so it must be a String or null; a null or unlisted tag leaves both
		// icons null, and the field then shows no left drawable.
		String type = (String) mEditText.getTag();
		Resources res = editText.getResources();

		if (type != null) {
			Context context = PluginWrapper.getContext();
			if (type.equals("username_old")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_username_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_username_selected"));
			} else if (type.equals("password")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_password_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_password_selected"));
			} else if (type.equals("email")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_mail_normal"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_mail_selected"));
			} else if (type.equals("guest")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "geust_logo_icon"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "geust_logo_icon"));
			} else if (type.equals("username")) {
				normalIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_name"));
				selectedIcon = res.getDrawable(ResourcesUtil.getDrawableId(context, "sevenga_icon_name"));
			}

		}

		// This is 24 dp in pixels at the plugin context's density, so density 2.75 gives 66 px
		// square icons; setCompoundDrawables draws with bounds that are already set, so they are
		// set first.
		int px = (int) (24 * PluginWrapper.getContext().getResources().getDisplayMetrics().density);
		if (normalIcon != null) {
			normalIcon.setBounds(0, 0, px, px);
		}

		if (selectedIcon != null) {
			selectedIcon.setBounds(0, 0, px, px);
		}

		mEditText.setCompoundDrawables(normalIcon, null, null, null);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This also runs for setText calls, including the clear button's empty text, which
				// hides the button again.
				mClearImage.setVisibility(s.length() > 0 && mEditText.hasFocus() ? View.VISIBLE : View.GONE);
			}
		});

		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mEditText.getText().length() > 0) {
					mClearImage.setVisibility(View.VISIBLE);
				} else {
					mClearImage.setVisibility(View.GONE);
				}

				mEditText.setCompoundDrawables(hasFocus ? selectedIcon : normalIcon, null, null, null);
			}
		});

		mClearImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is cleared on a later pass of the view's message queue, not inside the
				// click; the resulting afterTextChanged then hides the clear button.
				mEditText.post(new Runnable() {
					@Override
					public void run() {
						mEditText.setText("");
					}
				});
			}
		});
	}

	public void alert() {
		mClearImage.setVisibility(View.GONE);
		mAlertImage.setVisibility(View.VISIBLE);
		// After 3000 ms the alert icon hides and the clear button returns under the same
		// focus-and-text rule; calling alert again before then schedules a second, independent
		// hide.
		mAlertImage.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAlertImage.setVisibility(View.GONE);
				if (mEditText.hasFocus() && mEditText.getText().length() > 0) {
					mClearImage.setVisibility(View.VISIBLE);
				} else {
					mClearImage.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	public void setInputType(int inputType) {
		mEditText.setInputType(inputType);
	}

	public void setVisible(int visibility) {
		mEditText.setVisibility(visibility);
	}

	public void postInvalidate() {
		mEditText.postInvalidate();
	}
}
