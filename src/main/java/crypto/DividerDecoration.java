/*
 * Item decoration for a RecyclerView that reserves one pixel below each item except the last and
 * draws a thin grey line there. The line starts 72 density-independent units from the left and
 * runs to the list's right edge. getItemOffsets and onDrawOver use the same position test, so
 * lines are drawn only where space was reserved.
 */
package crypto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;

    public DividerDecoration() {

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#BDBDBD"));
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(1.f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        final RecyclerView.Adapter adapter = parent.getAdapter();
        final int position = parent.getChildLayoutPosition(view);
        final int itemCount = adapter == null ? 0 : adapter.getItemCount();
        // Only adapter positions 0 to itemCount-2 get a 1-pixel bottom inset. With 5 items,
        // positions 0-3 get it, while the last item and views without a position (-1) get none.
        outRect.set(0, 0, 0, position >= 0 && position < itemCount - 1 ? 1 : 0);

    }

    @Override
    public void onDrawOver(final Canvas canvas,
                           RecyclerView recyclerView,
                           RecyclerView.State state) {

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        final int itemCount = adapter == null ? 0 : adapter.getItemCount();
        final int count = recyclerView.getChildCount();
        final int width = recyclerView.getWidth();

        for (int i = 0; i < count; i++) {
            final View child = recyclerView.getChildAt(i);
            final int position = recyclerView.getChildLayoutPosition(child);
            if (position >= 0 && position < itemCount - 1) {
                final DisplayMetrics display = recyclerView.getResources().getDisplayMetrics();
                final float positionY = child.getBottom() + 1;
                // Converts 72 dp to pixels: at 480 dpi, 480 / 160 * 72 = 216 px.
                float leftX = display.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * 72f;
                canvas.drawLine(leftX, positionY, width, positionY, dividerPaint);
            }
        }
    }
}
