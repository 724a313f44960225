/*
 * Base for the app's screens. onCreate registers the activity with AppManager and sets the shared
 * layout with a title bar. It then inflates the subclass layout from getLayoutResId into its
 * content area and calls initIntentData, initViews and initListeners in that order, so extras are
 * read before views are built. The title and menu setters reveal the bar, and the progress,
 * message and agreement dialogs are all dismissed in onDestroy. Sign-in results travel as EventBus
 * events or callbacks and are saved through AccountManageUtils, and uploads go through an OSS
 * client built from STS credentials.
 */
package com.collection.hobbist.view.base;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.AppManager;
import com.collection.hobbist.common.utils.EventBusUtils;
import com.collection.hobbist.common.utils.HttpUtil;
import com.collection.hobbist.common.utils.IView;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.common.utils.PermissionHelper;
import com.collection.hobbist.common.utils.StringUtils;
import com.collection.hobbist.common.utils.ToastManager;
import com.collection.hobbist.common.utils.aliLogin.AuthHelper;
import com.collection.hobbist.common.utils.event.ImageUploadSuccessEvent;
import com.collection.hobbist.common.utils.event.LoginAliSuccessEvent;
import com.collection.hobbist.common.utils.event.WeChatLoginUserInfoEvent;
import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.entity.UserEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.net.HttpRequest;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.TokenRet;
import com.tencent.mm.opensdk.WeChatSignIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Activity基类: title bar above the screen's layout, dialogs, sign-in, image upload.
 */
