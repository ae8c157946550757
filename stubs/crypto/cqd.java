// Stand-in for the scroll bar library's letter indicator: a bubble beside the bar that shows the
// section of the position being dragged to (see DragScrollBar.java in stubs/).
package crypto;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class cqd extends TextView {

    public cqd(Context context) {
        super(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                context.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.END | Gravity.CENTER_VERTICAL);
        params.rightMargin = size / 3;
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setVisibility(GONE);
    }
}
