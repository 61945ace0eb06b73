/*
 * Builds two selection dialogs. paramListDialog fills an inflated layout with one clickable row
 * per string and reports the tapped index. Before Honeycomb it relies on AlertDialog's own item
 * list instead, and the content is sized to a fraction of the screen after showing.
 * paramListMultiCheckDialog shows a multi-choice AlertDialog from key/value items, prechecks the
 * keys found in selectParams and returns the checked keys when confirmed. Its arrays live in
 * static fields that each call replaces, and both of its listeners read them.
 */
package epd.utils.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.efun.core.tools.EfunResourceUtil;

import epd.module.Person.bean.DialogItemInfo;

import java.util.ArrayList;

public class DialogUtil {

	@SuppressLint("NewApi")
	public static Dialog paramListDialog(String[] params, final Context mContext, int bodyBg, int itemBg, int itemColor, final OnDialogSelect listener){

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(
				EfunResourceUtil.findLayoutIdByName(mContext,
						"epd_person_safe_area_choose_dialog"), null);
		LinearLayout body = (LinearLayout) view.findViewById(EfunResourceUtil
				.findViewIdByName(mContext, "dialog_body"));
		if (bodyBg != -1) {
			body.setBackgroundResource(bodyBg);
		}

		// Each string gets its own inflated row. The whole row view, not just its TextView,
		// reports the click.
		for (int i = 0; i < params.length; i++) {
			View viewItem = mInflater.inflate(EfunResourceUtil
					.findLayoutIdByName(mContext,
							"epd_person_safe_area_choose_dialog_item"), null);
			body.addView(viewItem);
			TextView tv = (TextView) viewItem.findViewById(EfunResourceUtil
					.findViewIdByName(mContext, "dialog_item"));
			tv.setText(params[i]);
			if (itemBg != -1) {
				tv.setBackgroundResource(itemBg);
			}
			if (itemColor != -1) {
				tv.setTextColor(mContext.getResources().getColor(itemColor));
			}
			// 如果为第一个 设置Margin为0
			if (i == 0) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				param.setMargins(0, 0, 0, 0);
				tv.setLayoutParams(param);
			}

			// The loop counter is copied to a final local so the anonymous listener can capture
			// this row's position.
			final int index = i;
			viewItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSelect(index);
				}
			});

		}

		// 根据SDK选择要返回的dialog
		AlertDialog.Builder builder = null;

		// Below Honeycomb, setItems shows params natively and the inflated view is never attached.
		// From Honeycomb on, the builder uses the "dateDialog" style with no items, and the
		// inflated view becomes the content after show().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(mContext);
			// 选项
			builder.setItems(params, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
									int which) {
					listener.onSelect(which);
				}
			});
		} else {
			builder = new AlertDialog.Builder(mContext, EfunResourceUtil.findStyleIdByName(
					mContext, "dateDialog"));
		}

		// The dialog is shown before its window gets the content view and size below.
		Dialog dialog = builder.create();
		dialog.show();

		// Example: size {1080, 1920} in portrait gives {720, 960}; size {1920, 1080} in landscape
		// gives {960, 810}.
		int[] size = Screen.getAvailableScreen(mContext);
		int[] realSize = new int[2];
		if (Screen.isPortrait(mContext)) {
			realSize[0] = size[0] * 2 / 3;
			realSize[1] = size[1] * 1 / 2;
		} else {
			realSize[0] = size[0] * 1 / 2;
			realSize[1] = size[1] * 3 / 4;
		}
		// With fewer than 4 rows, the fixed height gives way to WRAP_CONTENT so a short list is
		// not padded out.
		if(params.length < 4){
			realSize[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				realSize[0], realSize[1]);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && dialog.getWindow() != null) {
			dialog.getWindow().addContentView(view,layoutParams);
		}
		return dialog;
	}

	/**
	 * Shared by every multi-check dialog: params holds the shown values, keys the matching keys at
	 * the same index, and selected the check state both listeners read.
	 */
	private static String params [] = null;
	private static boolean[] selected = null;
	private static String keys [] = null;
	@SuppressLint("NewApi")
	public static Dialog paramListMultiCheckDialog(final Context mContext, ArrayList<DialogItemInfo> array, String[] selectParams, final OnMultiDialogSelect listener){
		AlertDialog.Builder builder = null ;
		Dialog dialog = null;

		// A null list shows nothing and returns null, so the caller must handle a null dialog.
		if(array != null){

			params = new String[array.size()];
			keys = new String[array.size()];
			for (int i = 0; i < array.size(); i++) {
				params[i] = array.get(i).getValue();
				keys[i] = array.get(i).getKey();
			}
			if(params.length > 0){
				selected = new boolean[params.length];
			}

			for (int i = 0; i < params.length; i++) {
                selected[i] = false;//默认全部不选中

                // An item is prechecked when its key equals any entry of selectParams; repeated
                // entries change nothing.
                if (selectParams != null){
                    for (int j = 0; j < selectParams.length; j++) {
                        if (keys[i].equals(selectParams[j])){
                            selected[i] = true;
                        }
                    }
                }
			}

			builder = new AlertDialog.Builder(mContext, EfunResourceUtil.findStyleIdByName(
					mContext, "dateDialog"));



			DialogInterface.OnMultiChoiceClickListener multiListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
									boolean isChecked) {
					selected[which] = isChecked;//记录该项的选中状态
				}
			};

			// The selected array supplies the initial checks and is then updated by multiListener
			// on every toggle.
			builder.setMultiChoiceItems(params, selected, multiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Keys are collected in item order, giving an empty list when nothing is
					// checked. The positive button then closes the dialog as AlertDialog buttons
					// do.
					ArrayList<String> keysList = new ArrayList<String>();
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {//如果选中,则输出
							keysList.add(keys[i]);
						}
					}
					listener.onSelect(keysList);
				}
			};

			//添加按钮
			builder.setPositiveButton(EfunResourceUtil.findStringByName(mContext, "epd_cs_response_confirm"), btnListener);
			//创建对话框
			dialog = builder.create();
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Single-choice result: the 0-based position of the tapped row.
	 */
	public interface OnDialogSelect {

		void onSelect(int position);
	}


	/**
	 * Multi-choice result: the keys of the checked items, not their displayed values.
	 */
	public interface OnMultiDialogSelect {
		void onSelect(ArrayList<String> array);
	}


}
