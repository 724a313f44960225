/*
 * Base class for the app's fragments: it wraps each subclass layout inside a shared shell with a
 * header row, runs the IView init hooks once the view exists, and forwards dialog and sign-in
 * calls to the host activity when that host is a BaseActivity. Header visibility lives in three
 * flags. Each setter re-applies all of them, and onViewCreated applies them again, so flags set
 * before the view exists still take effect. The empty-state view is inflated lazily, cached until
 * the view is destroyed, and added as a header of the first XRecyclerView found in the view tree.
 */
package com.collection.hobbist.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.IView;
import com.collection.hobbist.common.utils.ToastManager;
import com.collection.hobbist.entity.UserEntity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Fragment基类: small title bar above the fragment's layout (all of it hidden until a flag turns a
 * part on); dialogs and sign-in go through the host BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements IView {
    private View noneView;
    private boolean titleTxtVisible;
    private boolean backImgIsVisible;
    private boolean backTxtIsVisible;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout is attached into base_frag_content_layout, so its content becomes
        // children of that container. The root is returned unattached, as onCreateView requires.
        View root = inflater.inflate(R.layout.base_fragment, container, false);
        inflater.inflate(getLayoutResId(), root.findViewById(R.id.base_frag_content_layout), true);
        // One listener serves both back controls. It finishes the whole host activity rather than
        // only this fragment.
        View.OnClickListener back = v -> requireActivity().finish();
        root.findViewById(R.id.base_frag_back_img).setOnClickListener(back);
        root.findViewById(R.id.base_frag_back_txt).setOnClickListener(back);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the header first, then reads intent data before initViews. Listeners are attached
        // last, after the views they target are set up.
        updateHeader();
        initIntentData();
        initViews(savedInstanceState);
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cache makes the next getNoneView inflate a fresh view for the new hierarchy
        // instead of reusing one still held by the old list.
        noneView = null;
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

    private void updateHeader() {
        View root = getView();
        // Before onCreateView or after the view is destroyed there is nothing to update. The flags
        // are kept and applied later by onViewCreated.
        if (root == null) return;
        root.findViewById(R.id.base_frag_title_txt).setVisibility(titleTxtVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.base_frag_back_img).setVisibility(backImgIsVisible ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.base_frag_back_txt).setVisibility(backTxtIsVisible ? View.VISIBLE : View.GONE);
        // The row is shown when at least one part is on. For example, with only the back image on,
        // the row and the image are visible and the title and text are gone.
        root.findViewById(R.id.base_frag_header_layout).setVisibility(
                titleTxtVisible || backImgIsVisible || backTxtIsVisible ? View.VISIBLE : View.GONE);
    }

    public boolean getTitleTxtVisible() {
        return titleTxtVisible;
    }

    public void setTitleTxtVisible(boolean visible) {
        titleTxtVisible = visible;
        updateHeader();
    }

    public boolean getBackImgIsVisible() {
        return backImgIsVisible;
    }

    public void setBackImgIsVisible(boolean visible) {
        backImgIsVisible = visible;
        updateHeader();
    }

    public boolean getBackTxtIsVisible() {
        return backTxtIsVisible;
    }

    public void setBackTxtIsVisible(boolean visible) {
        backTxtIsVisible = visible;
        updateHeader();
    }

    private BaseActivity host() {
        // Null when the fragment is detached or the host is another activity type. Every
        // forwarding method below then does nothing, and login's callback is never invoked.
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    public void showToast(String msg) {
        ToastManager.showToast(msg);
    }

    public void showProgressDialog() {
        if (host() != null) host().showProgressDialog();
    }

    public void dismissProgressDialog() {
        if (host() != null) host().dismissProgressDialog();
    }

    public void showMsgDialog(String msg, Boolean showCancel, View.OnClickListener listener) {
        if (host() != null) host().showMsgDialog(msg, showCancel, listener);
    }

    public void dismissMsgDialog() {
        if (host() != null) host().dismissMsgDialog();
    }

    /** The empty-state view this fragment adds as a list header. */
    public View getNoneView() {
        if (noneView == null) {
            // Inflated with no parent, so no layout params come from XML. Full width and
            // wrap-content height are set by hand.
            noneView = LayoutInflater.from(requireContext()).inflate(R.layout.base_none_data, null);
            noneView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return noneView;
    }

    /** Puts the empty-state view on top of the fragment's list, as the screens do for an empty result. */
    public void showNoneDataLayout() {
        XRecyclerView list = findList(getView());
        if (list != null) {
            // Removing first keeps repeated calls from stacking the same header twice.
            list.removeHeaderView(getNoneView());
            list.addHeaderView(getNoneView());
        }
    }

    /**
     * Depth-first search in child order that returns the first XRecyclerView found. A null view
     * (for example getView() before creation) fails both instanceof checks and yields null.
     */
    private static XRecyclerView findList(View view) {
        if (view instanceof XRecyclerView) return (XRecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XRecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public void requestLogin() {
        if (host() != null) host().requestLogin();
    }

    public void initWeixin() {
        if (host() != null) host().initWeixin();
    }

    public void login(String type, String value, Function3<UserEntity, String, Boolean, Unit> cb) {
        if (host() != null) host().login(type, value, cb);
    }
}
