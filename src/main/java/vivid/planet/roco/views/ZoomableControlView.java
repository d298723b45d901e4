/*
 * Shows a Sprite model as a bitmap placed inside a ControlPaneView's controlsLayout, with an
 * overlay image while pressed, a green border while selected, and a label. Model value changes
 * reach it through ModelChangeListener, which posts them to the UI thread, where selectIndex
 * decodes the image resources for that index. zoomIn and zoomOut change the model's width and
 * height within limits, while increaseLevel and decreaseLevel change its rotation; each then
 * rescales from the kept raw bitmaps and recomputes layout params from the model's x and y. Unless
 * read-only, construction registers the Worker model or its route complexes; release recycles
 * every bitmap and detaches the model listener.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.Refreshable;
import vivid.planet.roco.model.ChangeListener;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.Worker;

/**
 * <p>
 * allows to zoom
 * </p>
 * 
 * 
 * 
 */
public final class ZoomableControlView extends View implements Refreshable {

	Paint borderPaint;
	Paint bitmapPaint;
	/**
	 * rawBitmap keeps the decoded resource so every rescale starts from it; scaledBitmap is the
	 * copy sized for the pane, and it is the one that gets drawn.
	 */
	Bitmap scaledBitmap;
	Bitmap rawBitmap;

	/**
	 * Image shown in place of the main one while the view is pressed; it has a raw and a scaled
	 * form like the main bitmap.
	 */
	Bitmap rawOverlay;
	Bitmap scaledOverlay;

	Paint overlayTextPaint;
	/**
	 * Set to the model's value count in the constructor.
	 */
	int currentIndex;
	float textSize;
	private Sprite model;
	/**
	 * Upper and lower limits on the converted width that zoomIn and zoomOut check before changing
	 * the model.
	 */
	private static double maxScale = 5d;
	private static double minScale = 0.5d;
	/**
	 * Fraction by which zoomIn and zoomOut change the model's width, so 100 becomes 110 or 90.
	 */
	double zoomRatio = .1d;
	/**
	 * Fraction applied to the model's height in the same zoom steps.
	 */
	double zoomStep = .1d;
	/**
	 * Amount that increaseLevel adds to, and decreaseLevel subtracts from, the model's rotation.
	 */
	float zoomDelta = 5f;

	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, onDraw shows the
	 * overlay.
	 */
	boolean pressed = false;
	/**
	 * Added to the model in the constructor; removed in release and in onDetachedFromWindow.
	 */
	ChangeListener modelListener = new ModelChangeListener(this);
	/**
	 * When true, the view registers no workers, ignores presses, and always passes true to
	 * formatLabel.
	 */
	boolean readOnly;

