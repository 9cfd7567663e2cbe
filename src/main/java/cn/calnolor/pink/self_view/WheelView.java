/*
 * Shows the items as rows around index center, spaced one rowHeight apart from the middle of the
 * view, with two lines framing the middle row. offset holds the drag distance in pixels.
 * onTouchEvent adds each move to it, and whenever it passes half a row, steps center by one and
 * takes a row back off, so center follows the finger. On release offset returns to 0, snapping the
 * chosen row between the lines.
 */
package cn.calnolor.pink.self_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker: showSize rows are visible, the centre row (between two lines) is the chosen
 * item; dragging moves the items row by row.
 */
public class WheelView extends View {
    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int showSize = 5;
    private int center;
    /**
     * Pixels of the current drag beyond center's row; positive when dragged down.
     */
    private float offset;
    private float lastY;
    private int lineColor = 0xFFDDDDDD;
    private int textColor = 0xFF333333;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setShowSize(int showSize) {
        this.showSize = showSize;
        requestLayout();
        invalidate();
    }

    public void addItem(String item) {
        items.add(item);
        invalidate();
    }

    public void clearItems() {
        items.clear();
        center = 0;
        invalidate();
    }

    public Object getCenterItem() {
        return items.isEmpty() ? null : items.get(center);
    }

    /** An item not in the list leaves the centre where it is. */
    public void setCenterItem(String item) {
        int index = items.indexOf(item);
        if (index >= 0) center = index;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    private float rowHeight() {
        // A 500 px view with showSize 5 gives 100 px rows; before layout the height is 0, so the
        // text size sets the row height.
        return getHeight() > 0 ? getHeight() / (float) showSize : paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for showSize rows, each 2.2 times the text size; resolveSize lets an exact or
        // smaller limit from the parent win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 2.2f * showSize), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float mid = getHeight() / 2f;
        paint.setColor(lineColor);
        canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, paint);
        canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, paint);
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < items.size(); i++) {
            float y = mid + (i - center) * row + offset;
            // Rows more than one row beyond either edge are not drawn.
            if (y < -row || y > getHeight() + row) continue;
            paint.setColor(textColor);
            // setColor resets the alpha to the text colour's own, so every row but the centre one
            // is drawn faded.
            if (i != center) paint.setAlpha(0x66);
            canvas.drawText(items.get(i), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float row = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With 100 px rows, offset 130 at center 3 becomes center 2 with offset 30:
                // dragging down brings earlier items to the middle.
                while (offset > row / 2 && center > 0) { center--; offset -= row; }
                while (offset < -row / 2 && center < items.size() - 1) { center++; offset += row; }
                // At either end center cannot move, so the drag is held to half a row.
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                break;
        }
        invalidate();
        return true;
    }
}
