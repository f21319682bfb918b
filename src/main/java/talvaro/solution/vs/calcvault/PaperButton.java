/*
 * Draws a press ripple on top of the normal Button. Each press or playAnimation call starts a new
 * 400 ms animator. The animator grows a white circle from the start point up to the button's
 * diagonal while its alpha falls from 90 to 0, redrawing on every frame. Overlapping animators all
 * write the same ripple fields.
 */
package talvaro.solution.vs.calcvault;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Calculator key: a Button that spreads a fading ripple from the touch point when pressed, or from
 * its centre when playAnimation is called.
 */
public class PaperButton extends Button {
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX, rippleY, rippleRadius;

    public PaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.WHITE);
    }

    public void playAnimation() {
        startRipple(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ripple starts only on ACTION_DOWN, and the event still goes to Button, so clicks and
        // the pressed state work as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            startRipple(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        rippleX = x;
        rippleY = y;
        // The diagonal is the farthest any corner can be from a point inside the button, so by the
        // end the circle covers all of it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) Math.hypot(getWidth(), getHeight()));
        animator.setDuration(400);
        animator.addUpdateListener(animation -> {
            rippleRadius = (Float) animation.getAnimatedValue();
            ripplePaint.setAlpha((int) (90 * (1 - animation.getAnimatedFraction())));
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
    }
}
