/*
 * Base for on-screen controls that hold a position, size, layer, rotation, label and listener
 * list; subclasses supply the value range they control. The Scaled setters convert coordinates
 * between screen sizes by the factor new/old, and setBounds keeps the aspect ratio by deriving
 * height from the scaled width. The bitmap helpers rotate and scale an image for drawing. Equality
 * is by id within one concrete class, which ControlPane.addSprite relies on to skip duplicates.
 */
package vivid.planet.roco.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;

import java.util.ArrayList;

public abstract class Sprite {

	double x, y;
	/**
	 * Default size is 100 by 30 until a setter changes it.
	 */
	double width = 100; double height = 30;
	int layer;
	public static String alignNowhere = "nowhere";
	public static String alignLeftTop= "leftTop";
	public static String alignCenter= "center";
	float rotation;
	String label;
	/**
	 * Holds ChangeListener objects; addListener keeps each one at most once.
	 */
	ArrayList listeners = new ArrayList();
	/**
	 * Stays -1 until set; since equals compares ids, all unset sprites of one class are equal to
	 * each other.
	 */
	int id = -1;
	
	/**
	 * Calls each listener in the order added, on the caller's thread.
	 */
	public final void notifyListeners(int level) {
		if(listeners != null) {
			for (ChangeListener l : (ArrayList<ChangeListener>) listeners)
				l.onValueChanged(level);
		}
	}	
	
	/**
	 * The base class always reports leftTop; subclasses may override it.
	 */
	public String getAlignment() {
		return Sprite.alignLeftTop;
	}
	
	public abstract int getMinValue();
	public abstract int getMaxValue();
	public abstract int getValueCount();
	public abstract int getValueFor(int p);
	public abstract int getValueAt(int index);
	public abstract int getDefaultValue();
	public abstract int getBaseValue();
	public abstract boolean isSupported(int capability);
	
	@Override
	public boolean equals(Object o) {
		
		// Objects of another class fall back to identity comparison. Two objects of the same class
		// are equal when their id matches, even if position or label differ.
		if(o.getClass() != this.getClass())
			return super.equals(o);
		
		return this.getId() == ((Sprite)o).getId();
	}
	
	/**
	 * The bitmap's width is scaled to the sprite width converted back to the old screen, then the
	 * bitmap is rotated. For example, width 100 with a new screen of 1080 and an old one of 720
	 * gives 66.7, so a 200 px bitmap scales by about 0.33 in both directions.
	 */
	public final Bitmap scaleBitmap(Bitmap bitmap, double oldScreenWidth, double newScreenWidth) {
        // calculate the scale
    	Matrix matrix = new Matrix();
    	
    	double scaledWidth = (float) width / (float) newScreenWidth * oldScreenWidth;
    	bitmap.getHeight();
    	float scale = (float) scaledWidth / bitmap.getWidth();

        // resize the bit map
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);

