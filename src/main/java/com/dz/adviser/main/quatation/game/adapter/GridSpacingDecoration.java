/*
 * Gives every RecyclerView item the same fixed offsets, and under a GridLayoutManager removes the
 * right offset from items in the last column.
 */
package com.dz.adviser.main.quatation.game.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    // 为每个item设置固定的间距，网格中最后一列不留右边距
    private Rect spacing;

    public GridSpacingDecoration() {
        this(0, 0, 0, 0);
    }

    public GridSpacingDecoration(int left, int top, int right, int bottom) {
        spacing = new Rect(left, top, right, bottom);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing.left;
        outRect.top = spacing.top;
        outRect.right = spacing.right;
        outRect.bottom = spacing.bottom;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int pos = parent.getChildAdapterPosition(view);
            int spanCount = gridLayoutManager.getSpanCount();
            // The column is taken as position modulo span count: with 3 spans, position 5 gives 2
            // and loses its right offset. This assumes each item takes one span, and a detached
            // view's position of -1 never matches.
            if (pos % gridLayoutManager.getSpanCount() == spanCount - 1) {
                outRect.right = 0;
            }
        }
    }
}
