/*
 * Image view that draws a translucent white rounded rectangle behind its image while selected, and
 * drops a recycled bitmap before drawing.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectImageView extends ImageView {

	Paint selectionPaint;
	RectF bounds;
	int mode;

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SelectImageView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		selectionPaint = new Paint();
		selectionPaint.setColor(Color.WHITE);
		selectionPaint.setAlpha(100);
		
		bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap throws, so such a drawable is cleared first.
		if (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap().isRecycled()) {
		    this.setImageDrawable(null);
		}
		
		if (this.isSelected()) {
			// Bounds are reset on each draw because the size is still zero when initPaint runs in
			// the constructor; drawing before super puts the highlight under the image.
			bounds.set(0, 0, this.getWidth(), this.getHeight());
			canvas.drawRoundRect(bounds, 4, 4, selectionPaint);
		}

		super.onDraw(canvas);
	}
}
