package com.selvitec.main.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a circular reveal: a filled circle grows from a point until it covers the view
 */
public class CircularRevealView extends View {

	private static final long REVEAL_DURATION = 400L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float radius;
	private ValueAnimator animator;

	public CircularRevealView(Context context) {
		super(context);
	}

	public CircularRevealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularRevealView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Grows a circle of the given color from (x, y), in this view's coordinates, and runs onEnd
	 * (may be null) once the view is covered.
	 */
	public void reveal(int x, int y, int color, final Runnable onEnd) {
		if (animator != null) {
			animator.cancel();
		}
		centerX = x;
		centerY = y;
		paint.setColor(color);
		setVisibility(View.VISIBLE);
		animator = ValueAnimator.ofFloat(0f, getMaxRadius());
		animator.setDuration(REVEAL_DURATION);
		animator.addUpdateListener(animation -> {
			radius = (float) animation.getAnimatedValue();
			invalidate();
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled reveal (a new reveal or hide) does not run onEnd.
				if (!cancelled && onEnd != null) {
					onEnd.run();
				}
			}
		});
		animator.start();
	}

	/** Clears the circle */
	public void hide() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		radius = 0f;
		invalidate();
	}

	private float getMaxRadius() {
		float dx = Math.max(centerX, getWidth() - centerX);
		float dy = Math.max(centerY, getHeight() - centerY);
		return (float) Math.hypot(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (radius > 0f) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}
}
