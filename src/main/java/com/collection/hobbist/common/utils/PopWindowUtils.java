/*
 * Builds and configures Android PopupWindow objects for the app's bottom sheets and prompt
 * dialogs, and measures drop-down content. The reusing builders take an existing popup and create
 * and style it only when it is null. They then apply the outside-touch flag and the content view
 * on every call, so a caller can keep one field and pass it back each time. The prompt builders
 * inflate layout_prompt_pop and fill in its title and confirm text. Every builder calls
 * setFocusable(true); the boolean named focusable only drives setOutsideTouchable.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.collection.hobbist.R;

import com.collection.hobbist.common.utils.listener.CancelClickListener;
import com.collection.hobbist.common.utils.listener.DismissClickListener;

/**
 * 弹窗类
 */

public class PopWindowUtils {

    /**
     * Shared instance handed out by getInstance; it is created on the first call and then kept.
     */
    private static PopWindowUtils popWindowUtils;

    /**
     * Private, so instances come only from getInstance.
     */
    private PopWindowUtils(){}

    /**
     * Full-width popup with a fixed height in pixels and a white background. A non-null
     * popupWindow keeps its old size, animation and background, because on reuse only the
     * outside-touch flag and the content are changed.
     */
    public static PopupWindow buildHeightPopWindow(PopupWindow popupWindow,View inflateView, boolean focusable, int height){
        //为空时创建
        if (popupWindow==null){
            popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, height);
            //设置焦点事件
            popupWindow.setFocusable(true);
            //动画
            popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
            //弹窗背景图
            Drawable drawable=Res.getDrawable(R.color.white);
            popupWindow.setBackgroundDrawable(drawable);
            //软键盘弹出的时候适配
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.update();
        }
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //设置布局
        if (inflateView!=null)
            popupWindow.setContentView(inflateView);
        // A null inflateView leaves whatever content the popup already had, so a newly created
        // popup given a null view has no content yet.
        return popupWindow;
    }

    /**
     * Always creates a new prompt popup with the given width and a wrapped height. The confirm
     * button runs onClickListener, and the cancel button gets a DismissClickListener that wraps
     * this popup.
     */
    public static PopupWindow buildPopWindow(Context context, String title, String post, boolean focusable, int popupWidth, View.OnClickListener onClickListener){
        //设置窗口的大小
        PopupWindow popupWindow = new PopupWindow(popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置焦点事件
        popupWindow.setFocusable(true);
        //动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //弹窗背景图
        Drawable drawable=Res.getDrawable(R.color.white);
        popupWindow.setBackgroundDrawable(drawable);
        //软键盘弹出的时候适配
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //加载提示布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_prompt_pop, null);
        TextView titleView = contentView.findViewById(R.id.pop_title);
        TextView postView = contentView.findViewById(R.id.pop_sure);
        // A null or empty title falls back to the tip_tips string. For example, "" shows the
        // resource text, but " " shows a blank title, because only length zero counts as empty.
        if (title==null || title.length()==0){
            titleView.setText(Res.getString(R.string.tip_tips));
        }else{
            titleView.setText(title);
        }
        // The confirm label uses the same fallback, with the confirm string.
        if (post==null || post.length()==0){
            postView.setText(Res.getString(R.string.confirm));
        }else{
            postView.setText(post);
        }
        postView.setOnClickListener(onClickListener);
        // The listener needs the popup reference, so it is built after the window exists and
        // before the content is set.
        contentView.findViewById(R.id.pop_cancel).setOnClickListener(new DismissClickListener(popupWindow));

        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * Same prompt, but the cancel button gets a listener only when cancelTag is true. When it is
     * false, tapping cancel does nothing unless the layout wires it.
     */
    public static PopupWindow buildPopWindow(Context context, String title, String post, boolean focusable, int popupWidth, boolean cancelTag, View.OnClickListener onClickListener){
        //设置窗口的大小
        PopupWindow popupWindow = new PopupWindow(popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置焦点事件
        popupWindow.setFocusable(true);
        //动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //弹窗背景图
        Drawable drawable=Res.getDrawable(R.color.white);
        popupWindow.setBackgroundDrawable(drawable);
        //软键盘弹出的时候适配
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //加载提示布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_prompt_pop, null);
        TextView titleView = contentView.findViewById(R.id.pop_title);
        TextView postView = contentView.findViewById(R.id.pop_sure);
        if (title==null || title.length()==0){
            titleView.setText(Res.getString(R.string.tip_tips));
        }else{
            titleView.setText(title);
        }
        if (post==null || post.length()==0){
            postView.setText(Res.getString(R.string.confirm));
        }else{
            postView.setText(post);
        }
        postView.setOnClickListener(onClickListener);
        // Unlike the overload without cancelTag, this one uses CancelClickListener rather than
        // DismissClickListener.
        if (cancelTag)
            contentView.findViewById(R.id.pop_cancel).setOnClickListener(new CancelClickListener(popupWindow));

        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * Always creates a new full-width, wrap-height popup with a transparent background, so only
     * the inflated view's own background shows.
     */
    public static PopupWindow buildPopWindow(View inflateView, boolean focusable){
        //设置窗口的大小
        PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置焦点事件
        popupWindow.setFocusable(true);
        //动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        //弹窗背景图
        Drawable drawable=Res.getDrawable(R.color.transparent);
        popupWindow.setBackgroundDrawable(drawable);
        //软键盘弹出的时候适配
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //设置布局
        if (inflateView!=null)
            popupWindow.setContentView(inflateView);
        return popupWindow;
    }

    /**
     * Same transparent full-width styling as the overload above. A non-null popupWindow is reused
     * and only its outside-touch flag and content change.
     */
    public static PopupWindow buildPopWindow(PopupWindow popupWindow, View inflateView, boolean focusable){
        //为空时创建
        if (popupWindow==null){
            popupWindow = new PopupWindow(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            //设置焦点事件
            popupWindow.setFocusable(true);
            //动画
            popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
            //弹窗背景图
            Drawable drawable=Res.getDrawable(R.color.transparent);
            popupWindow.setBackgroundDrawable(drawable);
            //软键盘弹出的时候适配
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.update();
        }
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //设置布局
        if (inflateView!=null)
            popupWindow.setContentView(inflateView);
        return popupWindow;
    }

    public static PopupWindow buildPopWindow(PopupWindow popupWindow, boolean focusable){
        // Passes a null view, so an existing popup keeps its content and only its outside-touch
        // flag changes. A null popup comes back styled but with no content.
        return buildPopWindow(popupWindow, null, focusable);
    }

    /**
     * White-background variant whose width is set only when the popup is first created; a later
     * call with another width does not resize a reused popup.
     */
    public static PopupWindow buildPopWindow(PopupWindow popupWindow, View inflateView, boolean focusable, int width){
        //为空时创建
        if (popupWindow==null){
            popupWindow = new PopupWindow(width, WindowManager.LayoutParams.WRAP_CONTENT);
            //设置焦点事件
            popupWindow.setFocusable(true);
            //动画
            popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
            //弹窗背景图
            Drawable drawable=Res.getDrawable(R.color.white);
            popupWindow.setBackgroundDrawable(drawable);
            //软键盘弹出的时候适配
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.update();
        }
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //设置布局
        if (inflateView!=null)
            popupWindow.setContentView(inflateView);
        return popupWindow;
    }

    public static PopupWindow buildPopWindow(PopupWindow popupWindow, View inflateView, boolean focusable, int popupWidth, int type){
        //为空时创建
        if (popupWindow==null){
            // A positive type is used as the height in pixels, so type 600 gives a window 600
            // pixels high. Zero or any negative value, including the MATCH_PARENT constant, falls
            // back to WRAP_CONTENT.
            if (type>0){
                popupWindow = new PopupWindow(popupWidth, type);
            }else{
                popupWindow = new PopupWindow(popupWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            //设置焦点事件
            popupWindow.setFocusable(true);
            //动画
            popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
            //弹窗背景图
            Drawable drawable=Res.getDrawable(R.color.white);
            popupWindow.setBackgroundDrawable(drawable);
            // After the creation branch, this value is replaced by focusable, so focusable alone
            // decides whether outside touches count.
            popupWindow.setOutsideTouchable(true);
            //软键盘弹出的时候适配
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.update();
        }
        //设置点击外部隐藏
        popupWindow.setOutsideTouchable(focusable);
        //设置布局
        if (inflateView!=null)
            popupWindow.setContentView(inflateView);
        return popupWindow;
    }

    /**
     * Creates the shared instance on the first call. Callers need it to reach getMoneyPop, the
     * only instance method.
     */
    public static PopWindowUtils getInstance(){
        if (null==popWindowUtils)
            popWindowUtils=new PopWindowUtils();
        return popWindowUtils;
    }

    /**
     * Uses the money-specific animation, set after update(). The outside-touch value is taken from
     * focus, not from the true set first.
     */
    public PopupWindow getMoneyPop(View view,boolean focus) {
        PopupWindow pop = null;
        // Always a new popup; unlike the static builders, an existing window is never reused.
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //透明背景
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //刷新状态
        pop.update();
        //自定义加入动画
        pop.setAnimationStyle(R.style.anim_money_menu_bottombar);
        pop.setOutsideTouchable(focus);
        pop.setContentView(view);
        return pop;
    }

    /**
     * Reusing builder whose outside-touch flag is always set to true; the caller has no choice
     * here.
     */
    public static PopupWindow morePop(PopupWindow pop, View v) {
        if (pop == null) {
            pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //透明背景
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            //软键盘弹出的时候适配
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //刷新状态
            pop.update();
            //自定义加入动画
            pop.setAnimationStyle(R.style.anim_menu_bottombar);
            pop.setTouchable(true);
        }
        pop.setOutsideTouchable(true);
        pop.setContentView(v);
        // v must be non-null because it is dereferenced here. Making it focusable in touch mode
        // lets the content view take focus inside the focusable popup.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return pop;
    }

    /**
     * Creates the popup like morePop, but without setTouchable, and on every call the
     * outside-touch flag follows focus.
     */
    public static PopupWindow sharePop(PopupWindow pop, View v, boolean focus) {
        if (pop == null) {
            pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //透明背景
            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            //软键盘弹出的时候适配
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //刷新状态
            pop.update();
            //自定义加入动画
            pop.setAnimationStyle(R.style.anim_menu_bottombar);
        }
        pop.setOutsideTouchable(focus);
        pop.setContentView(v);
        return pop;
    }

    /**
     * 关闭当前显示界面
     */
    public static void dismissPopWindow(final PopupWindow popWindow) {
        // Does nothing for a null popup. Otherwise it installs a listener and dismisses the popup.
        if (popWindow != null) {
            // Replaces any dismiss listener set earlier on this popup, so a caller's own onDismiss
            // callback is no longer called after this.
            popWindow.setOnDismissListener(
                    new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The listener calls dismiss again only while the popup still reports
                            // that it is showing.
                            if (popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                        }
                    });
            popWindow.dismiss();
        }
    }

    /**
     * 根据布局尺寸生成下拉框的测量规格
     */
    public static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        // WRAP_CONTENT maps to UNSPECIFIED, so the content measures at its own size. Any other
        // value maps to EXACTLY with its size bits, so 300 becomes an exact 300-pixel spec.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        measureSpec = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec), mode);
        return measureSpec;
    }
}
