/*
 * Stand-in for the virtual joystick view library, which no registry reachable here serves; it
 * has only the members this app calls. While a finger is down it reports the knob's angle
 * (0..359, counter-clockwise from the right, 90 = up) and strength (0..100, percent of the radius)
 * every loopInterval ms; on release the knob returns to the centre and onMove(0, 0) is reported.
 */
package io.github.controlwear.virtual.joystick.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JoystickView extends View implements Runnable {

    public interface OnMoveListener {
        void onMove(int angle, int strength);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener onMoveListener;
    private int loopInterval;
    private boolean touched;
    // Knob position relative to the centre, in pixels.
    private float knobX, knobY;

    /**
     * attrs go only to View here. The library reads its colour and size attributes from them,
     * while this stub always draws fixed grey circles.
     */
    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoveListener(OnMoveListener onMoveListener, int loopInterval) {
        this.onMoveListener = onMoveListener;
        this.loopInterval = loopInterval;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, r / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                knobX = event.getX() - getWidth() / 2f;
                knobY = event.getY() - getHeight() / 2f;
                float length = (float) Math.hypot(knobX, knobY);
                if (length > radius()) {
                    knobX *= radius() / length;
                    knobY *= radius() / length;
                }
                if (!touched) {
                    touched = true;
                    post(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                removeCallbacks(this);
                knobX = 0;
                knobY = 0;
                if (onMoveListener != null) {
                    onMoveListener.onMove(0, 0);
                }
                break;
        }
        invalidate();
        return true;
    }

    /** Reports the knob once and repeats every loopInterval ms while the finger stays down. */
    @Override
    public void run() {
        if (onMoveListener != null) {
            int angle = (int) Math.toDegrees(Math.atan2(-knobY, knobX));
            int strength = (int) (100 * Math.hypot(knobX, knobY) / radius());
            onMoveListener.onMove(angle < 0 ? angle + 360 : angle, strength);
        }
        postDelayed(this, loopInterval);
    }
}
