/*
 * Builds a RecyclerView decoration that spaces grid cells and paints the gaps. build turns the dp
 * widths into pixels and makes both paints once. getItemOffsets splits each column gap between
 * neighbouring cells so every cell loses the same width, and onDraw fills each child's decoration
 * strips. Widths and colours are fixed when build runs, but the two edge flags are read from the
 * builder on every layout pass.
 */
package com.collection.hobbist.common.utils.rvdivider.builder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a grid divider: vertical lines (between columns) and horizontal lines (between rows) of
 * the given dp widths and colours, optionally also along the outer edges.
 */
public class XGridBuilder {
    private final float density;
    private float vLineSpacing;
    private float hLineSpacing;
    private int vLineColor = Color.TRANSPARENT;
    private int hLineColor = Color.TRANSPARENT;
    private boolean includeEdge;
    private boolean verticalIncludeEdge;

    public XGridBuilder(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public XGridBuilder setVLineSpacing(float dp) {
        vLineSpacing = dp;
        return this;
    }

    public XGridBuilder setHLineSpacing(float dp) {
        hLineSpacing = dp;
        return this;
    }

    public XGridBuilder setColor(int color) {
        vLineColor = color;
        hLineColor = color;
        return this;
    }

    public XGridBuilder setVLineColor(int color) {
        vLineColor = color;
        return this;
    }

    public XGridBuilder setHLineColor(int color) {
        hLineColor = color;
        return this;
    }

    /** Lines also on the left and right edges. */
    public XGridBuilder setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
        return this;
    }

    /** Lines also above the first row and below the last. */
    public XGridBuilder setVerticalIncludeEdge(boolean verticalIncludeEdge) {
        this.verticalIncludeEdge = verticalIncludeEdge;
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // Rounded to whole pixels: 0.5 dp at density 3 gives 1.5, so 2 px.
        final int v = Math.round(vLineSpacing * density);
        final int h = Math.round(hLineSpacing * density);
        final Paint vPaint = new Paint();
        vPaint.setColor(vLineColor);
        final Paint hPaint = new Paint();
        hPaint.setColor(hLineColor);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == RecyclerView.NO_POSITION) return;
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                int span = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
                // The column comes from the position alone, so each item is taken to fill one
                // span; layout managers other than GridLayoutManager count as one column.
                int column = position % span;
                int count = state.getItemCount();
                // Items of the last row, partial or full: with 7 items and 3 columns, (6 % 3 + 1)
                // = 1, so only position 6; with 6 items, positions 3 to 5.
                boolean lastRow = position >= count - ((count - 1) % span + 1);
                if (includeEdge) {
                    // With edges, span 3 and v = 30, left/right are 30/10, 20/20 and 10/30, so
                    // every gap and both edges are 30 and each cell loses 40.
                    outRect.left = v - column * v / span;
                    outRect.right = (column + 1) * v / span;
                } else {
                    // Without edges the same case gives 0/20, 10/10 and 20/0: inner gaps stay 30,
                    // outer edges are 0, and each cell loses 20.
                    outRect.left = column * v / span;
                    outRect.right = v - (column + 1) * v / span;
                }
                // RecyclerView zeroes outRect before each call, so top stays 0 unless the first
                // row gets an edge.
                if (position < span && verticalIncludeEdge) outRect.top = h;
                if (!lastRow || verticalIncludeEdge) outRect.bottom = h;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (lm == null) return;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft() - lm.getLeftDecorationWidth(child);
                    int right = child.getRight() + lm.getRightDecorationWidth(child);
                    int top = child.getTop() - lm.getTopDecorationHeight(child);
                    int bottom = child.getBottom() + lm.getBottomDecorationHeight(child);
                    // Side strips span the full decorated height, so the corners take the vertical
                    // colour.
                    c.drawRect(left, top, child.getLeft(), bottom, vPaint);
                    c.drawRect(child.getRight(), top, right, bottom, vPaint);
                    c.drawRect(child.getLeft(), top, child.getRight(), child.getTop(), hPaint);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bottom, hPaint);
                }
            }
        };
    }
}
