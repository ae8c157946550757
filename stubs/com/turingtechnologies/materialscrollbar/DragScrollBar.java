// Stand-in for the material scroll bar library's DragScrollBar: a bar beside the RecyclerView of
// the same parent. Its thumb follows the list; dragging it scrolls the list, and the indicator
// shows the section that the adapter (a SectionIndexer) gives for the position dragged to.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import crypto.SectionIndexer;
import crypto.cqd;

public class DragScrollBar extends View {
    private final Paint thumb = new Paint();
    private RecyclerView list;
    private cqd indicator;

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb.setColor(Color.GRAY);
    }

    /** Shows the indicator beside the bar while it is dragged. */
    public void a(cqd indicator, boolean addSpace) {
        this.indicator = indicator;
        ((ViewGroup) getParent()).addView(indicator);
    }

    /** The colour of the thumb and the indicator. */
    public void a(String color) {
        thumb.setColor(Color.parseColor(color));
        if (indicator != null) indicator.setBackgroundColor(thumb.getColor());
        invalidate();
    }

    private RecyclerView list() {
        if (list == null) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; list == null && i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof RecyclerView) list = (RecyclerView) parent.getChildAt(i);
            }
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    invalidate();
                }
            });
        }
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int range = list().computeVerticalScrollRange();
        int extent = list.computeVerticalScrollExtent();
        if (range <= extent) return;
        float height = (float) getHeight() * extent / range;
        float top = (getHeight() - height) * list.computeVerticalScrollOffset() / (range - extent);
        canvas.drawRect(0, top, getWidth(), top + height, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = list().getAdapter();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (indicator != null) indicator.setVisibility(GONE);
        } else if (adapter != null && adapter.getItemCount() > 0) {
            int count = adapter.getItemCount();
            int position = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
            list.scrollToPosition(position);
            if (indicator != null && adapter instanceof SectionIndexer) {
                indicator.setText(String.valueOf(((SectionIndexer) adapter).getSectionForPosition(position)));
                indicator.setVisibility(VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