	/**
	 * ZoomableControlView
	 * 
	 * @param paramContext
	 * @param paramModelObject
	 * @param paramControlPaneView
	 * @param paramBoolean
	 */
	public ZoomableControlView(Context paramContext, Sprite paramModelObject, ControlPaneView paramControlPaneView, boolean paramBoolean) {
		super(paramContext);
		readOnly = paramBoolean;
		// Only editable views register a Worker model; for a TurnoutRoute, the complex of each of
		// its links is registered instead.
		if (!readOnly && paramModelObject instanceof Worker)
			((Worker) paramModelObject).register();
		if (!readOnly && paramModelObject instanceof TurnoutRoute)
			for (TurnoutRouteToComplex ce : (Vector<TurnoutRouteToComplex>) ((TurnoutRoute) paramModelObject).getComplexLinks())
				ce.getComplex().register();
		model = paramModelObject;
		// The listener is added before any null check, so the model must not be null.
		model.addListener(modelListener);

		View controlsLayout = paramControlPaneView.controlsLayout;
		int minLen;
		int maxRes;
		int minRes;
		// The reference resolution comes from the pane model's image size when it has an image,
		// and otherwise from the display; minLen is the shorter side of controlsLayout.
		if (paramControlPaneView.getModel().hasImage()) {
			minRes = Math.min(paramControlPaneView.getModel().getWidth().intValue(), paramControlPaneView.getModel().getHeight().intValue());
			maxRes = Math.max(paramControlPaneView.getModel().getWidth().intValue(), paramControlPaneView.getModel().getHeight().intValue());
			Math.max(controlsLayout.getHeight(), controlsLayout.getWidth());
			minLen = Math.min(controlsLayout.getHeight(), controlsLayout.getWidth());
		} else {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			maxRes = Math.max(display.getHeight(), display.getWidth());
			minRes = Math.min(display.getHeight(), display.getWidth());
			Math.max(controlsLayout.getHeight(), controlsLayout.getWidth());
			minLen = Math.min(controlsLayout.getHeight(), controlsLayout.getWidth());
		}
		final double layoutSize = minLen;
		final double screenSize = minRes;
		super.setDrawingCacheEnabled(true);
		if (model != null) {
			// The starting images are the ones at index getMaxValue; the main resource id must be
			// non-negative, and the overlay id positive, to be decoded.
			int valueIndex = model.getMaxValue();
			int v = model.getValueAt(valueIndex);
			int vfor = model.getValueFor(valueIndex);
			if (v >= 0) {
				rawBitmap = BitmapFactory.decodeResource(getContext().getResources(), v, new BitmapFactory.Options());
				if (rawBitmap != null) {
					// scaleBitmap receives the shorter layout side and the shorter reference side;
					// the overlay goes through scaleBitmapDp instead.
					scaledBitmap = model.scaleBitmap(rawBitmap, layoutSize, screenSize);
				}
			}
			if (vfor > 0) {
				rawOverlay = BitmapFactory.decodeResource(getContext().getResources(), vfor, new BitmapFactory.Options());
				if (rawOverlay != null) {
					scaledOverlay = model.scaleBitmapDp(rawOverlay, layoutSize, screenSize);
				}
			}
		}
		borderPaint = new Paint();
		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(0xFF00FF00);
		borderPaint.setStrokeWidth(4);
		borderPaint.setStyle(Paint.Style.STROKE);

		bitmapPaint = new Paint();
		bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		overlayTextPaint = new Paint();
		overlayTextPaint.setColor(Color.WHITE);
		overlayTextPaint.setStrokeWidth(1);
		overlayTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		overlayTextPaint.setTextAlign(Paint.Align.LEFT);
		overlayTextPaint.setAntiAlias(true);
		updateTextSize();
		currentIndex = model.getValueCount();
		// Layout params depend on scaledBitmap, so they are computed last; without a scaled bitmap
		// the view falls back to 50 by 50.
		super.setLayoutParams(computeLayoutParams(controlsLayout.getHeight(), controlsLayout.getWidth(), maxRes, minRes));
	}

