/*
 * Draws a white rounded rectangle on each response module image, plus a green outline while that
 * view is selected.
 */
package vivid.planet.roco.fragments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import vivid.planet.roco.views.dynamicDraw.DynamicDrawer;

final class SelectionBorderDrawer implements DynamicDrawer
{
    final ResponseModuleFragment fragment;
    Paint outlinePaint;
    Paint fillPaint;

    SelectionBorderDrawer(ResponseModuleFragment fragment)
    {
        this.fragment = fragment;
        outlinePaint = null;
        fillPaint = null;
    }

    @Override
    public final void drawOn(View view, Canvas canvas)
    {
        // Paints are built on the first draw and reused for later ones.
        if(outlinePaint == null)
        {
            outlinePaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            outlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            outlinePaint.setColor(Color.GREEN);
            outlinePaint.setStrokeWidth(4.0f);
            outlinePaint.setStyle(Paint.Style.STROKE);
        }

        if(fillPaint == null)
        {
            fillPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL);
        }

        // The 2 px inset keeps the 4 px stroke, centered on the edge, inside the view; a 100 by 60
        // view gives the rectangle 2,2 to 98,58.
        RectF rect = new RectF(2, 2, (float)(view.getWidth() - 2), (float)(view.getHeight() - 2));
        // Corner radius is 20 dp in pixels, for example 40 at a density of 2.
        float round = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, fragment.getResources().getDisplayMetrics());
        // The fill comes first, so the outline is drawn on top of it.
        canvas.drawRoundRect(rect, round, round, fillPaint);

        if(view.isSelected())
        {
            canvas.drawRoundRect(rect, round, round, outlinePaint);
        }
    }
}
