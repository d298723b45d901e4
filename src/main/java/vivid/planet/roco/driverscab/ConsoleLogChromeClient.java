/*
 * Passes each JavaScript console message from the page to DriverscabFragment.log as line, level
 * and text, then lets the base client handle it as well.
 */
package vivid.planet.roco.driverscab;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ConsoleLogChromeClient extends WebChromeClient
{

    @Override
    public final boolean onConsoleMessage(ConsoleMessage msg)
    {
        DriverscabFragment.log("Driverscab: "+msg.lineNumber()+":"+msg.messageLevel().toString()+":"+msg.message());
        return super.onConsoleMessage(msg);
    }
}
