/*
 * Adds section letters to the divider decoration for list rows whose view holders implement
 * HeaderHolder. On each draw, after the superclass paints the dividers, it collects the first
 * character of each visible header row's text and keeps one entry per letter. Each letter is drawn
 * in blue at half its row's height. When the first two attached children are both headers, the
 * topmost letter fades as its row scrolls off.
 */
package crypto;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class LetterHeaderDecoration extends DividerDecoration {

    public interface HeaderHolder {
        TextView getTextView();
    }

    /**
     * Equality compares only the letter, so headers.contains keeps the first visible row for each
     * letter and drops later ones.
     */
    class Header {

        private char letter;
        private View view;
        /**
         * Index among the currently attached children, not the adapter position.
         */
        private int position;

        public char getLetter() { return letter; }

        public View getView() { return view; }

        public int getPosition() { return position; }

        public Header(char letter, View view, int position) {
            // digits 1-9 share a single '#' header
            if ("123456789".indexOf(letter) == -1)
                this.letter = letter;
            else
                this.letter = '#';
            this.view = view;
            this.position = position;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Header && Character.valueOf(letter).equals(((Header) obj).getLetter());
        }
    }

    TextPaint textPaint;
    /**
     * Rebuilt on every draw pass that has at least one child.
     */
    private ArrayList<Header> headers;
    private float textSize;

    public LetterHeaderDecoration() {
        headers = new ArrayList<>();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#039BE5"));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void onDrawOver(Canvas canvas,
                           RecyclerView recyclerView,
                           RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        DisplayMetrics displayMetrics = recyclerView.getResources().getDisplayMetrics();
        // 16 dp in pixels, used as the letter's left offset: at 320 dpi it is 32.
        textSize = 16f * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        char c;
        int left = recyclerView.getPaddingLeft();
        int childCount = recyclerView.getChildCount();
        // With no children the method returns before clearing, so the list keeps its previous
        // contents.
        if (childCount < 1) return;

        headers.clear();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof HeaderHolder) {
                String cs = ((HeaderHolder) holder).getTextView().getText().toString();
                // Header text must be non-empty, because charAt(0) throws on an empty string.
                c = cs.charAt(0);
                Header header = new Header(c, child, i);
                if (!headers.contains(header)) headers.add(header);
            }
        }

        int prev_pos = -1;
        // Reversed so the loop runs bottom-up; prev_pos then holds the child index of the header
        // just below the current one.
        Collections.reverse(headers);
        for (Header header: headers) {

            int pos = header.getPosition();
            // True only for child 0 when child 1 is also a header row with a different letter.
            boolean top = prev_pos == 1 && pos == 0;
            int y1 = header.getView().getTop();
            int y0 = header.getView().getBottom();
            float h2 = (y0 - y1) / 2.f;

            textPaint.setTextSize(h2);
            // Baseline at the lower quarter of the row, lifted by half the descent. Example: top 0
            // and bottom 100 give text size 50 and baseline 75 - descent/2.
            float h = y0 - h2 / 2.f - textPaint.descent() / 2.f;

            // Subtracting a negative top keeps the letter in place while the first row scrolls.
            // Example: top -40 and bottom 60 give 35 - descent/2 + 40, the same as with top 0 and
            // bottom 100.
            if (pos == 0 && !top) {
                h -= y1;
            }

            if (pos == 0 && top) {
                // Alpha follows the visible fraction of the row: top -40 and bottom 60 give 255 *
                // 60/100 = 153.
                textPaint.setAlpha((int)(255f * y0 / (y0 - y1)));
            } else
                textPaint.setAlpha(255);

            canvas.drawText(String.valueOf(header.letter), left + textSize, h, textPaint);
            prev_pos = pos;

        }
    }

}
