/*
 * Sets up a two-part flip on a ViewAnimator and then calls showNext. The outgoing child turns from
 * 0 to -90 degrees, speeding up. The incoming child, held back by the same 450 ms, turns from 90
 * to 0 degrees, slowing down. Each FlipAnimation records its view's center when it is initialized
 * and rotates about that center on every frame.
 */
package ctl.com.jagannath;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Flips a ViewAnimator to its next child: the shown child turns away about its vertical axis,
 * then the next one turns in.
 */
public class AnimationFactory {

	public enum FlipDirection {
		LEFT_RIGHT
	}

	/**
	 * Length of each half of the flip in milliseconds. The in-animation is offset by this amount,
	 * so the whole flip takes 900 ms.
	 */
	private static final long HALF_FLIP = 450;

	public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
		Animation out = new FlipAnimation(0, -90);
		out.setDuration(HALF_FLIP);
		out.setInterpolator(new AccelerateInterpolator());
		Animation in = new FlipAnimation(90, 0);
		in.setDuration(HALF_FLIP);
		// Holds back the incoming turn until the outgoing view is edge-on at -90 degrees, so the
		// two views never show at the same time.
		in.setStartOffset(HALF_FLIP);
		in.setInterpolator(new DecelerateInterpolator());
		viewAnimator.setOutAnimation(out);
		viewAnimator.setInAnimation(in);
		viewAnimator.showNext();
	}

	private static class FlipAnimation extends Animation {
		private final float fromDegrees, toDegrees;
		private final Camera camera = new Camera();
		private float centerX, centerY;

		FlipAnimation(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			// Keeps the last frame after the animation ends, so the outgoing view stays edge-on
			// instead of snapping back flat.
			setFillAfter(true);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// The size is only known once initialize runs, and applyTransformation needs this
			// center as its pivot.
			centerX = width / 2f;
			centerY = height / 2f;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear interpolation between the two angles. For the in-animation at time 0.5: 90 +
			// (0 - 90) * 0.5 = 45 degrees.
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			Matrix matrix = t.getMatrix();
			// The same Camera is reused on every frame, so save and restore stop the rotations
			// from adding up.
			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// These two translations move the pivot from the top-left corner to the view's center.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
