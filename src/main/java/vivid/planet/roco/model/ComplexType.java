/*
 * Describes one accessory type: its type number, tables from state number to image resource and to
 * shape resource, its size values, and a drawable that is loaded on first request and then kept.
 * TurnoutComplex finds its type through GlobalData by the type number and reads these tables and
 * sizes from it.
 */
package vivid.planet.roco.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Represents possible combinations of shapes, images and state names for complex states
 */
public final class ComplexType {
    // resource id of the drawable loaded by getDrawable2
    public int drawableId;
    public int type;
    public HashMap names;
    public HashMap stateImages;   // image resources
    public HashMap stateShapes;   // shape resources
    public ArrayList states;
    public HashMap stateNames;
    public int height;
    public int width;
    public int defaultHeight;
    BitmapDrawable drawable;

    public ComplexType(int typ) {
        type = typ;
        names = new HashMap();
        stateImages = new HashMap();
        stateShapes = new HashMap();
        states = new ArrayList();
        stateNames = new HashMap();
    }

    @Override
    public final String toString() {
        return "Type " + String.valueOf(type);
    }

    /**
     * Loads drawableId only while no drawable is cached; after a missing resource it logs and
     * returns null, so the next call tries again.
     */
    public final Drawable getDrawable2(Context context) {
        if (drawable == null) {
            try {
                drawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Log.e("Roco", "Resource not found, maybe because not enough memory");
            }
        }
        return drawable;
    }
}
