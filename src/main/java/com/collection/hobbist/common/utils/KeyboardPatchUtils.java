/*
 * Keeps a content view's bottom padding equal to the height the soft keyboard covers, so content
 * stays visible above the keyboard. patch() binds an activity's decor view and a content view.
 * enable() puts the window in resize mode and adds a global layout listener on the decor view;
 * disable() switches to pan mode and removes that same listener. On each layout pass the listener
 * subtracts the bottom of the visible window frame from the screen height and uses the result as
 * the padding, or zero.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * 根据软键盘高度调整内容视图的底部内边距
 *
 */
public class KeyboardPatchUtils {
    private Activity mActivity;
    private View mDecorView;
    private View mContentView;

    private KeyboardPatchUtils(){
        //禁止通过new来创建当前对象
    }

    private KeyboardPatchUtils(Activity activity,View contentView){
        this.mActivity = activity;
        this.mDecorView = activity.getWindow().getDecorView();
        this.mContentView = contentView;
    }

    public static KeyboardPatchUtils patch(Activity activity,View contentView){
        return new KeyboardPatchUtils(activity,contentView);
    }

    //停止根据软键盘调整内边距
    public void disable(){
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Removal only works with the exact listener object that enable() added, which is why it
        // is held in a field.
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    //开始根据软键盘高度调整内容区域
    public void enable(){
        mActivity.getWindow().
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Example: with heightPixels 2000 and a visible frame whose bottom is 1200, heightDiff is 800
     * and the bottom padding becomes 800. When the keyboard closes and the bottom returns to 2000,
     * heightDiff is 0 and the padding is reset to 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = mDecorView.getContext().getResources().getDisplayMetrics().heightPixels;
            //高度差
            int heightDiff = screenHeight-r.bottom;
            if(heightDiff>0){
                if(mContentView.getPaddingBottom()!=heightDiff){
                    // setPadding also sets the left, top and right padding to 0, so any other
                    // padding on the content view is replaced.
                    mContentView.setPadding(0,0,0,heightDiff);
                }
            }else{
                if(mContentView.getPaddingBottom()!=0){
                    mContentView.setPadding(0,0,0,0);
                }
            }
        }
    };
}
