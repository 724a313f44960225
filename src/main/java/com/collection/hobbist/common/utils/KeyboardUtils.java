/*
 * Static helpers that show, hide or toggle the soft keyboard through InputMethodManager for
 * activities, plain views, popup windows and bottom sheet dialog fragments. They also provide a
 * touch test that tells whether a tap landed outside an EditText, and a version-code lookup. The
 * popup and dialog variants act on the keyboard at once, then set a soft input mode on the popup
 * or the host activity's window so the state lasts. Each method gets the input method service from
 * the given context and keeps no shared state; the private constructor throws, so the class is
 * never instantiated.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 键盘弹出收起的工具类
 *
 */
public class KeyboardUtils {
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }



    /**
     * Returns true only when view is an EditText and the event point lies outside its window
     * bounds; a null or non-EditText view gives false. The bounds come from getLocationInWindow,
     * so the event's coordinates must be in the same window space, as those an activity's
     * dispatchTouchEvent receives.
     */
    public static boolean clickBlankArea2HideSoftInput(View view,MotionEvent event){

        if( view != null && view instanceof EditText){//view是一个EditText

            //通过view.getLocationInWindow(int[] location) 方法取得控件在窗口中的坐标，传入一个int[]，有两个成员，
            // 第0个成员是控件的X坐标，第1个成员是控件的Y坐标

            int[] location = {0,0};
            view.getLocationInWindow(location);
            // Example: an EditText at window position (40, 300) sized 200x60 gives left 40, right
            // 240, top 300, bottom 360. A tap at (100, 330) is inside and returns false; a tap at
            // (100, 400) returns true. Points exactly on an edge count as outside because the
            // comparisons are strict.
            int left = location[0],  top = location[1],  bottom = top + view.getHeight(),  right = left
                    + view.getWidth();
            //获取EditText控件的坐标：左，顶，底，右

            if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
                // 点击在输入框内，不隐藏键盘
                return false;
            } else
                return true;
        }
        return false;
    }

    /**
     * Only writes a log line; it does not touch the keyboard.
     */
    public static void clickBlankArea2HideSoftInput(){
        LogUtils.i("tips","U should copy the following code.");
    }


    /**
     * 获取APP版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws, because the exception is only printed.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 关闭键盘事件
     */
    public static void hideKeyBoard(Context context, PopupWindow popupWindow) {
        // Hides the keyboard of the popup's window now; the soft input mode set after it keeps it
        // hidden when the popup takes focus again.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏弹窗窗口的软键盘
        imm.hideSoftInputFromWindow(popupWindow.getContentView().getWindowToken(), 0);
        //隐藏软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // INPUT_METHOD_NEEDED lets the popup work with the input method whether or not it is
        // focusable.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Throws if the fragment is not attached or its dialog not created, because getActivity() or
     * getDialog() then returns null.
     */
    public static void hideKeyBoardFragment(Context context, BottomSheetDialogFragment dialogFragment) {
        // The soft input mode below is set on the host activity's window, not on the dialog's
        // window.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏对话框窗口的软键盘
        imm.hideSoftInputFromWindow(dialogFragment.getDialog().getWindow().getDecorView().getWindowToken(), 0);
        //隐藏软键盘
        dialogFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * isActive() with no view argument tells whether any view is served by the input method, which
     * can be true while the keyboard is hidden.
     */
    public static boolean keyBoardIsOpen(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }
    public static void hideSoft(Context context, View view) {
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED, as
        // showKeyBoard, showKeyBoardFragment and toggleSoftInput do; hideSoftInput uses flag 0
        // instead.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取当前窗口的令牌
        Activity activity = (Activity) context;
        // The context must be an Activity. Its decor view gives the same window token as any
        // focused view in it, and also works when no view holds focus.
        IBinder token = activity.getWindow().getDecorView().getApplicationWindowToken();
        //隐藏软键盘
        imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 强制隐藏键盘，任何情况都隐藏
     */
    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the window's decor view exists, and then nothing is
        // hidden.
        View localView = activity.getWindow().peekDecorView();
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context activity, View editText) {
        // Flag 0 hides the keyboard even if it was shown with SHOW_FORCED; focus is cleared first
        // so the view no longer holds input focus afterwards.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    /**
     * 请求编辑的文本视图而显示软键盘
     */
    public static void requestEditTextFocus(Context context) {
        // Despite the name, this toggles: a hidden keyboard is shown and a visible one is hidden.
        // The hide flag HIDE_NOT_ALWAYS keeps a force-shown keyboard open.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示或者隐藏输入法
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 强制弹出键盘
     *
     * @param popupWindow 窗口
     */
    public static void showKeyBoard(Context context, PopupWindow popupWindow) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown for the popup's focused view, or its content view when nothing in it has focus.
        View focus = popupWindow.getContentView().findFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; a hide with
        // HIDE_NOT_ALWAYS will not close it.
        imm.showSoftInput(focus != null ? focus : popupWindow.getContentView(), InputMethodManager.SHOW_FORCED);
        // 弹出软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public static void showKeyBoardFragment(Context context, BottomSheetDialogFragment dialogFragment) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shown for the dialog's focused view, or its decor view when nothing in it has focus.
        View focus = dialogFragment.getDialog().getCurrentFocus();
        // As with hideKeyBoardFragment, the dialog and the host activity must exist, or this
        // throws.
        imm.showSoftInput(focus != null ? focus : dialogFragment.getDialog().getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        // 弹出软键盘
        dialogFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // Both focus flags must be on, or requestFocus fails and showSoftInput has no focused view
        // to act for.
        editText.setFocusable(true);//让EditText可用  
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * 隐藏/弹出软键盘
     */
    public static void toggleSoftInput(Context context, EditText editText) {
        editText.setFocusable(true);//让EditText可用
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();//请求获取焦点
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED is the show flag and 0 the hide flag, so a keyboard opened here is only
        // closed by another toggle or by a hide without HIDE_NOT_ALWAYS.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }




}