        // recreate the new Bitmap
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Same as scaleBitmap, except the width is first converted from dp to pixels with the
	 * context's display metrics; at density 2, a width of 100 becomes 200 px before the ratio is
	 * taken.
	 */
	public final Bitmap scaleBitmapDp(Bitmap bitmap, double oldScreenWidth, double newScreenWidth) {
        // calculate the scale
    	Matrix matrix = new Matrix();
    	TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) height, GlobalData.getInstance().getContext().getResources().getDisplayMetrics());
    	double scaledWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, GlobalData.getInstance().getContext().getResources().getDisplayMetrics())
    			/ (float) newScreenWidth * oldScreenWidth;
    	bitmap.getHeight();
    	float scale = (float) scaledWidth / bitmap.getWidth();

    	// resize the bit map
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);

        // recreate the new Bitmap
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * Rotates the bitmap, then stretches it to the canvas bitmap's exact width and height, so each
	 * axis scales separately. The canvas is used only for its size and is recycled here, so
	 * callers must not draw on it afterwards.
	 */
	public final Bitmap fitBitmapTo(Bitmap bitmap, Bitmap canvas) {
		if(bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0)
			return null;
		
    	Matrix matrix = new Matrix();
		Bitmap resizedBitmap = null;
		
		if(bitmap != null && canvas != null) {
	        matrix.postRotate(rotation);

	        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
			
			// resize the bit map
	    	float scaleWidth = ((float) canvas.getWidth()) / rotatedBitmap.getWidth();
	    	float scaleHeight = ((float) canvas.getHeight()) / rotatedBitmap.getHeight();
		    matrix = new Matrix();
		    matrix.postScale(scaleWidth, scaleHeight);
			canvas.recycle();
			
	        // recreate the new Bitmap
	        resizedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true); 
	       
	        // The rotated copy is freed only when it is neither the result nor the caller's source
	        // bitmap.
	        if(rotatedBitmap != resizedBitmap && rotatedBitmap != bitmap)
				rotatedBitmap.recycle();
		}
		
		return resizedBitmap;
	}
	
	/**
	 * Rotates, then stretches to the canvas size with separate x and y factors, and recycles the
	 * canvas; the rotated copy is freed when it is not the result.
	 */
	public final Bitmap fitBitmapKeep(Bitmap bitmap, Bitmap canvas) {
		if(bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0)
			return null;
		
    	Matrix matrix = new Matrix();
		Bitmap resizedBitmap = null;
		
		if(bitmap != null && canvas != null) {
	        matrix.postRotate(rotation);

	        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
			
			// resize the bit map
	    	float scaleWidth = ((float) canvas.getWidth()) / rotatedBitmap.getWidth();
	    	
	    	float scaleHeight = ((float) canvas.getHeight()) / rotatedBitmap.getHeight();
		    matrix = new Matrix();

		    matrix.postScale(scaleWidth, scaleHeight);
			canvas.recycle();

	        // recreate the new Bitmap
	        resizedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true); 
	       
	        if(rotatedBitmap != resizedBitmap)
	        	rotatedBitmap.recycle();
		}
		
		return resizedBitmap;
	}
	
	/**
	 * x and width are scaled by the width factor and y by the height factor. Height is derived
	 * from the scaled width and the given aspect, so width must be set first; for example, width
	 * 100 and height 50 moved from 720 to 1080 give 150 and 75.
	 */
	public final void setBounds(double x, double y, double width, double height, double oldWidth, double oldHeight, double newWidth, double newHeight) {
		this.setXScaled(x, oldWidth, newWidth);
		this.setYScaled(y, oldHeight, newHeight);
		this.setWidthScaled(width, oldWidth, newWidth);
		this.setHeight2(this.width * height / width);
	}
	
	public final void setHeightScaled(double height, double oldScreenWidth, double newScreenWidth) {
		// With oldScreenWidth 0, double division gives infinity or NaN instead of throwing.
		this.height = newScreenWidth / oldScreenWidth * height;
		if(this.height < 0)
			Log.e("RailApp", "------------------------ setHeight(d,d,d) setzt zu kleinen wert!!! ----------------------");
	}

	public final void setWidthScaled(double width, double oldScreenWidth, double newScreenWidth) {
		this.width = newScreenWidth / oldScreenWidth * width;
		// A negative result is still stored; it is only logged.
		if(this.width < 0)
			Log.e("RailApp", "------------------------ setWidth(d,d,d) setzt zu kleinen wert!!! ----------------------");

	}


	public final void setYScaled(double y, double oldScreenWidth, double newScreenWidth) {
		// setBounds passes the old and new heights here, despite the parameter names.
		this.y = newScreenWidth / oldScreenWidth * y;
		if(this.y < 0)
			Log.e("RailApp", "------------------------ setY(d,d,d) setzt zu kleinen wert!!! ----------------------");

	}

	public final void setXScaled(double x, double oldScreenWidth, double newScreenWidth) {
		this.x = newScreenWidth / oldScreenWidth * x;
		if(this.x < 0)
			Log.e("RailApp", "------------------------ setX(d,d,d) setzt zu kleinen wert!!! ----------------------");

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public final double getHeight() {
		return height;
	}

	/**
	 * A negative value is stored anyway; only a log entry is written.
	 */
	public final void setHeight2(double height) {
		this.height = height;
		if(this.height < 0)
			Log.e("RailApp", "------------------------ setHeight(d) setzt zu kleinen wert!!! ----------------------");

	}

	public final double getWidth() {
		return width;
	}

	public final void setWidth2(double width) {
		this.width = width;
		if(this.width < 0)
			Log.e("RailApp", "------------------------ setWidth(d) setzt zu kleinen wert!!! ----------------------");
	}

	public final int getLayer() {
		return layer;
	}

	public final void setLayer(int layer) {
		this.layer = layer;
	}

	public final float getRotation() {
		return rotation;
	}

	public final void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public String getLabel() {
		return label;
	}

	public String formatLabel(boolean prefixes) {
		// Without prefixes the result is empty; otherwise it is # plus the label, which reads
		// #null when no label is set.
		return prefixes ? "#" + this.getLabel() : "";
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void addListener(ChangeListener changeListener) {
		if(!listeners.contains(changeListener))
			listeners.add(changeListener);
	}

	public final void removeListener(ChangeListener changeListener) {
		listeners.remove(changeListener);
	}

}
