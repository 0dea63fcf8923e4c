/*
 * Shows a drawable in a matrix-scaled ImageView that can be panned, pinch-zoomed and
 * double-tap-zoomed, and can optionally pass horizontal swipes to a CustomViewPager. fitToView
 * sets a base scale and centering margins, and currentZoom multiplies on top of that fit. Each
 * touch goes to the scale detector, the double-tap detector and any external detector before the
 * drag logic. Every gesture edits the shared matrix and then calls fixTranslation to clamp it to
 * the view. Size changes and new bitmaps re-fit the image, then reapply the previous zoom and
 * offset.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	/**
	 * Scale that fits the whole drawable in the view, less any offsets passed to fitToView;
	 * animateZoom multiplies it by the zoom.
	 */
	public float				fitScale;
	/**
	 * Half the empty space left on each axis at fit scale; the fitted image is translated by these
	 * to center it.
	 */
	float						marginY;
	float						marginX;

	/**
	 * Drawable size recorded at the last successful fit; animateZoom compares it to detect that
	 * the image was replaced mid-animation.
	 */
	public int					intrinsicWidth;
	int							intrinsicHeight;
	/**
	 * On-screen image size at zoom 1; multiplied by currentZoom, it gives the size used for
	 * clamping.
	 */
	protected float				baseWidth;
	protected float				baseHeight;

	// We can be in one of these 3 states
	private static final int	NONE = 0;
	private static final int	DRAG = 1;
	private static final int	ZOOM = 2;
	/**
	 * ACTION_DOWN sets DRAG and a starting pinch sets ZOOM; only DRAG lets ACTION_MOVE pan.
	 */
	private int					touchMode = NONE;

	// Optional external gesture detector
	private GestureDetector		gestureDetector;

	// For Scale Gesture Detection
	private ScaleGestureDetector scaleDetector;
	/**
	 * Last position applied to the pan, updated after each move so that deltas stay incremental.
	 */
	private PointF				startPoint = new PointF();
	/**
	 * Where the finger went down; ACTION_UP compares against it to tell a tap from a drag.
	 */
	private PointF				downPoint = new PointF();

	// For zooming
	private float				minZoom = 0.5f;
	private float				maxZoom = 30;
	/**
	 * Zoom relative to fit scale, where 1 shows the whole image; a pinch may reach minZoom or
	 * maxZoom, and ACTION_UP animates it back into 1 to 10.
	 */
	public float				currentZoom = 1;

	// ImageView image
	public final TouchImageView	imageView = this;

	// Use a view pager?
	private CustomViewPager		viewPager;

	// Image matrix and size of view
	public Matrix				matrix;
	private float[]				matrixValues;
	/**
	 * Written in onMeasure; fitting and clamping read these, so both stay zero until the first
	 * measure.
	 */
	private int					viewWidth;
	private int					viewHeight;

	// Context
	private Context				context;

	/**
	 * Constructors
	 */

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {

		super
				.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		matrix = new Matrix();
		matrixValues = new float[9];
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);

		final GestureDetector simpleDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX,
					float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		});
		simpleDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float z = 1;
				// Near fit, a double tap zooms fivefold (1 becomes 5); otherwise z is the inverse
				// of the zoom, so 3 times 1/3 returns to fit.
				if (currentZoom <= 1.05) {
					z = 5;
				}
				else {
					z = 1 / currentZoom;
				}
				float prevZoom = currentZoom;
				currentZoom = currentZoom * z;
				if (currentZoom > maxZoom) {
					currentZoom = maxZoom;
					z = maxZoom;
				}
				else if (currentZoom < 1) {
					currentZoom = 1;
				}
				// Paging is allowed only near fit, so a swipe on a zoomed image pans instead of
				// paging.
				if (viewPager != null) {
					if (currentZoom <= 1.05) {
						viewPager.setPagingEnabled(true);
					}
					else {
						viewPager.setPagingEnabled(false);
					}
				}

				animateZoom(e.getX(), e.getY(), prevZoom, currentZoom, 500);
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// All detectors see each event before the switch, so a pinch sets ZOOM through
				// onScaleBegin and a double tap fires whatever the mode is.
				scaleDetector.onTouchEvent(event);
				simpleDetector.onTouchEvent(event);
				if (gestureDetector != null) {
					gestureDetector.onTouchEvent(event);
				}

				PointF curr = new PointF(event.getX(), event.getY());

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					startPoint.set(curr);
					downPoint.set(startPoint);
					touchMode = DRAG;
					break;

				case MotionEvent.ACTION_MOVE:
					if (touchMode == DRAG) {
						float deltaX = curr.x - startPoint.x;
						float deltaY = curr.y - startPoint.y;
						float scaleWidth = baseWidth * currentZoom;
						float scaleHeight = baseHeight * currentZoom;
						// On an axis where the zoomed image is no larger than the view, the delta
						// is dropped, so that axis stays where fixTranslation holds it.
						deltaX = centerIfFits(deltaX, viewWidth, scaleWidth);
						deltaY = centerIfFits(deltaY, viewHeight, scaleHeight);
						matrix.postTranslate(deltaX, deltaY);

						// Move image to swipe previous/ next image in viewpager
						boolean proceedToViewPager = false;
						// Paging state is read before fixTranslation, which may enable paging when
						// the pan hits an edge.
						if (viewPager != null && viewPager.isPagingEnabled()) {
							proceedToViewPager = true;
						}
						fixTranslation();

						if (viewPager != null && viewPager.isPagingEnabled()) {

							// If paging just became enabled, start a new gesture on the viewPager first
							if (!proceedToViewPager) {
								MotionEvent motionEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(),
										MotionEvent.ACTION_DOWN, event.getX(), event.getY(), event.getMetaState());
								viewPager.onTouchEvent(motionEvent);
							}

							viewPager.onTouchEvent(event);
						}
						startPoint.set(curr.x, curr.y);
					}
					break;

				case MotionEvent.ACTION_UP:
					touchMode = NONE;
					// Check if pinch point is close to original down point- on mouse up- perform a click
					float deltaX = Math.abs((curr.x - downPoint.x));
					float deltaY = Math.abs((curr.y - downPoint.y));
					if (deltaX < 3 && deltaY < 3) {
						performClick();
					}

					// Snap back image within view
					if (currentZoom < 1) {
						animateZoom(curr.x, curr.y, currentZoom, 1, 250);
					}
					if (currentZoom > 10) {
						animateZoom(viewWidth / 2, viewHeight / 2, currentZoom, 10, 250);
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// Clears the mode so the remaining finger does not pan after a pinch until the
					// next down event.
					touchMode = NONE;
					break;
				}

				setImageMatrix(matrix);
				invalidate();
				return true; // indicate event was handled
			}

		});
	}

	/**
	 * Maps the screen point through the inverted matrix to find the image point under it. Each
	 * posted frame then rebuilds the matrix so that this point stays at (x, y) while the zoom
	 * moves from fromZoom to toZoom. The accelerate-decelerate curve gives 0.5 at half the
	 * duration, so a zoom from 1 to 5 is at 3 midway.
	 */
	private void animateZoom(float x, float y, float fromZoom, float toZoom, int duration) {
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		final long startTime = System.currentTimeMillis();
		final int DEFAULT_ZOOM_TIME = duration;
		final float zoomStart = fromZoom;
		final float zoomEnd = toZoom;
		final float startX = x;
		final float startY = y;
		final float[] points = new float[] { startX, startY };
		Matrix invertMatrix = new Matrix();
		matrix.invert(invertMatrix);
		invertMatrix.mapPoints(points);
		final float savedIntrinsicWidth = intrinsicWidth;

		imageView.post(new Runnable() {
			@Override
			public void run() {

				// A changed intrinsic width means another image was fitted, so the stale animation
				// stops without touching the new matrix.
				if (savedIntrinsicWidth != intrinsicWidth) {
					return;
				}

				float t = (float) (System.currentTimeMillis() - startTime) / DEFAULT_ZOOM_TIME;
				if (t > 1f) {
					t = 1f;
				}
				float interpolatedRatio = interpolator.getInterpolation(t);

				float zoom = zoomStart + (zoomEnd - zoomStart) * interpolatedRatio;

				// Reset matrix and set zoom x, y, and zoom level
				matrix.reset();
				// Rebuilding from a reset matrix drops the fit margins; fixTranslation below
				// re-centers or clamps the result.
				matrix.postTranslate(-points[0], -points[1]);
				matrix.postScale(fitScale * zoom, fitScale * zoom);
				matrix.postTranslate(startX, startY);
				currentZoom = zoom;

				fixTranslation();
				imageView.setImageMatrix(matrix);
				// Reposts itself until t is clamped to 1, so the final frame lands exactly on
				// toZoom.
				if (t < 1f) {
					imageView.post(this);
				}
			}
		});
	}

	/**
	 * Returns the shift that brings the translation into range. When the image fits, the only
	 * allowed value is the centered offset; otherwise the range runs from viewDim - imageDim to 0.
	 * For example, with a view of 1000 and an image of 1500 the range is -500 to 0: -600 yields
	 * 100, 50 yields -50, and a value inside the range yields 0.
	 */
	float getTranslationDelta(float delta, float viewDim, float imageDim) {
		float outputDim = 0;
		float upperDim = 0;

		if (imageDim <= viewDim) {
			outputDim = (viewDim - imageDim) / 2;
			upperDim = outputDim;
		}
		else {
			outputDim = viewDim - imageDim;
			upperDim = 0;
		}

		if (delta < outputDim) {
			delta = -delta + outputDim;
		}
		else if (delta > upperDim) {
			delta = -delta + upperDim;
		}
		else {
			delta = 0;
		}

		return delta;
	}

	public void resetToFit() {
		fitToView(0, 0);
	}

	/**
	 * Resets the zoom to 1 even when no drawable can be fitted. The offsets shrink the fitting
	 * area, but centering uses the full view, and the matrix is replaced by a new instance.
	 */
	public void fitToView(int offsetWidth, int offsetHeight) {
		currentZoom = 1;
		Drawable drawable = getDrawable();

		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			return;
		}

		intrinsicWidth = drawable.getIntrinsicWidth();
		intrinsicHeight = drawable.getIntrinsicHeight();

		float scaleX = (float) (viewWidth - offsetWidth) / intrinsicWidth;
		float scaleY = (float) (viewHeight - offsetHeight) / intrinsicHeight;
		// The smaller ratio keeps both sides inside: a 1080 by 1920 view and a 4000 by 3000 image
		// give 0.27 and 0.64, so 0.27, with marginY 555 and marginX 0.
		fitScale = Math.min(scaleX, scaleY);

		int height = viewHeight;
		int width = viewWidth;
		matrix = new Matrix();
		matrix.setScale(fitScale, fitScale);

		float redundantYSpace = (float) height - (fitScale * intrinsicHeight);
		float redundantXSpace = (float) width - (fitScale * intrinsicWidth);

		marginY = redundantYSpace;
		marginX = redundantXSpace;
		marginY /= (float) 2;
		marginX /= (float) 2;
		matrix.postTranslate(marginX, marginY);
		baseWidth = width - (marginX * 2);
		baseHeight = height - (marginY * 2);
		setImageMatrix(matrix);
		fixTranslation();
	}

	float centerIfFits(float delta, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return 0;
		}
		return delta;
	}

	/**
	 * Moves the matrix back within the getTranslationDelta bounds. With a pager, paging is enabled
	 * when a horizontal correction was needed or the zoom is near fit.
	 */
	public void fixTranslation() {
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		float fixTransX = getTranslationDelta(transX, viewWidth, baseWidth * currentZoom);
		float fixTransY = getTranslationDelta(transY, viewHeight, baseHeight * currentZoom);
		if (viewPager != null) {
			if (fixTransX != 0 || currentZoom <= 1.05) {
				viewPager.setPagingEnabled(true);
			}
			else {
				viewPager.setPagingEnabled(false);
			}
		}
		if (fixTransX != 0 || fixTransY != 0) {
			matrix.postTranslate(fixTransX, fixTransY);
		}
	}

	public int getBitmapHeight() {
		return (int) (intrinsicHeight * fitScale);
	}

	public int getBitmapWidth() {
		return (int) (intrinsicWidth * fitScale);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int oldMeasuredWidth = viewWidth;
		int oldMeasuredHeight = viewHeight;
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Only a real size change re-fits the image, since onMeasure can run repeatedly.
		if (oldMeasuredWidth != viewWidth || oldMeasuredHeight != viewHeight) {
			// Reset base matrix- then reapply current zoom and translation to new fit scale
			float oldCurrentZoom = currentZoom;
			matrix.getValues(matrixValues);
			// Offset beyond the centered fit position, saved so it can be re-added after the fit
			// changes.
			float previousTranslateX = matrixValues[Matrix.MTRANS_X] - marginX;
			float previousTranslateY = matrixValues[Matrix.MTRANS_Y] - marginY;

			resetToFit();

			currentZoom = oldCurrentZoom;
			// Zoom is reapplied around the fitted image's top-left corner, the same origin the
			// saved offset was measured from.
			matrix.postScale(currentZoom, currentZoom, marginX, marginY);
			matrix.postTranslate(previousTranslateX, previousTranslateY);
			fixTranslation();
			setImageMatrix(matrix);
			invalidate();
		}
	}

	/**
	 * Clamps the running zoom to the minZoom to maxZoom range and recomputes the factor to match:
	 * at zoom 25 a factor of 1.5 would give 37.5, so the zoom becomes 30 and the matrix scales by
	 * 1.2.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			touchMode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			float origScale = currentZoom;
			currentZoom *= scaleFactor;

			if (currentZoom > maxZoom) {
				currentZoom = maxZoom;
				scaleFactor = maxZoom / origScale;
			}
			else if (currentZoom < minZoom) {
				currentZoom = minZoom;
				scaleFactor = minZoom / origScale;
			}

			if (viewPager != null) {
				if (currentZoom <= 1.05) {
					viewPager.setPagingEnabled(true);
				}
				else {
					viewPager.setPagingEnabled(false);
				}
			}

			// While either side still fits the view, the pinch pivots on the view center; once
			// both sides overflow, it pivots on the fingers.
			if (baseWidth * currentZoom <= viewWidth || baseHeight * currentZoom <= viewHeight) {
				matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
			}
			else {
				matrix.postScale(scaleFactor, scaleFactor,
						detector.getFocusX(), detector.getFocusY());
			}
			fixTranslation();
			return true;
		}
	}

	/**
	 * Set an additional gesture detector that receives this view's touch events
	 * 
	 * @param gestureDetector the detector, or null
	 */
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// With no previous drawable there is no state to carry over, so the new bitmap is only
		// fitted.
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
			super.setImageBitmap(bm);
			resetToFit();
			return;
		}

		// Snapshot
		float oldCurrentZoom = currentZoom;
		matrix.getValues(matrixValues);
		float previousTranslateX = matrixValues[Matrix.MTRANS_X] - marginX;
		float previousTranslateY = matrixValues[Matrix.MTRANS_Y] - marginY;
		// Aspect ratio and on-screen width of the old image, taken before resetToFit overwrites
		// the intrinsic size and the fit scale.
		float prevImageHeightRatio = (float) intrinsicHeight / (float) intrinsicWidth;
		float prevImageDisplayWidth = intrinsicWidth * fitScale;
		super.setImageBitmap(bm);
		resetToFit();

		currentZoom = oldCurrentZoom;
		float newImageHeightRatio = (float) intrinsicHeight / (float) intrinsicWidth;
		float imageDimRatio = prevImageHeightRatio - newImageHeightRatio;
		// Half the height difference between the old and new aspect ratios at the new fit width;
		// it shifts the zoom pivot vertically.
		float translateYRatio = (((float) intrinsicWidth * imageDimRatio) / (float) 2) * fitScale;
		// Zero marginY means the new image fills the height; it is refitted within the old
		// displayed width, and both the pivot shift and the zoom are restored.
		if (marginY == 0) {
			fitToView((int) ((float) viewWidth - prevImageDisplayWidth), 0);
			translateYRatio = (((float) intrinsicWidth * imageDimRatio) / (float) 2) * fitScale;
			currentZoom = oldCurrentZoom;
		}
		matrix.postScale(currentZoom, currentZoom, marginX, marginY - translateYRatio);
		matrix.postTranslate(previousTranslateX, previousTranslateY);
		fixTranslation();
		setImageMatrix(matrix);
		invalidate();
	}

	/**
	 * Also caps double-tap zoom, though ACTION_UP still animates any zoom above 10 down to 10.
	 */
	public void setMaxZoom(float max) {
		maxZoom = max;
	}

	public void setViewPager(CustomViewPager vp) {
		viewPager = vp;
	}

}
