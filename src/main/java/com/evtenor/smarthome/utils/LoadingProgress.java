/*
 * Builds a cancelable dialog showing an animated loading icon and keeps the last one built so it
 * can be closed later.
 */
package com.evtenor.smarthome.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtenor.smarthome.R;

public class LoadingProgress {

	private Dialog dialog;
	private AnimationDrawable animationDrawable;

	/**
	 * The caller must show the returned dialog; its animation is already running. Each call
	 * replaces the stored dialog, so dialogDismiss only closes the newest one.
	 */
	public Dialog loadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_view, null);// 得到加载view
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.loading_view_dialog);// 加载布局

		ImageView iv_loading_icon=(ImageView)view.findViewById(R.id.iv_loading_icon);
		iv_loading_icon
				.setBackgroundResource(R.drawable.anim_loading);
		animationDrawable=(AnimationDrawable) iv_loading_icon.getBackground();
		animationDrawable.start();

		// 创建自定义样式dialog
		dialog = new Dialog(context, R.style.loading_dialog);
		// Lets the back key close the dialog.
		dialog.setCancelable(true);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return dialog;
	}

	public void dialogDismiss(){
		// Does nothing if no dialog was built or it is already hidden.
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	

}
