/*
 * Applies incoming function states to the cab's buttons and mirrors them into the page. setRange
 * updates the button at an index and, when its record has a page key, sends the inverted value to
 * the page through DriverscabFragment.sendToDriverscab. It sends only when the value differs from
 * the one last stored for that index.
 */
package vivid.planet.roco.driverscab;

import vivid.planet.roco.interfaces.TrackSource;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.views.FunctionView;

public final class DriverscabTrackSource implements TrackSource
{
    @Override
    public final Shortcut[] getTracks()
    {
        return functions;
    }

    @Override
    public final void setRange(int id, int value)
    {
        if (functions[id] == null)
        {
            return;
        }
        // A non-null record always has a view here, because setupFunctions creates one for each
        // non-null record.
        functionViews[id].setFunctionState(value);

        if (functions[id].getFunction2() != null)
        {
            String key = functions[id].getFunction2();

            if (key != null && !key.equals(""))
            {
                // lastStates starts at 0, so a first value of 0 sends nothing. A change to 1 sends
                // the key with "0", and a repeated 1 sends nothing.
                if (lastStates[id] != value)
                {
                    int newValue;

                    if (value == 0)
                    {
                        newValue = 1;
                    }
                    else
                    {
                        newValue = 0;
                    }

                    fragment.sendToDriverscab(key, String.valueOf(newValue));
                }
            }
        }

        lastStates[id] = value;
    }

    public DriverscabTrackSource(DriverscabFragment driverscabFragment, DriverscabRecord tracks[], FunctionView trackViews[], WebView webView)
    {
        fragment = driverscabFragment;
        functions = tracks;
        functionViews = trackViews;
        this.webView = webView;
        lastStates = new int[tracks.length];
    }

    final DriverscabFragment fragment;
    DriverscabRecord functions[];
    FunctionView functionViews[];
    WebView webView;
    int lastStates[];
}
