/*
 * Handles the cab page's navigation: z21: URLs are parsed as key=value commands and sent to the
 * loco or the central, while other schemes load normally. The page finishing and scale changes are
 * forwarded to the listeners, which setupWebView sets to the fragment.
 */
package vivid.planet.roco.driverscab;

import android.net.Uri;
import android.webkit.WebViewClient;

import vivid.planet.roco.interfaces.CloseListener;
import vivid.planet.roco.interfaces.OffsetListener;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;

public final class DriverscabWebViewClient extends WebViewClient
{

    // if the URL is z21://, we have to cancel the loading of the url and do the specific command
    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String s)
    {
        Uri uri = Uri.parse(s);
        String protocol = uri.getScheme();
        final boolean ret;

        if (protocol.equals("z21"))
        {
            s = s.substring(6);
            final String kv[] = s.split("=");
            if (kv.length < 2)
            {
                return true;
            }

            if (kv[0].equals("speed"))
            {
                SpeedValue speed = config.getSpeedValue();
                speed.resetMaxSpeed();
                // The value is parsed as a double and truncated, so 42.7 becomes 42. The maximum
                // speed is reset before the raw value is set.
                speed.setRawValue((int) Double.parseDouble(kv[1]));
                PacketCodec.sendConfig(config, speed, "DriverscabFragment->DriverscabWebViewClient->shouldOverrideUrlLoading()1");
            }
            else if (kv[0].equals("reversor"))
            {
                SpeedValue speed = config.getSpeedValue();
                // "0" sets flipped to true, and any other value sets it to false.
                speed.setFlipped(kv[1].equals("0"));
                PacketCodec.sendConfig(config, speed, "DriverscabFragment->DriverscabWebViewClient->shouldOverrideUrlLoading()2");
            }
            else if (kv[0].equals("stop"))
            {
                // "0" sends an enable request, and any other value sends a status request.
                if (kv[1].equals("0"))
                {
                    CommandMessages.sendEnableRequest("DriverscabFragment->DriverscabWebViewClient->shouldOverrideUrlLoading()3");
                }
                else
                {
                    CommandMessages.sendStatusRequest("DriverscabFragment->DriverscabWebViewClient->shouldOverrideUrlLoading()4");
                }
            }
            else if (functions != null)
            {
                for (int i = 0; i < functions.length; i++)
                {
                    if (functions[i] == null)
                    {
                        continue;
                    }
                    if (functions[i].getFunction2() == null)
                    {
                        continue;
                    }
                    if (functions[i].getFunction2().equals(kv[0]))
                    {
                        if (!kv[1].equals("1") && !kv[1].equals("0"))
                        {
                            break;
                        }
                        PacketCodec.sendLinkState(config, functions[i], kv[1].equals("1"), "DriverscabFragment->DriverscabWebViewClient->shouldOverrideUrlLoading()5");
                        break;
                    }
                }
            }
            ret = true;
        }
        else
        {
            ret = false;
        }
        return ret;
    }

    public DriverscabWebViewClient(Loco loco, OffsetListener scaleListener, CloseListener pageListener)
    {
        config = loco;
        this.scaleListener = scaleListener;
        this.pageListener = pageListener;
    }

    Loco config;
    private DriverscabRecord functions[];
    OffsetListener scaleListener;
    CloseListener pageListener;

    /**
     * Replaces the list used for key lookup; with null, function keys are ignored.
     */
    public final void setFunctions(DriverscabRecord functions[])
    {
        this.functions = functions;
    }

    @Override
    public final void onPageFinished(android.webkit.WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        if (pageListener != null)
        {
            pageListener.onClose();
        }
    }

    /**
     * f is the old scale and f1 the new one, matching the before and after of onOffsetChanged.
     */
    @Override
    public final void onScaleChanged(android.webkit.WebView webview, float f, float f1)
    {
        super.onScaleChanged(webview, f, f1);
        if (scaleListener != null)
        {
            scaleListener.onOffsetChanged(f, f1);
        }
    }
}
