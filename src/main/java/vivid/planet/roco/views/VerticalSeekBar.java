/*
 * A SeekBar that is drawn and touched vertically. Measure specs and sizes are swapped, so the
 * superclass lays out a horizontal bar along the view's height, and onDraw rotates the canvas by
 * -90° so that this bar appears upright. A speed mask image, scaled to the view, is drawn over the
 * track, and the progress is printed near the top through a format string resource. Touch height
 * maps directly to progress, with the top at max.
 */
package vivid.planet.roco.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import vivid.planet.roco.R;

public class VerticalSeekBar extends SeekBar {
	int textColor = Color.WHITE;
	float textSize = -1;

	private OnSeekBarChangeListener progressListener;
	TextPaint textPaint = new TextPaint();
	int frameCount = 0;
	Bitmap mask;
	Activity activity = null;
	
	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context instanceof Activity){
			this.activity = (Activity) context;
		}
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(context instanceof Activity){
			this.activity = (Activity) context;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Width and height go to the superclass swapped, so it sizes its horizontal track to the
		// view's height; the mask is then rebuilt for the new size.
		super.onSizeChanged(h, w, oldh, oldw);
		buildMask();
	}

	private void buildMask() {
		Bitmap maskResized;
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.rocoz21_speed_mask);
		float maskwidth = getWidth();
		float maskheight = getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(90f, 0, 0);
		maskResized = Bitmap.createScaledBitmap(mask, (int) maskwidth, (int) maskheight, true);
		// The 90° rotation cancels the -90° canvas rotation in onDraw: the result is h wide and w
		// tall, and drawn at 0,0 in the rotated frame it covers the view upright.
		this.mask = Bitmap.createBitmap(maskResized, 0, 0, (int) maskwidth, (int) maskheight, matrix, true);
	}

	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures as a horizontal bar with swapped specs, then swaps the result back, so a 40 by
		// 400 slot gives a view 40 wide and 400 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onDraw(Canvas c) {
		frameCount++;
		// textSize starts at -1 as a not-yet-set marker, so this setup, including the extra 20 px
		// of right padding, runs only on the first draw.
		if (this.textSize < 0) {
			final int paddingBottom = getPaddingBottom();
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 20, paddingBottom);
			this.textSize = 20;
			this.textPaint.setTextSize(this.textSize);
			this.textPaint.setAntiAlias(true);
			this.textPaint.setColor(this.textColor);
			this.textPaint.setTextAlign(Paint.Align.CENTER);
		}

		// rotate canvas
		c.rotate(-90);
		// The shift by -getHeight() makes x=0 of the rotated frame the view's bottom edge, so the
		// bar runs from bottom to top.
		c.translate(-getHeight(), 0);
		super.onDraw(c);

		// In the layout editor the mask is rebuilt on every draw.
		if (this.isInEditMode())
			buildMask();
		c.drawBitmap(this.mask, 0, 0, null);

		// rotate canvas
		c.rotate(90);
		// The net transform here is a shift down by getHeight(), so a y of -getHeight() plus
		// textSize lands textSize px below the top; with a text size of 20, the baseline is at 20,
		// centred horizontally.
		c.drawText(String.format(getResources().getString(R.string.view_speedbar_speedunit), this.getProgress()), getWidth() / 2, -1 * getHeight() + this.textSize, this.textPaint);

		c.rotate(-90);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// 0..max - value
				setProgress(getMax() - (int) (getMax() * event.getY() / (getHeight() - getPaddingTop())));
				if (this.progressListener != null)
					this.progressListener.onProgressChanged(this, getProgress(), true);
				// Re-runs the swapped superclass sizing and rebuilds the mask for the new
				// progress.
				this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
				break;

		}
		// While enabled, every event is consumed, including actions not handled above; a disabled
		// bar consumes none.
		return true;
	}
}
