// Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, not served): an androidx RecyclerView with header rows, pull-to-refresh and load-more.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final Headers headers = new Headers();
    private LoadingListener loadingListener;
    private Adapter<?> inner;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, refreshing, loadingMore;
    private float downY;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        inner = adapter;
        // No load-more footer row is added, so nothing shows while more loads, unlike the real
        // view, which appends one.
        super.setAdapter(adapter == null ? null : new ConcatAdapter(headers, adapter));
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public LoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        headers.notifyDataSetChanged();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
            headers.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (headerViews.remove(view)) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            headers.notifyDataSetChanged();
        }
    }

    /** Shows the refresh row and asks the listener for fresh data. */
    public void refresh() {
        if (!pullRefreshEnabled || loadingListener == null) return;
        setRefreshing(true);
        loadingListener.onRefresh();
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    private void setRefreshing(boolean on) {
        refreshing = on;
        if (pullRefreshEnabled) headers.notifyItemChanged(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A pull counts only on release, at the top, more than a sixth of the list's height below
        // the touch-down point; the real view instead drags its refresh header with the finger.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        else if (e.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && atTop()
                && e.getY() - downY > getHeight() / 6f) refresh();
        return super.dispatchTouchEvent(e);
    }

    /** The first row is shown from its top (the hidden refresh row has no height, so canScrollVertically misjudges it). */
    private boolean atTop() {
        View first = getChildAt(0);
        return first == null || getChildAdapterPosition(first) == 0 && first.getTop() >= 0;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 || canScrollVertically(-1)) loadMoreAtEnd();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) loadMoreAtEnd();
    }

    private void loadMoreAtEnd() {
        if (loadingListener == null || !loadingMoreEnabled || loadingMore || refreshing || inner == null
                || inner.getItemCount() == 0 || getChildCount() == 0) return;
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    /** The rows above the wrapped adapter: the refresh row (while pull-to-refresh is on), then the header views. */
    private class Headers extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            return pullRefreshEnabled && position == 0 ? 0 : 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout box = new FrameLayout(parent.getContext());
            box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The refresh row is a bare spinner, with none of the arrow and status text of the
            // real header.
            if (viewType == 0) box.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new ViewHolder(box) { };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                ((ViewGroup) holder.itemView).getChildAt(0).setVisibility(refreshing ? VISIBLE : GONE);
                return;
            }
            View header = headerViews.get(position - (pullRefreshEnabled ? 1 : 0));
            FrameLayout box = (FrameLayout) holder.itemView;
            if (header.getParent() == box) return;
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            box.removeAllViews();
            box.addView(header);
        }
    }
}