	/**
	 * computeLayoutParams
	 * 
	 * @param controlViewHeight
	 * @param controlViewWidth
	 * @param maxRes
	 * @param minRes
	 * @return
	 */
	public final RelativeLayout.LayoutParams computeLayoutParams(double controlViewHeight, double controlViewWidth, double maxRes, double minRes) {
		RelativeLayout.LayoutParams params = null;
		if (model != null && scaledBitmap != null) {
			params = new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());

			// The size is the scaled bitmap's. Model x is scaled by width/minRes and y by
			// height/maxRes: width 540, minRes 1080 and x 200 give a leftMargin of 100.
			int margin1 = (int) ((controlViewWidth / minRes) * (model.getX()));
			params.leftMargin = margin1;
			int margin2 = (int) (model.getY() * (controlViewHeight / maxRes));
			params.topMargin = margin2;
		} else {
			// Without a model or a scaled bitmap, the view gets a fixed 50 by 50 size and no
			// margins.
			params = new RelativeLayout.LayoutParams(50, 50);
		}
		return params;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Read-only views skip the pressed state but still pass the event to the superclass, so
		// click handling goes on.
		if (!readOnly) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = true;
				invalidate();
			} else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP || paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				pressed = false;
				invalidate();
			}
		}
		return super.onTouchEvent(paramMotionEvent);
	}

	@Override
	public final void refresh() {
		// Forwards the refresh to the model only when the model is itself Refreshable.
		if (model instanceof Refreshable)
			((Refreshable) model).refresh();
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Keeps model changes from posting selectIndex to a view that is no longer attached.
		if (model != null)
			model.removeListener(modelListener);
		super.onDetachedFromWindow();
	}

	private void updateTextSize() {
		// The text size is a tenth of the scaled height, clamped to the dimen range: height 300
		// gives 30, which is cut to max if max is smaller. Without a usable bitmap, textSize keeps
		// its previous value.
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			float f1 = scaledBitmap.getHeight() / 10f;
			float min = getResources().getDimensionPixelSize(R.dimen.controlview_textsize_min);
			float max = getResources().getDimensionPixelSize(R.dimen.controlview_textsize_max);
			float f2 = Math.min(Math.max(min, f1), max);
			this.textSize = f2;
		}
	}

	/**
	 * selectIndex
	 * 
	 * @param paramInt
	 */
	public final void selectIndex(int paramInt) {
		// Reached on the UI thread through ModelChangeRunnable.
		model.isSupported(paramInt);
		int valueForValue = model.getValueAt(paramInt);
		int overValueForValue = model.getValueFor(paramInt);
		// A negative resource id leaves both images and the display unchanged.
		if (valueForValue >= 0) {
			if (rawBitmap != null && !rawBitmap.isRecycled())
				rawBitmap.recycle();
			rawBitmap = BitmapFactory.decodeResource(getContext().getResources(), valueForValue, new BitmapFactory.Options());
			scaledBitmap = model.fitBitmapTo(rawBitmap, scaledBitmap);
			// The overlay is replaced only for a positive id; otherwise the previous overlay
			// stays.
			if (overValueForValue > 0) {
				if (rawOverlay != null && !rawOverlay.isRecycled())
					rawOverlay.recycle();
				rawOverlay = BitmapFactory.decodeResource(getContext().getResources(), overValueForValue, new BitmapFactory.Options());
				if (rawOverlay != null) {
					scaledOverlay = model.fitBitmapKeep(rawOverlay, scaledOverlay);
				}
			}
			invalidate();
		}
	}

	@Override
	public final Bitmap getDrawingCache() {
		// Returns a bitmap made from scaledBitmap rather than the view's own cache. It is null
		// when there is no scaled bitmap, or on OutOfMemoryError after a long toast.
		Bitmap localBitmap = null;
		try {
			if (this.scaledBitmap != null)
				localBitmap = Bitmap.createBitmap(this.scaledBitmap);
		} catch (OutOfMemoryError localOutOfMemoryError) {
			Toast.makeText(getContext(), "OutOfMemoryError, getDrawingCache()->createBitmap", Toast.LENGTH_LONG).show();
		}
		return localBitmap;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Recycled bitmaps are skipped because drawing one throws; after release, only the border
		// and the label are drawn.
		if (pressed && scaledOverlay != null && !scaledOverlay.isRecycled()) {
			canvas.drawBitmap(scaledOverlay, 0, 0, bitmapPaint);
		} else if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			canvas.drawBitmap(scaledBitmap, 0, 0, bitmapPaint);
		}

		if (isSelected()) {
			// An inset of 2 keeps the 4 px stroke, which is centred on the rectangle, inside the
			// view: it spans 0 to 4 at each edge.
			canvas.drawRect(2, 2, this.getWidth() - 2, this.getHeight() - 2, borderPaint);
		}

		overlayTextPaint.setTextSize(textSize);
		// The label includes the address when the view is read-only or when the global
		// show-address setting is on.
		boolean showLabel = readOnly || GlobalData.getInstance(getContext()).isShowAddress();
		if (model.getAlignment() == Sprite.alignLeftTop) {
			// The baseline at the text size puts the text just below the top edge.
			canvas.drawText(model.formatLabel(showLabel), 0, overlayTextPaint.getTextSize(), overlayTextPaint);
		} else if (model.getAlignment() == Sprite.alignCenter) {
			String text = model.formatLabel(showLabel);
			Rect bounds = new Rect();
			overlayTextPaint.getTextBounds(text, 0, text.length(), bounds);

			// bounds.top is negative (above the baseline), so subtracting half of it moves the
			// baseline down to centre the text: width 200, right 80, height 100 and top -20 give
			// 60, 60. Other alignments draw no label.
			canvas.drawText(text, getWidth() / 2 - bounds.right / 2, getHeight() / 2 - bounds.top / 2, overlayTextPaint);
		}

		super.onDraw(canvas);

	}

	private void rescaleForTarget(ControlPaneView view) {
		double widthOfModel = model.getWidth();
		double heighOfModel = model.getHeight();
		// A non-positive width or height is replaced by getDefaultValue and getValueCount before
		// rescaling.
		if (widthOfModel <= 0 || heighOfModel <= 0) {

			model.setWidth2(model.getDefaultValue());
			model.setHeight2(model.getValueCount());
		}

		View controlsLayout = view.controlsLayout;
		int maxRes;
		int minRes;
		// With a pane image, minRes and maxRes are that image's width and height as they stand, in
		// no order; otherwise they are the display's shorter and longer sides.
		if (view.getModel().hasImage()) {
			minRes = view.getModel().getWidth();
			maxRes = view.getModel().getHeight();
		} else {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() > display.getHeight()) {
				minRes = display.getHeight();
				maxRes = display.getWidth();
			} else {
				minRes = display.getWidth();
				maxRes = display.getHeight();
			}
		}

		if (model != null && controlsLayout != null) {
			if (rawBitmap != null) {
				controlsLayout.getHeight();
				// Every rescale starts from the raw bitmap with the layout width and minRes, so
				// repeated zooms never rescale an already scaled copy.
				Bitmap temp = model.scaleBitmap(rawBitmap, controlsLayout.getWidth(), minRes);

				// The old scaled copy is recycled unless it is the same object as the raw bitmap,
				// which later rescales still read.
				if (scaledBitmap != null && scaledBitmap != rawBitmap) {
					scaledBitmap.recycle();
				}
				scaledBitmap = temp;
			}
			if (rawOverlay != null) {
				controlsLayout.getHeight();
				Bitmap temp = model.scaleBitmap(rawOverlay, controlsLayout.getWidth(), minRes);

				if (scaledOverlay != null && scaledOverlay != rawOverlay) {
					scaledOverlay.recycle();
				}
				scaledOverlay = temp;
			}
		}
		// Text size and layout params follow the new bitmap size.
		updateTextSize();
		this.setLayoutParams(computeLayoutParams(controlsLayout.getHeight(), controlsLayout.getWidth(), maxRes, minRes));
	}

	/**
	 * Does the same rescale as rescaleForTarget but does not correct a non-positive model size;
	 * used after rotation changes.
	 */
	private void rescaleForDisplay(ControlPaneView view) {

		View controlsLayout = view.controlsLayout;
		int maxRes;
		int minRes;
		if (view.getModel().hasImage()) {
			minRes = view.getModel().getWidth();
			maxRes = view.getModel().getHeight();
		} else {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			if (display.getWidth() > display.getHeight()) {
				minRes = display.getHeight();
				maxRes = display.getWidth();
			} else {
				minRes = display.getWidth();
				maxRes = display.getHeight();
			}
		}

		if (model != null && controlsLayout != null) {
			if (rawBitmap != null) {
				controlsLayout.getHeight();
				Bitmap temp = model.scaleBitmap(rawBitmap, controlsLayout.getWidth(), minRes);

				if (scaledBitmap != null && scaledBitmap != rawBitmap) {
					scaledBitmap.recycle();
				}
				scaledBitmap = temp;
			}
			if (rawOverlay != null) {
				controlsLayout.getHeight();
				Bitmap temp = model.scaleBitmap(rawOverlay, controlsLayout.getWidth(), minRes);

				if (scaledOverlay != null && scaledOverlay != rawOverlay) {
					scaledOverlay.recycle();
				}
				scaledOverlay = temp;
			}
		}
		updateTextSize();
		this.setLayoutParams(computeLayoutParams(controlsLayout.getHeight(), controlsLayout.getWidth(), maxRes, minRes));
	}

	/**
	 * release
	 */
	public final void release() {
		// Each bitmap is recycled once and nulled, and the isRecycled checks also cover a scaled
		// bitmap that is the raw one. After release the view draws no image, and the model no
		// longer notifies it.
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		if (rawBitmap != null && !rawBitmap.isRecycled()) {
			rawBitmap.recycle();
			rawBitmap = null;
		}

		if (scaledOverlay != null && !scaledOverlay.isRecycled()) {
			scaledOverlay.recycle();
			scaledOverlay = null;
		}

		if (rawOverlay != null && !rawOverlay.isRecycled()) {
			rawOverlay.recycle();
			rawOverlay = null;
		}
		model.removeListener(modelListener);
	}

	/**
	 * decreaseLevel
	 * 
	 * @param view
	 */
	public final void decreaseLevel(ControlPaneView view) {
		// Rotation drops by zoomDelta, so 30 becomes 25, and the bitmaps are rescaled from the raw
		// copies.
		model.setRotation(model.getRotation() - zoomDelta);
		rescaleForDisplay(view);
	}

	/**
	 * zoomIn
	 * 
	 * @param view
	 */
	public final void zoomIn(ControlPaneView view) {
		double temp = model.getWidth();
		// The width grows by zoomRatio: 100 becomes 110.
		double newWidth = temp + model.getWidth() * zoomRatio;

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (view.getModel().hasImage()) {
			// With a pane image, the new width as a share of the pane image width is multiplied by
			// the display's shorter side, then converted with cmToPixels; if the result is above
			// maxScale, the step is refused and the model stays unchanged.
			double newInch = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			newInch = newInch * (newWidth / view.getModel().getWidth().intValue());
			newInch = Utils.cmToPixels(newInch, wm);
			if (newInch > maxScale)
				return;
			model.setWidth2(newWidth);
			// The height grows by zoomStep, so 50 becomes 55.
			model.setHeight2(model.getHeight() + model.getHeight() * zoomStep);
		} else {
			// Without a pane image, the new width itself is converted and checked.
			double newInch = Utils.cmToPixels(newWidth, wm);
			if (newInch > maxScale)
				return;
			model.setWidth2(newWidth);
			model.setHeight2(model.getHeight() + model.getHeight() * zoomStep);

		}
		rescaleForTarget(view);
	}

	/**
	 * zoomOut
	 * 
	 * @param view
	 */
	public final void zoomOut(ControlPaneView view) {
		// The width shrinks by zoomRatio: 110 becomes 99, so a zoomIn followed by a zoomOut does
		// not restore 100.
		double newWidth = model.getWidth() - model.getWidth() * zoomRatio;

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (view.getModel().hasImage()) {
			double newInch = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
			newInch = newInch * (newWidth / view.getModel().getWidth().intValue());
			newInch = Utils.cmToPixels(newInch, wm);
			// A step that would fall below minScale is refused, and the model stays unchanged.
			if (newInch < minScale)
				return;
			model.setWidth2(newWidth);
			model.setHeight2(model.getHeight() - model.getHeight() * zoomStep);
		} else {
			double newInch = Utils.cmToPixels(newWidth, wm);
			if (newInch < minScale)
				return;
			model.setWidth2(newWidth);
			model.setHeight2(model.getHeight() - model.getHeight() * zoomStep);
		}
		rescaleForTarget(view);
	}

	/**
	 * increaseLevel
	 * 
	 * @param view
	 */
	public final void increaseLevel(ControlPaneView view) {
		// Rotation rises by zoomDelta, then the bitmaps are rescaled from the raw copies.
		model.setRotation(model.getRotation() + zoomDelta);
		rescaleForDisplay(view);
	}

	/**
	 * selectedModel
	 * 
	 * @return
	 */
	public final Sprite getModel() {
		return model;
	}

}
