package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that shrinks its text size to fit the width of the view.
 * If the text size equals the minimum text size and still does not
 * fit, append with an ellipsis.
 * <p>
 * Note: uses a StaticLayout to measure the text
 */
public class AutoResizeTextView extends TextView {

    // Minimum text size for this text view
    private float minTextSize = 20f;

    // Maximum text size for this text view (if <= 0 will use font size)
    private float maxTextSize = 0f;

    // Original text size (zero == unknown)
    private float originalTextSize = 0f;

    // Flag for text and/or size changes to force a resize
    private boolean needsResize = false;

    // Flag to determine if we should add ellipsis to text
    private boolean addEllipsis = true;

    // Line spacing multiplier and extra used during resize
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;

    // The 'canvas' used for measuring text size (do not draw into it)
    private static final Canvas measureCanvas = new Canvas();

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);

        originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // The original size is restored and becomes the cap for the next resize, which onLayout
        // carries out.
        needsResize = true;
        // Reset the text size
        if (originalTextSize == 0) {
            originalTextSize = getTextSize();
        }
        // Calls super so the setTextSize override below is bypassed.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        maxTextSize = originalTextSize;
    }

    /**
     * When a size change occurs, force text redraw and resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only flags the resize; the work is done in onLayout.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * Remember the new text size as the original text size
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    /**
     * Remember the new text size as the original text size
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * Override the set line spacing to update our internal reference values
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        if (changed || needsResize) {
            // Space inside the compound padding, e.g. 300 px wide with 10 px on each side leaves
            // 280 px.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();

            // Only resize while the text view is valid
            if (this.getText() != null && this.getText().length() != 0 && heightLimit > 0 && widthLimit > 0
                    && originalTextSize != 0) {
                TextPaint localpaint = this.getPaint();
                localpaint.getTextSize();

                // Start with the original text size, or the maximum size if it is smaller
                float targetTextSize = maxTextSize > 0 ? Math.min(originalTextSize, maxTextSize) : originalTextSize;

                // E.g. an original 40 px with a cap of 32 px starts at 32 px.
                float textSize = targetTextSize;
                float desiredWidth;

                // Shrink the text in steps until it fits the width or the
                // minimum text size is reached.
                while (true) {
                    // Update the measurement canvas text size.
                    localpaint.setTextSize(textSize);

                    // Draw using a static layout.
                    StaticLayout layout = new StaticLayout(this.getText(),
                            localpaint, widthLimit, Layout.Alignment.ALIGN_NORMAL,
                            spacingMultiplier, spacingAdd, true);
                    layout.draw(measureCanvas);

                    // Width of the whole text on one line, without wrapping.
                    desiredWidth = Layout.getDesiredWidth(this.getText(), localpaint);
                    if (!(desiredWidth > widthLimit && textSize > minTextSize)) {
                        break;
                    }
                    // Steps of 2 px, clamped at the minimum: 27 goes to 25, 23, 21, then 20.
                    textSize = Math.max(textSize - 2f, minTextSize);
                }

                // The ellipsis is added only when the minimum size is reached and the text is
                // still too wide.
                if (addEllipsis && textSize == minTextSize && desiredWidth > widthLimit) {
                    // Cut the text at the last line that fits the height and append an ellipsis
                    StaticLayout layout = new StaticLayout(this.getText(),
                            localpaint, widthLimit, Layout.Alignment.ALIGN_NORMAL,
                            spacingMultiplier, spacingAdd, false);
                    layout.draw(measureCanvas);
                    if (layout.getLineCount() > 0) {
                        // The line before the one at the height limit, i.e. the last line that
                        // fits above it.
                        int lastLine = layout
                                .getLineForVertical(heightLimit) - 1;
                        if (lastLine < 0) {
                            // can't even fit a single line
                            this.setText("");
                        } else {
                            int start = layout.getLineStart(lastLine);
                            int end = layout.getLineEnd(lastLine);
                            float lineWidth = layout.getLineWidth(lastLine);
                            float ellipseWidth = localpaint.measureText("...");
                            // Remove characters until the total width of the
                            // string and
                            // its ellipsis is not too long.
                            while (widthLimit < lineWidth + ellipseWidth) {
                                lineWidth = localpaint
                                        .measureText(this.getText()
                                                .subSequence(start, --end + 1)
                                                .toString());
                            }
                            // setText re-enters onTextChanged, which resets the size and cap from
                            // the original text size.
                            this.setText(this.getText().subSequence(0, end)
                                    + "...");
                        }
                    }
                }

                // Set on the paint directly so the override does not replace originalTextSize with
                // the shrunk size.
                localpaint.setTextSize(textSize);
                // Goes through the override, which stores the same spacing values again.
                setLineSpacing(spacingAdd, spacingMultiplier);

                // Reset force resize flag
                needsResize = false;
            }
        }

        // Launch the parent text view layout process
        super.onLayout(changed, left, top, right, bottom);
    }
}
