/*
 * Shows toasts built from the application context. The first four showToast overloads reuse one
 * lazily created static Toast, so a new message replaces the text of the one already on screen.
 * They set its gravity, and some set its text size, on every call. The last two build a new Toast
 * on each call and leave the shared fields untouched. Toast calls need a thread with a Looper, as
 * usual on Android.
 */
package com.collection.hobbist.common.utils;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.R;

public class ToastManager {
	/**
	 * Created by the first call to any of the four shared overloads, then reused.
	 */
	public static Toast mToast;
	/**
	 * Set only when the default toast view is a LinearLayout, and stays null otherwise.
	 */
	public static LinearLayout mToastLayout;

	public static void showToast(int strId) {
		if (mToast == null) {
			mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
			if (mToast.getView() instanceof LinearLayout) {
				mToastLayout = (LinearLayout) mToast.getView();
			}
		}
		// Placed 80 px above the bottom edge, and reset on each call because the gravity overload
		// may have moved the shared toast.
		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		mToast.setText(strId);
		mToast.show();
	}

	/**
	 * Toast取消重复
	 * 
	 * @param str
	 */
	public static void showToast(String str) {
		if (mToast == null) {
			mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
			if (mToast.getView() instanceof LinearLayout) {
				mToastLayout = (LinearLayout) mToast.getView();
			}
		}
		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Toast设置文本大小
	 * 
	 * @param str
	 * @param textSize
	 */
	public static void showToast(String str, int textSize) {
		if (mToast == null) {
			mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
			if (mToast.getView() instanceof LinearLayout) {
				mToastLayout = (LinearLayout) mToast.getView();
			}
		}
		// Text size is applied on every call, also when the shared toast already exists.
		TextView message = mToast.getView().findViewById(
				android.R.id.message);
		// setTextSize(int) uses sp units. The size stays on the shared toast, so later
		// showToast(String) calls keep it.
		message.setTextSize(textSize);
		mToast.setGravity(Gravity.BOTTOM, 0, 80);
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Toast设置文本大小和位置
	 * 
	 * @param str
	 * @param textSize
	 * @param gravity
	 */
	public static void showToast(String str, int textSize, int gravity) {
		if (mToast == null) {
			mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
			if (mToast.getView() instanceof LinearLayout) {
				mToastLayout = (LinearLayout) mToast.getView();
			}
		}
		TextView message = mToast.getView().findViewById(
				android.R.id.message);
		message.setTextSize(textSize);
		// No offset is used here, unlike the 80 px of the other shared overloads.
		mToast.setGravity(gravity, 0, 0);
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 自定义Toast弹框
	 * 
	 * @param view          自定义的toast内容视图
	 * @param duration      弹框时长
	 * @param gravity       自定义Toast所在窗口位置
	 * @param text          文本
	 */
	public static void showToast(View view,
								 int duration, int gravity, String text) {
		// These locals shadow the static fields, so each call gets its own toast, and such toasts
		// can overlap the shared one.
		Toast mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
		LinearLayout mToastLayout = (LinearLayout) mToast.getView();
		// The default children are cleared before the caller's view is added. That view must not
		// already have a parent, or addView throws IllegalStateException.
		mToastLayout.removeAllViews();
		mToastLayout.addView(view);
		mToast.setDuration(duration);
		mToast.setText(text);
		// A transparent background leaves only the supplied view's own look visible.
		mToastLayout.setBackgroundColor(Res.getColor(R.color.transparent));
		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}

	public static void showToast(String str, Drawable backgroundDrawable) {
		Toast mToast = Toast.makeText(CollecWorldApplication.Companion.getApp(), "", Toast.LENGTH_SHORT);
		LinearLayout mToastLayout = (LinearLayout) mToast.getView();
		mToast.setText(str);
		// The drawable replaces the default toast background, and gravity stays at the platform
		// default.
		mToastLayout.setBackground(backgroundDrawable);
		mToast.show();
	}
}
