/*
 * Item decoration that leaves a dividerHeight-pixel gap below every RecyclerView item except the
 * last. onDraw paints a gray strip of that height just under each attached child. The offsets in
 * getItemOffsets and the strips drawn in onDraw both use dividerHeight.
 */
package app.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public int dividerHeight = 1;
    public Paint paint;
    public Drawable divider;
    public DividerItemDecoration() {
        paint = new Paint();
        divider = new ColorDrawable(Color.GRAY);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The RecyclerView must already have an adapter set, or this call fails.
        int itemCount = parent.getAdapter().getItemCount();
        int position = params.getViewLayoutPosition();
        // With 5 items, the last position is 4, which gets no gap; positions 0 to 3 each get
        // dividerHeight pixels below them.
        if (position == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The strip spans the width inside the parent's left and right padding.
        int left = parent.getPaddingLeft(), right = parent.getWidth()
                - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin. For example, bottom 200 and margin
            // 0 give a strip covering 200 to 201 with a height of 1.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
    /**
     * Nothing is drawn over the items.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
    }
}
