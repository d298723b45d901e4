/*
 * Extends the platform web view so scroll changes are also reported to an optional listener.
 */
package vivid.planet.roco.driverscab;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

	/**
	 * Null by default, in which case scrolling only reaches the platform handling.
	 */
	ProgressListener scrollListener;    
	
	public WebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebView(Context context) {
		super(context); 
	}
	
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
        	// Only the new horizontal and vertical offsets are passed on; the old ones are
        	// dropped.
        	scrollListener.onProgress(l, t);
        }
    }

}