public abstract class BaseActivity extends AppCompatActivity implements IView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = "BaseActivity";

    /**
     * Looked up once in onCreate; the setters below need onCreate to have run first.
     */
    private View headerLayout;
    private ImageView backImg;
    private TextView backTxtView;
    private TextView titleTxt;
    private ImageView rightImg;
    private TextView rightTxt;
    /**
     * Last values set through the setters, returned by the getters; they are not read back from
     * the views.
     */
    private String backTxt;
    private String rightMenuTxt;
    private int rightMenuBgColor;
    private int rightMenuTxtColor;

    /**
     * Inflated on first use and then reused, so it can sit in only one parent at a time.
     */
    private View noneView;
    /**
     * The progress dialog is built once and reused; the message and agreement dialogs are rebuilt
     * on every show.
     */
    private Dialog progressDialog;
    private Dialog msgDialog;
    private Dialog agreementDialog;
    /**
     * One listener for every permission request; the last one set receives all results.
     */
    private PermissionHelper.PermissionListener permissionListener;
    /**
     * Kept so the token callbacks can close the sign-in page.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Set by initOSS, or lazily by uploadImg from saved credentials.
     */
    private OSS oss;
    private String ossBucket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.base_activity);
        // With attachToRoot true, the subclass layout goes straight into the base content area, so
        // its layout params come from that container.
        LayoutInflater.from(this).inflate(getLayoutResId(), findViewById(R.id.base_content_layout), true);
        headerLayout = findViewById(R.id.header_layout);
        backImg = findViewById(R.id.header_back_img);
        backTxtView = findViewById(R.id.header_back_txt);
        titleTxt = findViewById(R.id.header_title_txt);
        rightImg = findViewById(R.id.header_right_img);
        rightTxt = findViewById(R.id.header_right_txt);
        // Both back controls finish the screen.
        backImg.setOnClickListener(v -> finish());
        backTxtView.setOnClickListener(v -> finish());
        // Order matters: intent data first, then views, then listeners that may use both.
        initIntentData();
        initViews(savedInstanceState);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before super so their windows do not outlive the
        // activity.
        dismissProgressDialog();
        dismissMsgDialog();
        dismissAgreementMsgDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initListeners() {
    }

    // ---------------- title bar ----------------

    private void showHeader() {
        headerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before onCreate finds the title view, only the activity title is stored and the bar is
        // left alone.
        if (titleTxt == null) return;
        titleTxt.setText(title);
        showHeader();
    }

    public void setSpannableTitle(SpannableString title) {
        // setText keeps the spans, since the title goes through as a CharSequence.
        setTitle(title);
    }

    public void setBackImgVisibility(boolean visible) {
        // Unlike the other setters, this one does not reveal the title bar.
        backImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImgVisible(boolean visible) {
        rightImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) showHeader();
    }

    public void setRightMenuImg(Drawable drawable) {
        rightImg.setImageDrawable(drawable);
        setRightImgVisible(true);
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightTxt() {
        return rightTxt;
    }

    public String getBackTxt() {
        return backTxt;
    }

    /** A back text replaces the back arrow. */
    public void setBackTxt(String text) {
        // Null or empty text shows the arrow again and hides the text.
        backTxt = text;
        backTxtView.setText(text);
        backTxtView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        backImg.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        showHeader();
    }

    public String getRightMenuTxt() {
        return rightMenuTxt;
    }

    public void setRightMenuTxt(String text) {
        rightMenuTxt = text;
        rightTxt.setText(text);
        rightTxt.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        showHeader();
    }

    public int getRightMenuBgColor() {
        return rightMenuBgColor;
    }

    /** @param colorRes a colour resource id */
    public void setRightMenuBgColor(int colorRes) {
        // The colour resource id is stored, not the resolved colour; corners are 4 dp, for example
        // 8 px at density 2.
        rightMenuBgColor = colorRes;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(this, colorRes));
        bg.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        rightTxt.setBackground(bg);
    }

    public int getRightMenuTxtColor() {
        return rightMenuTxtColor;
    }

    /** @param color a colour value */
    public void setRightMenuTxtColor(int color) {
        rightMenuTxtColor = color;
        rightTxt.setTextColor(color);
    }

    // ---------------- toast, dialogs, empty state ----------------

    public void showToast(String msg) {
        ToastManager.showToast(msg);
    }

    public void showProgressDialog() {
        // A finishing activity gets no dialog, since its window may already be going away.
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.base_dialog_progress);
            // Touches outside do not close it; back still can, as only touch-outside is turned
            // off.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls do not stack dialogs.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Shared by the message and agreement dialogs. The confirm listener is set as given and does
     * not close the dialog itself; cancel is hidden unless showCancel is true, with null counting
     * as false.
     */
    private Dialog buildMsgDialog(CharSequence msg, Boolean showCancel, View.OnClickListener listener, boolean links) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_dialog_msg);
        TextView msgTxt = dialog.findViewById(R.id.base_dialog_msg_txt);
        msgTxt.setText(msg);
        // LinkMovementMethod makes clickable spans in the message respond to taps.
        if (links) msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.base_dialog_confirm).setOnClickListener(listener);
        View cancel = dialog.findViewById(R.id.base_dialog_cancel);
        cancel.setVisibility(showCancel != null && showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    public void showMsgDialog(String msg, Boolean showCancel, View.OnClickListener listener) {
        if (isFinishing()) return;
        // Only one message dialog is tracked, so the previous one is closed first.
        dismissMsgDialog();
        msgDialog = buildMsgDialog(msg, showCancel, listener, false);
        msgDialog.show();
    }

    public void dismissMsgDialog() {
        if (msgDialog != null && msgDialog.isShowing()) msgDialog.dismiss();
    }

    public void showAgreementMsgDialog(CharSequence msg, Boolean showCancel, View.OnClickListener listener) {
        if (isFinishing()) return;
        dismissAgreementMsgDialog();
        agreementDialog = buildMsgDialog(msg, showCancel, listener, true);
        // Neither back nor a touch outside closes it; only the buttons' handlers can.
        agreementDialog.setCancelable(false);
        agreementDialog.show();
    }

    public void dismissAgreementMsgDialog() {
        if (agreementDialog != null && agreementDialog.isShowing()) agreementDialog.dismiss();
    }

    /** The empty-state view screens add as a list header. */
    public View getNoneView() {
        if (noneView == null) {
            // With a null parent the layout's own layout_ params are dropped, so the params are
            // set explicitly below.
            noneView = LayoutInflater.from(this).inflate(R.layout.base_none_data, null);
            noneView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return noneView;
    }

    // ---------------- permissions ----------------

    public void setPermissionListener(PermissionHelper.PermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions interprets the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The request code and permission list are not passed on.
        if (permissionListener != null) permissionListener.onPermissionsGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (permissionListener != null) permissionListener.onPermissionsDenied();
    }

    // ---------------- sign-in ----------------

    /**
     * Opens the one-click phone sign-in page; a token arrives as LoginAliSuccessEvent. Callers show
     * the progress dialog before, it is dismissed once the page answers.
     */
    public void requestLogin() {
        // Both callbacks switch to the UI thread before touching the page, dialogs or toasts.
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                runOnUiThread(() -> {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only the success code closes the page and posts the token; any other code
                    // just dismisses the progress dialog.
                    if (tokenRet != null && ResultCode.CODE_SUCCESS.equals(tokenRet.getCode())) {
                        authHelper.quitLoginPage();
                        EventBusUtils.post(new LoginAliSuccessEvent(tokenRet.getToken()));
                    }
                    dismissProgressDialog();
                });
            }

            @Override
            public void onTokenFailed(String ret) {
                // The raw result is logged before it is parsed for a message.
                LogUtils.e(TAG, "getLoginToken failed: " + ret);
                runOnUiThread(() -> {
                    authHelper.hideLoginLoading();
                    authHelper.quitLoginPage();
                    dismissProgressDialog();
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // A message is toasted only when the result parses and carries one.
                    if (tokenRet != null && !StringUtils.isEmptyString(tokenRet.getMsg())) showToast(tokenRet.getMsg());
                });
            }
        };
        // The field is set before getLoginToken, as both callbacks go through it.
        authHelper = PhoneNumberAuthHelper.getInstance(getApplicationContext(), listener);
        authHelper.setAuthListener(listener);
        AuthHelper.Companion.configLoginTokenPort(this, authHelper, TAG);
        authHelper.getLoginToken(this, 5000);
    }

    /** WeChat sign-in; its one-time code arrives as WeChatLoginUserInfoEvent. */
    public void initWeixin() {
        // The code is posted as soon as it arrives, without a server call here.
        WeChatSignIn.requestCode(code -> EventBusUtils.post(new WeChatLoginUserInfoEvent(code)));
    }

    /**
     * Signs in with {type: value} ("tokenAliyun" or "code") and saves token, uid and user.
     */
    public void login(String type, String value, Function3<UserEntity, String, Boolean, Unit> cb) {
        // A single-entry body: type "code" with value "abc" sends {"code": "abc"}.
        Map<String, String> body = new HashMap<>();
        body.put(type, value);
        HttpUtil.addSubscription(HttpRequest.getInstance().getLoginApi().login(body), new CommonObserver<CommonEntity<UserEntity>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
                // Network or parse failures report no user and no message.
                cb.invoke(null, null, false);
            }

            @Override
            public void onNext(CommonEntity<UserEntity> t) {
                dismissProgressDialog();
                // Success needs code 0 and a user; anything else passes the server's msg with
                // false.
                if (t.code == 0 && t.data != null) {
                    UserEntity user = t.data;
                    // The id saved is uid, or userId when uid is empty.
                    AccountManageUtils.saveLogin(user.jwtToken, StringUtils.isEmptyString(user.uid) ? user.userId : user.uid, user);
                    cb.invoke(user, t.msg, true);
                } else {
                    cb.invoke(null, t.msg, false);
                }
            }
        });
    }

    /** Fetches the signed-in user and saves it before calling back. */
    public void getUserInfo(Function3<UserEntity, String, Boolean, Unit> cb) {
        // Unlike login, this saves only the user, not a token or id, and leaves the progress
        // dialog alone.
        HttpUtil.addSubscription(HttpRequest.getInstance().getMineApi().getUserInformation(), new CommonObserver<CommonEntity<UserEntity>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                cb.invoke(null, null, false);
            }

            @Override
            public void onNext(CommonEntity<UserEntity> t) {
                if (t.code == 0 && t.data != null) {
                    AccountManageUtils.setUserInfo(t.data);
                    cb.invoke(t.data, t.msg, true);
                } else {
                    cb.invoke(null, t.msg, false);
                }
            }
        });
    }

    // ---------------- image upload ----------------

    /**
     * OSS client from STS credentials; the bucket is bucket_path's first segment. The endpoint can
     * be replaced through the "hobbist.oss.endpoint" system property.
     */
    public void initOSS(ImageResultEntity data, String endpoint) {
        ossBucket = StringUtils.getSplitData(data.bucket_path)[0];
        // The STS key, secret and token go to the provider together; the client keeps them until
        // initOSS is called again.
        oss = new OSSClient(getApplicationContext(), System.getProperty("hobbist.oss.endpoint", endpoint),
                new OSSStsTokenCredentialProvider(data.AccessKeyId, data.AccessKeySecret, data.SecurityToken));
    }

    /** Uploads one file; each success posts ImageUploadSuccessEvent. */
    public void uploadImg(String objectKey, String localPath) {
        // Without a client, one is built from the saved credentials with an endpoint made from
        // their region; with nothing saved, the upload is dropped without an event or toast.
        if (oss == null) {
            ImageResultEntity saved = AccountManageUtils.getAliyunImgInfo();
            if (saved == null) return;
            initOSS(saved, String.format("https://oss-%1$s.aliyuncs.com", saved.region));
        }
        // The bucket is the one chosen by the last initOSS.
        oss.asyncPutObject(new PutObjectRequest(ossBucket, objectKey, localPath), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // One event per file, carrying no key or path.
                EventBusUtils.post(new ImageUploadSuccessEvent());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Either exception may be null; the service one is preferred when present.
                LogUtils.e(TAG, "upload " + objectKey + " failed: " + (serviceException != null ? serviceException.getRawMessage() : clientException));
                // The failure callback may arrive off the UI thread, so dialog and toast work is
                // posted to it.
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    showToast(getString(R.string.fail_request));
                });
            }
        });
    }
}
