/*
 * Holds a control pane's background image path and its sprites, maps the id and path columns to
 * and from a database row, and loads the image on demand. Width and height are read lazily from
 * the file bounds and cached until setPath clears them. An image that is wider than tall is
 * treated as rotated, so its dimensions are swapped. loadBitmap decodes a downsampled copy sized
 * for a display area and keeps it in the bitmap field until setPath recycles it or clearBitmap
 * drops it.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class ControlPane {
	private String path;
	/**
	 * Null means not yet read; getWidth and getHeight fill both through loadDimensions.
	 */
	Integer width, height;
	public static String TABLE_NAME = "controlPanes", 
			COLUMN_ID = "id", COLUMN_PICPATH = "picpath";

	public static String[] getColumns() {
		return new String[] { COLUMN_ID, COLUMN_PICPATH };
	}

	public static String createTableSql() {
		String q = "CREATE TABLE " + TABLE_NAME + " (";
		q += COLUMN_ID + " INTEGER, ";
		q += COLUMN_PICPATH + " TEXT";
		q += ");";
		
		return q;
	}

	public static String deleteAllSql() {
		return "DELETE FROM " + TABLE_NAME + ";";
	}

	public final ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_ID, rowId);
		cv.put(COLUMN_PICPATH, path);
		
		return cv;
	}
	
	public ControlPane(Cursor cursor) {
		rowId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
		setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PICPATH)));

		sprites = new ArrayList();
	}

	public ControlPane() {
		sprites = new ArrayList();
		rowId = -1;
	}
	
	int rowId;
	
	private ArrayList sprites; // in bilder: class Sprite -> x,y,width,height

	Vector panes = new Vector();
	
	public final String getPath() {
		return path;
	}

	public final Integer getWidth() {
		if(width == null) 
			loadDimensions();
		
		return width;
	}

	public final Integer getHeight() {
		if(height == null) 
			loadDimensions();
		return height;
	}

	/**
	 * Decodes only the bounds, so no pixels are allocated; with a null or empty path both fields
	 * stay null.
	 */
	private void loadDimensions() {
		if(path != null && !path.equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);
			
			height = options.outHeight;
			width = options.outWidth;
			
			// wenn das Bild im Hochformat geschossen wurde, müssen wir 
			// Höhe und Breite tauschen, und das Bild drehen
			if(height < width) {
				// Breite und Höhe tauschen
				Integer tmp = height;
				// For example, bounds of width 4000 and height 3000 become width 3000 and height
				// 4000.
				height = width;
				width = tmp;

				try {
			        ExifInterface ei = new ExifInterface(path);
	
			        // saveAttributes writes the rotate-90 tag back into the image file on disk, so
			        // the file itself changes.
			        ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
			        ei.saveAttributes();
	
			    } catch (IOException e) {
		            // A failed tag write is only printed; the swapped dimensions are still kept.
		            e.printStackTrace();
			    } 
			}
		}
	}

	/**
	 * Assigns the field directly, bypassing setPath, so the cached size and bitmap are not reset
	 * and no file is deleted.
	 */
	public final void copyPathFrom(ControlPane oldPane) {
		this.path = oldPane.path;
	}

	public final void setPath(String path) {
		// Any call invalidates the cached size, even when the path stays the same.
		width = height = null;
		
		if(this.path != null) {
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			
			// Same path: the bitmap has just been recycled, but the file is kept and the path is
			// unchanged.
			if (path != null && this.path.compareTo(path) == 0) {
				return;
			} else {
				// A different or null new path deletes the previous image file from disk before
				// the path is replaced.
				File oldImageFile = new File(this.path);

				oldImageFile.delete();
				bitmap = null;
			}
		}
		
		this.path = path;
	}

	private Bitmap bitmap;

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final boolean hasImage() {
		// True with a loaded bitmap even if the file is gone, or with an existing file when
		// nothing is loaded.
		return bitmap != null || 
				(path != null && 
					!path.equals("") &&
					new File(path).exists()); 

	}


	public final void removeSprite(Sprite sprite) {
		sprites.remove(sprite);
	}

	public final void addSprite(Sprite sprite) {
		if(!sprites.contains(sprite))
			sprites.add(sprite);
	}

	/**
	 * Returns the cached bitmap while it is unrecycled; otherwise it decodes from path and returns
	 * null when the path is null, the file is missing, decoding fails or memory runs out.
	 */
	public final Bitmap loadBitmap(int width, int height) {

		if(bitmap == null || bitmap.isRecycled()) {
			bitmap = null;

			if(this.path != null) {
				File imgFile = new File(this.path);

				if(!imgFile.exists())
					return null;

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
					
					int imgH = getHeight();
					int imgW = getWidth();
					
					// The parameters are the display area and shadow the fields, which are written
					// through this further down.
					int dispH = height;
					int dispW = width;
					
					double verhH = (double)imgH / dispH;
					double verhW = (double)imgW / dispW;
					
					// The smaller ratio is used so that neither side is sampled below the display
					// size; for an image of width 3000 and height 4000 on a 720 by 1280 area, the
					// ratios are 3.125 and 4.17, giving a sample size of 3. Ratios below 1
					// truncate to 0.
					double verh = Math.min(verhH, verhW);
					
					// Um wieviel muss das Bild verkleinert werden?
					BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
					sampleOptions.inSampleSize = (int) verh;
					
					// Bild laden
					Bitmap bm = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), sampleOptions);
					
					if(bm == null)
						return null;

					// The fields are refilled from the raw file bounds, then swapped as in
					// loadDimensions when the file is wider than tall.
					this.width = options.outWidth;
					this.height = options.outHeight;
					
					// Wenn Bild im Hochformat aufgenommen wurde, muss es gedreht werden
					if(options.outHeight < options.outWidth) {

						this.width = options.outHeight;
						this.height = options.outWidth;
						
						Matrix m = new Matrix();
						m.postRotate(90);
						// The bitmap is rotated 90 degrees; createBitmap can hand back its source,
						// so bm is recycled only when a new bitmap was made.
						bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true); 
						if(bm != bitmap)
							bm.recycle();

					} else {
						bitmap = bm;
					}
				} catch (OutOfMemoryError e) {
					// On out-of-memory the method asks for garbage collection and returns null;
					// bitmap stays null, so a later call tries again.
					System.gc();
					return null;
				}
			}
		}
		
		return bitmap;
	}

	public final void clearBitmap() {
		// Drops the reference without recycling, unlike setPath.
		bitmap = null;
	}

	public final int getRowId() {
		return rowId;
	}

	public final void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public final Iterable getSprites() {
		// Returns the live list, so callers see later additions and removals.
		return sprites;
	}

	public final int getSpriteCount() {
		return sprites.size();
	}

	public final Vector getPanes() {
		return panes;
	}

	public final void setPanes(Vector panes) {
		this.panes = panes;
	}

	public final void setSprites(ArrayList sprites) {
		this.sprites = sprites;
	}

}
