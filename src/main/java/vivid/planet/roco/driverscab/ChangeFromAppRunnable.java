/*
 * Runs on the web view's thread and calls the page's window.loco.changeFromApp with the name in
 * single quotes and the value unquoted, e.g. changeFromApp('stop', 1).
 */
package vivid.planet.roco.driverscab;

final class ChangeFromAppRunnable implements Runnable
{
    @Override
    public final void run()
    {
        fragment.webView.loadUrl("javascript:window.loco.changeFromApp('" + name + "', " + value + ")");
    }

    ChangeFromAppRunnable(DriverscabFragment driverscabFragment, String s, String s1)
    {
        fragment = driverscabFragment;
        name = s;
        value = s1;
    }

    final DriverscabFragment fragment;
    final String name;
    final String value;
}
