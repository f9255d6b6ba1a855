/*
 * Stand-in for the LiveButton library, which no registry reachable here serves: a Button that
 * draws a strip of its shadow colour along its bottom edge. Only what the app calls.
 */
package ru.katso.livebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class LiveButton extends Button {
    private final Paint shadowPaint = new Paint();

    public LiveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(Color.parseColor("#1B5E20"));
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getHeight() - 8, getWidth(), getHeight(), shadowPaint);
    }
}
