/*
 * A vertical index bar draws "#" and A to Z in equal slices of its height and highlights the
 * letter under the finger. Touches map the y position to a slice and report that slice's letter to
 * the listener only when the slice changes. The touching flag paints a pressed background, and
 * selectedIndex holds the highlighted slice until the finger lifts or the gesture is cancelled.
 */
package com.fennotix.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.fennotix.user.R;
import com.fennotix.user.utils.ActivityUtils;

//字母索引侧边栏
public class MyLetterListView extends View {

    //f返回的接口
    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener touchListener;
    /**
     * The order sets both the drawing order from top to bottom and the index computed from a
     * touch, so 27 entries mean 27 slices.
     */
    private final static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    //上一次选择中的位置
    private int selectedIndex = -1;
    //正在滑动
    boolean touching = false;
    private Paint paint = new Paint();

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context) {
        super(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.length == 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.myletter_list_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // 画背景
        if (touching) {
            canvas.drawColor(ActivityUtils.getColor(getContext(), R.color.citylist_myletter_down_bg));
        }

        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any remainder blank at the bottom: height 550 gives slices of 20
        // and 10 spare pixels.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            // 画字母
            paint.setTextSize(20);
            paint.setColor(ActivityUtils.getColor(getContext(), R.color.citylist_myletter_text_color));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i == selectedIndex) {
                // 点中字母
                paint.setColor(ActivityUtils.getColor(getContext(), R.color.citylist_myletter_text_down_color));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // Each baseline sits at the bottom of its slice: index 0 is drawn at y = singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting keeps the highlight colour and fake bold from carrying over to the next
            // letter; the loop sets everything again first.
            paint.reset();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters == null || letters.length == 0) {
            return false;
        }
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = touchListener;
        // Uses the full height rather than the rounded slice size: height 540 and y 100 give
        // (int)(100 / 540 * 27) = 5, which is "E".
        final int c = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Without a listener neither the report nor the highlight happens; only the
                // background changes.
                if (oldChoose != c && listener != null) {
                    // Touches outside the bar are ignored; "#" at index 0 is reported like the rest.
                    if (c >= 0 && c < letters.length) {
                        listener.onLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < letters.length) {
                        listener.onLetterChanged(letters[c]);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing the finger, or a cancelled gesture, clears the highlight and the pressed
                // background.
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events coming to this view for the whole
        // gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        touchListener = onTouchingLetterChangedListener;
    }
}
