/*
 * Custom View that draws adapter items as rows around a centre band and turns touches into index
 * changes. Selection state is currentItem plus a fractional scrollOffset used while dragging.
 * Drags build up offset that converts into whole-row steps, and taps jump by the number of rows
 * between the tap and the centre. Both paths go through setCurrentItem, which wraps or clamps the
 * index and notifies the changing listeners. Measuring and drawing read the adapter each time.
 */
package com.belvotor.shanpei.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：中间一行是当前条目，上下拖动换条目，松手对齐到中间；轻点上下某行则选中该行。
 * 条目来自 WheelAdapter，setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {
    // 默认显示的行数（当前条目上下各两行）
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Opaque ARGB colors: the darker one for the row inside the centre band, the lighter one for
     * all other rows.
     */
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFAAAAAA;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * Fixed at 40 dp; every row position and the measured height are multiples of this value.
     */
    private final int itemHeight;
    /**
     * The finger must travel at least this far before a press counts as a drag rather than a tap.
     */
    private final int touchSlop;
    // 拖动中当前条目偏离中线的距离
    private float scrollOffset;
    /**
     * downY anchors the tap-or-drag decision; lastY is the previous move position, used for
     * incremental deltas.
     */
    private float downY, lastY;
    private boolean moved;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // 条目变少时当前条目落到最后一条（循环滚轮也不取模）
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            // Goes through selectItem so the listeners are told about the forced change.
            selectItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 显示的行数，取奇数
     */
    public void setVisibleItems(int count) {
        // Odd counts give equal rows above and below the centre; with 5, onDraw paints offsets -3
        // to 3, so the partly visible edge rows are drawn too.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 越界时循环滚轮取模，否则取最近的一端；条目变了通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 12 items, a cyclic wheel turns -1 into 11 and 13 into 1, while a non-cyclic one
        // turns -1 into 0 and 13 into 11. The double modulo keeps negative results non-negative.
        selectItem(cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index)));
    }

    private void selectItem(int index) {
        // Listeners fire only on a real change, but the view repaints either way.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run synchronously, in registration order, after currentItem already holds
            // the new value.
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // 从当前条目移动 step 行是否还有条目
    private boolean canMove(int step) {
        // A non-cyclic wheel allows only steps that land in 0..count-1; a cyclic wheel allows any
        // step, even with a single item.
        int index = currentItem + step;
        return cyclic || (index >= 0 && index < getItemsCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the width of "0" times the longest label length plus two, with a label length
        // of at least 2; two-digit labels therefore give four widths of "0", plus padding.
        int maxLength = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
        int width = (int) (textPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most constraint from the parent override these desired
        // sizes.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The two divider lines frame a one-row centre band and are drawn even when there are no
        // items.
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting by half of ascent plus descent centres the glyphs vertically on y instead of
        // sitting them on it as a baseline.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One extra row beyond each visible edge is drawn, so rows sliding in during a drag appear
        // gradually.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // On a non-cyclic wheel this skips positions before the first item or after the last,
            // leaving those rows blank.
            if (!canMove(i)) {
                continue;
            }
            // Wraps the index on cyclic wheels; on other wheels canMove has already kept
            // currentItem + i in range, so the index is unchanged.
            int index = ((currentItem + i) % count + count) % count;
            float y = centerY + i * itemHeight + scrollOffset;
            // The highlight follows the drawn position rather than the index, so during a drag the
            // row crossing into the band takes the dark color.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting the rest of the gesture once it starts
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within touchSlop is ignored until it has been exceeded once; after
                // that, every move counts, even moves back inside the slop.
                if (!moved && Math.abs(event.getY() - downY) < touchSlop) {
                    break;
                }
                moved = true;
                // Moving the finger down makes scrollOffset positive, which draws rows lower and
                // so steps toward earlier items.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // 偏过半行就换到相邻条目
                while (scrollOffset > itemHeight / 2f && canMove(-1)) {
                    // Each pass turns one row of offset into one index step. With 40 px rows, an
                    // offset of 100 steps twice and leaves 20.
                    scrollOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                // Mirror of the loop above: upward drags step toward later items.
                while (scrollOffset < -itemHeight / 2f && canMove(1)) {
                    scrollOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At a non-cyclic end the loops stop, so this caps the drag at half a row past the
                // end item.
                scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // Taps are measured from the centre. With 40 px rows in a 200 px view, a tap
                    // at y=185 gives round(85/40)=2, which selects two items down.
                    int step = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (step != 0 && canMove(step)) {
                        setCurrentItem(currentItem + step);
                    }
                }
                // Release snaps to the current index by dropping the leftover offset, with no
                // animation.
                scrollOffset = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                break;
        }
        // While the view is enabled and has items, events are always consumed, so parents do not
        // handle them.
        return true;
    }
}
