/*
 * Draws a vertical speed slider from two images: a lit one below a moving boundary and an unlit
 * one above it, with the speed text on top. Touches in the middle band of the width become a speed
 * from 0 to maxSpeed, which goes to the SpeedbarValueListener. updateSpeed turns an incoming
 * XpressNet message into a fraction of full speed and posts it to the UI thread. The unscaled
 * images sit in static fields shared by every instance; each instance keeps copies scaled to its
 * track, rebuilt in updateLayoutRects on layout and size changes. The boundary is scrollOffset, in
 * pixels down from the top of the track, so 0 is full speed and the track height is stopped.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Date;

import vivid.planet.roco.R;
import vivid.planet.roco.ResourceIds;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;

public class Speedbar extends View {

	private int maxSpeed = 100;

	/**
	 * Defaults only; init replaces all four with the view's real padding.
	 */
	int topPadding = 50;
	int bottomPadding = 25;
	int leftPadding = 25;
	int rightPadding = 25;
	Rect dstRect;
	Rect srcRect;
	Paint bitmapPaint;
	
	float touchDownX;
	float touchDownY;
	/*
	 * Defines the % of the view-width to be inactive on each edge.
	 */
	double leftZone = .15;
	double rightZone = .15;
	
	float textY = 10;
	float textSize = 10;
	int textColor;
	boolean isDragging;
	
	/**
	 * Negative means not yet placed; the first updateLayoutRects sets it to the full scaled
	 * height, which is the stopped position.
	 */
	float scrollOffset = -1;
	
	boolean inEdgeZone = false;
	char displayMode;

	Paint textPaint;
	String speedText;
	
	String speedUnit;
	int speedLevel;
	
	private SpeedbarValueListener speedListener;
	/**
	 * Shared by all Speedbar instances; recycleBitmaps recycles and nulls them, and the next init
	 * decodes them again.
	 */
	static Bitmap onBitmap;
	static Bitmap offBitmap;
	Bitmap scaledOnBitmap;
	Bitmap scaledOffBitmap;
	
	/**
	 * Counts touch events since the last listener notification and is reset to 0 whenever one is
	 * sent.
	 */
	int touchCount;
	
	Date lastTouchTime;


	public Speedbar(Context context) {
		super(context);
		init();
	}

	public Speedbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before init so that textSize and textColor reach textPaint; the
		// one-argument constructor skips this and keeps the defaults of 10 and color 0.
		readAttributes(attrs);
		init();
	}

	public Speedbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		init();
	}

	private void init() {
		speedText = "";

		// The view's padding replaces the field defaults and is used by every layout, drawing and
		// touch computation below.
		topPadding = getPaddingTop();
		leftPadding = getPaddingLeft();
		rightPadding = getPaddingRight();
		bottomPadding = getPaddingBottom();

		srcRect = new Rect();
		dstRect = new Rect();

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		
		// Tablet layouts get their own image pair; whichever pair is decoded first stays in the
		// static fields for all later instances.
		if (Utils.getLayoutType((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)) == Utils.tabletLayout) {
			if (Speedbar.offBitmap == null) {
				Speedbar.offBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.accelerator_off_tablet);
			}
			if (Speedbar.onBitmap == null) {
				Speedbar.onBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.accelerator_on_tablet);
			}
		} else {
			if (Speedbar.offBitmap == null) {
				Speedbar.offBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.accelerator_off);
			}
			if (Speedbar.onBitmap == null) {
				Speedbar.onBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.accelerator_on);
			}
		}
	}
	
	/**
	 * Recycles the shared images and nulls them so the next init reloads them; the scaled copies
	 * are recycled but stay referenced, and onDraw skips any copy that is recycled.
	 */
	public final void recycleBitmaps(){
		if ((Speedbar.offBitmap != null) && !Speedbar.offBitmap.isRecycled()){
			Speedbar.offBitmap.recycle();
			Speedbar.offBitmap = null;
		}
		if ((Speedbar.onBitmap != null) && !Speedbar.onBitmap.isRecycled()){
			Speedbar.onBitmap.recycle();
			Speedbar.onBitmap = null;
		}
		if ((scaledOffBitmap != null) && !scaledOffBitmap.isRecycled()){
			scaledOffBitmap.recycle();
		}
		if ((scaledOnBitmap != null) && !scaledOnBitmap.isRecycled()){
			scaledOnBitmap.recycle();
		}
	}

	private void readAttributes(AttributeSet attrs) {
		// Index 0 sets the text Y position, 1 the text size and 2 the text color, by position in
		// ResourceIds.resourceIds; any other index is ignored.
		final TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResourceIds.resourceIds);
		final int N = attributes.getIndexCount();

		int value;
		for (int i = 0; i < N; i++) {
			value = attributes.getIndex(i);
			switch (value) {
			case 0:
				textY = attributes.getDimension(value, textY);
				break;
			case 1:
				textSize = attributes.getDimension(value, textSize);
				break;
			case 2:
				textColor = attributes.getColor(value, 0);
				break;
			}
		}
		
		attributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// A size of 0 on one axis is derived from the other so the image keeps its aspect ratio.
		// Example: height 420 with 20 px of vertical padding leaves 400; an image 100 wide and 800
		// tall gives 400 / 800 * 100 = 50, plus the horizontal padding. onBitmap must already be
		// decoded here.
		if (desiredWidth <= 0) {
			// Match image-size
			desiredWidth = (int) (((double) (desiredHeight - bottomPadding - topPadding) / (double) onBitmap.getHeight()) * onBitmap
					.getWidth())
					+ leftPadding + rightPadding;
		} else if (desiredHeight <= 0) {
			// Match image-size
			desiredHeight = (int) (((double) (desiredWidth - leftPadding - rightPadding) / (double) onBitmap.getWidth()) * onBitmap
					.getHeight())
					+ bottomPadding + topPadding;
		}
		setMeasuredDimension(desiredWidth, desiredHeight);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		updateLayoutRects();
	}
	
	private void updateLayoutRects(){

		// The scaled images are exactly track-sized, so a row in the source image and the same row
		// of the track are the same pixel offset.
		int scaleWidth = getWidth() - leftPadding - rightPadding;
		int scaleHeight = getTrackHeight();
		// Scaled copies are made while the field is null or the size has changed. Width and
		// track height must be positive or createScaledBitmap throws.
		if(scaledOnBitmap == null || (onBitmap != null && (scaledOnBitmap.getWidth() != scaleWidth
				|| scaledOnBitmap.getHeight() != scaleHeight))) {
			scaledOnBitmap = Bitmap.createScaledBitmap(onBitmap, scaleWidth,
					scaleHeight, true);
		}
		if(scaledOffBitmap == null || (offBitmap != null && (scaledOffBitmap.getWidth() != scaleWidth
				|| scaledOffBitmap.getHeight() != scaleHeight))) {
			scaledOffBitmap = Bitmap.createScaledBitmap(offBitmap, scaleWidth, scaleHeight,
					true);
		}
		
		if(scrollOffset < 0) {
			scrollOffset = scaledOnBitmap.getHeight();
		}
		
		// Only the horizontal and bottom edges are fixed here; onDraw sets the top and bottom of
		// both rects on every frame from scrollOffset.
		srcRect.bottom = scaledOnBitmap.getHeight();
		srcRect.left = 0;
		srcRect.right = scaledOnBitmap.getWidth();
		dstRect.bottom = getHeight() - bottomPadding;
		dstRect.left = leftPadding;
		dstRect.right = getWidth() - rightPadding;
	}

	/**
	 * Draws the speed bar and the current speed text.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (!this.isInEditMode()) {
			// The lit image is drawn from row scrollOffset down to the track bottom. Example: with
			// a track of 300 and scrollOffset 120, lit rows 120 to 300 show, and the unlit rows 0
			// to 120 are drawn above them.
			srcRect.top = (int) scrollOffset;
			srcRect.bottom = scaledOnBitmap.getHeight();
			dstRect.top = (int) scrollOffset + topPadding;
			dstRect.bottom = getHeight() - bottomPadding;
			if (!scaledOnBitmap.isRecycled()){
				canvas.drawBitmap(scaledOnBitmap, srcRect, dstRect, bitmapPaint);
			}

			srcRect.top = 0;
			srcRect.bottom = (int) scrollOffset;
			dstRect.top = topPadding;
			dstRect.bottom = (int) scrollOffset + topPadding;
			if (!scaledOffBitmap.isRecycled()){
				canvas.drawBitmap(scaledOffBitmap, srcRect, dstRect, bitmapPaint);
			}

			// Cleared on every frame; onTouchEvent sets it again for each touch it handles.
			isDragging = false;
			canvas.drawText(speedText, getWidth() / 2, textY, textPaint);
			super.onDraw(canvas);
		} else {
			// In the layout editor only the whole lit image and a placeholder text are drawn.
			canvas.drawBitmap(scaledOnBitmap, leftPadding, topPadding, bitmapPaint);
			canvas.drawText("XXX km/h", getWidth() / 2, textY, textPaint);
			super.onDraw(canvas);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateLayoutRects();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchCount++;

		// The down event decides for the whole gesture whether it is an edge touch. Example: width
		// 200 with both zones at 0.15 makes x below 30 or above 170 an edge touch, which is handed
		// to View.onTouchEvent until the up.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchTime = null;
			touchDownX = ev.getX();
			touchDownY = ev.getY();

			double width = getWidth();
			if ((touchDownX < (width * leftZone))
					|| (touchDownX > (width * (1 - rightZone)))) {
				inEdgeZone = true;
			} else {
				inEdgeZone = false;
			}
		} else if ((ev.getAction() == MotionEvent.ACTION_UP) && inEdgeZone) {
			inEdgeZone = false;
			return super.onTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			double deltaX = (touchDownX - ev.getX());
			double deltaY = (touchDownY - ev.getY());

			double width = getWidth();
			if ((Math.abs(deltaX) > Math.abs(deltaY))) {
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
				}
			}
		}

		if(inEdgeZone){
			return super.onTouchEvent(ev);
		}else{
			// y is measured from the top of the track; when a listener is set it is clamped to 0
			// through the track height.
			float y = ev.getY() - topPadding;

			isDragging = true;

			if (speedListener != null) {
				if (y < 0) {
					y = 0;
				} else if (y > getTrackHeight()) {
					y = getTrackHeight();
				}
				// Speed grows upward: round((trackHeight - y) * maxSpeed / trackHeight). Example:
				// track 300, maxSpeed 100 and y 75 give round(225 * 0.333...) = 75.
				double stepP = (double) maxSpeed / (double) getTrackHeight();
				int selectedSpeed = (int) Math.round((double) (getTrackHeight() - y)
						* stepP);

				RocoCentral rocoCentral = RocoCentral.getInstance(false);
				// Without a connected central the bar moves at once; when connected, the display
				// is left to updateSpeed and the value the central reports.
				if ((rocoCentral == null) || !rocoCentral.isConnected()) {
					showSpeed(selectedSpeed);
				}

				Date now = new Date();
				// ACTION_DOWN clears lastTouchTime, so the first event of a gesture is always
				// forwarded. A later move within 100 ms of the last notification is not; an up
				// is always forwarded.
				if((lastTouchTime == null) 
						|| (ev.getAction() == MotionEvent.ACTION_UP)
						|| (now.getTime() - lastTouchTime.getTime() >= 100)) {
					// Update at least 100ms apart.
					touchCount = 0;
					speedListener.onValueChanged(selectedSpeed, true);
					lastTouchTime = new Date();
					invalidate();

				    // True is returned only when the listener was notified; throttled moves and
				    // touches with no listener fall through to View.onTouchEvent.
				    return true;
				}
			}
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Height of the band between top and bottom padding in which the images are drawn and touches
	 * are mapped.
	 */
	private int getTrackHeight() {
		return (getHeight() - bottomPadding - topPadding);
	}

	/**
	 * Update the speedometer from what is sent to the scale.
	 */
	public final void updateSpeed(XpressNetMessage message) {
		// If either decode gives null, the message carries no usable speed and the bar is left
		// unchanged.
		Integer speedValue = PacketCodec.decodeSpeedValue(message);
		Integer step = PacketCodec.decodeSpeedStep(message);

		if ((speedValue == null) || (step == null)){
			return;
		}

		speedLevel = step.intValue();
		// The sign is dropped, so both directions fill the bar the same way.
		if (speedValue.intValue() < 0) {
			speedValue = Integer
					.valueOf(-speedValue.intValue());
		}
		// Calculate as a %-value of the maximum speed for this step level.
		double speed = ((double) speedValue.intValue() / SpeedValue
				.maxSpeedForLevel(speedLevel));
		// The fraction, e.g. a value of 14 against a level maximum of 28 giving 0.5, goes to a
		// SpeedbarUpdater posted to the view so it is applied on the UI thread.
		this.post(new SpeedbarUpdater(this, speed));
	}

	public final void setDisplayMode(char displayMode) {
		this.displayMode = displayMode;
	}

	public final int getMaxSpeed() {
		return maxSpeed;
	}

	public final void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/**
	 * Set the speedometer top move to the correct value on the speedometer.
	 */
	public final void showSpeed(int speed) {

		// With no unit set, the text is the bare number.
		if (speedUnit != null) {
			String speedString;
			if (speedUnit.equals(SpeedValue.UNIT_KMH)) {
				speedString = String.format(getResources().getString(
						R.string.view_speedbar_speedunit), speed);
			} else if (speedUnit.equals(SpeedValue.UNIT_MPH)) {
				speedString = String
						.format(
								getResources().getString(
										R.string.view_speedbar_speedunit_mph),
								speed);
			} else if (speedUnit.equals(SpeedValue.UNIT_SPEED_LEVEL)) {
				String speedLevelString = String.format("%d", speed);
				// In true-value mode the step is converted. At level 28 it is halved with integer
				// division, so 27 shows 13. At level 128 values up to 1 show 0.0, and others use
				// ((speed - 1) * 29 / 125) / 2.0 with an integer first division, so 64 gives 1827
				// / 125 = 14 and shows 7.0.
				if (this.displayMode == CommandMessages.TRUE_VALUE) {
					if (speedLevel == 28) {
						speedLevelString = String.format("%d", speed / 2);
					} else if (speedLevel == 128) {
						double val;
						if (speed <= 1) {
							val = 0;
						} else {
							val = ((speed - 1) * 29 / 125) / 2.0;
						}
						speedLevelString = String.format("%.1f", val);
					}
				}

				speedString = String
						.format(
								getResources()
										.getString(
												R.string.view_speedbar_speedunit_speedlevel),
								speedLevelString);
			} else {
				// An unknown unit also shows the bare number.
				speedString = String.valueOf(speed);
			}
			speedText = speedString;
		} else {
			speedText = String.valueOf(speed);
		}

		// Maps the speed to the boundary, clamped to the track. Example: maxSpeed 100, track 300
		// and speed 40 give (1 - 0.4) * 300 = 180 px down from the top.
		if (speed >= maxSpeed) {
			scrollOffset = 0;
		} else if (speed <= 0) {
			scrollOffset = getTrackHeight();
		} else {
			scrollOffset = (float) ((1 - ((double) speed / (double) maxSpeed)) * getTrackHeight());
		}

		invalidate();
	}

	public final SpeedbarValueListener getSpeedListener() {
		return speedListener;
	}

	public final void setSpeedListener(SpeedbarValueListener speedListener) {
		this.speedListener = speedListener;
	}

	public final void setSpeedUnit(String speedUnit) {
		this.speedUnit = speedUnit;
	}
}
