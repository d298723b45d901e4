/*
 * Shows a loco's driver's cab: a web page in a WebView, two rows of function buttons, and
 * optionally a live video stream laid over the page. setConfig, or onCreateView when a loco is
 * already set, builds the buttons in setupFunctions, which then calls setupWebView to load the cab
 * page and attach the clients. onReceived stores each incoming packet under a thread id, and run
 * later takes it out using the id of the thread it runs on. run turns status, emergency and
 * broadcast messages into a stop flag for the page, and passes this loco's state messages to
 * DriverscabTrackSource. Scale and pan changes reach onOffsetChanged and onProgress, which move
 * the video with updateVideoLayout, and stopState holds the last stop value sent so the page only
 * hears of changes.
 */
package vivid.planet.roco.driverscab;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.CloseListener;
import vivid.planet.roco.interfaces.OffsetListener;
import vivid.planet.roco.interfaces.Refreshable;
import vivid.planet.roco.interfaces.StatusProvider;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.videostream.VideoStreamView;
import vivid.planet.roco.views.FunctionView;

public final class DriverscabFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, ProgressListener, Refreshable, StatusProvider, CloseListener, OffsetListener, RocoObserver
{
    /**
     * Controls log: while false, which is the starting value, messages are dropped; when true they
     * are written at error level under the tag "Roco".
     */
    static boolean debugEnabled = false;

    static void log(String message)
    {
        if (debugEnabled)
        {
            Log.e("Roco", message);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // config can still be null here; setConfig then builds the buttons once the view exists.
        View view = inflater.inflate(R.layout.driverscab, container, false);
        if (config != null)
        {
            setupFunctions(config, view);
        }
        Button zoom = (Button) view.findViewById(R.id.c_driverscab_zoom_out);
        zoom.setOnClickListener(new ZoomOutListener(this));
        // cachedPage is filled by setupWebView, reached through setupFunctions just above, so the
        // zoom button appears only when a cab page was found for this loco and the legacy KitKat
        // check passes.
        if (cachedPage != null && Utils.isAndroidKitKatLegacy())
        {
            zoom.setVisibility(View.VISIBLE);
        }
        else
        {
            zoom.setVisibility(View.GONE);
        }
        if (config != null && config.getDriversCab() != null)
        {
            FragmentActivity activity = this.getActivity();
            CabItem dc = GlobalData.getInstance(activity).findCategory(config.getDriversCab(), null);
            if (dc != null)
            {
                JSONObject features = dc.getFeatures();

                // Mode 1 means the page's own panorama and mode 2 a personal PNG found in the
                // panorama directory; onClose later tells the page which image to load.
                if (features != null && features.optBoolean("panoramaImage", false))
                {
                    panoramaMode = 1;
                    File fc = new File(dc.getPanoramaDirectory()+"personalPanorama.png");
                    if (fc.exists())
                    {
                        panoramaMode = 2;
                    }
                }
                // Video takes precedence: the mode goes back to 0, so onClose leaves the page
                // image alone.
                if (features != null && features.optBoolean("videoscreen", false) && config.isVideoLoco())
                {
                    panoramaMode = 0;

                    videoStream = (VideoStreamView) view.findViewById(R.id.c_driverscab_videostream);


                    videoStream.start(config.getVideoIpAddress());

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoStream.getLayoutParams();
                    // webView was set by setupFunctions above, which ran because config is
                    // non-null on this branch. The saved positions are page units, so left 100 at
                    // scale 1.5 gives a 150 px margin.
                    scale = webView.getScale();

                    layoutParams.leftMargin = (int) (config.driverscabVideoPosLeft * scale);
                    layoutParams.topMargin = (int) (config.driverscabVideoPosTop * scale);
                    if (config.driverscabVideoSizeWidth != 0)
                    {
                        layoutParams.width = (int) (config.driverscabVideoSizeWidth * scale);
                        // Height keeps a 640:360 shape, so a width of 480 gives 270; with a saved
                        // width of 0 the size from the layout file is kept.
                        layoutParams.height = layoutParams.width * 360 / 640;
                    }

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    {
                        // software rendering for the web view on API 14 and 15
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }

                    videoStream.requestLayout();

                    videoConfigLayout = (RelativeLayout) view.findViewById(R.id.c_driverscab_videostream_configuration);

                    Button moveLeft = (Button) view.findViewById(R.id.c_driverscab_videostream_move_left);
                    moveLeft.setOnClickListener(new MoveButtonListener(this, "left"));
                    Button moveRight = (Button) view.findViewById(R.id.c_driverscab_videostream_move_right);
                    moveRight.setOnClickListener(new MoveButtonListener(this, "right"));
                    Button moveUp = (Button) view.findViewById(R.id.c_driverscab_videostream_move_up);
                    moveUp.setOnClickListener(new MoveButtonListener(this, "up"));
                    Button moveDown = (Button) view.findViewById(R.id.c_driverscab_videostream_move_down);
                    moveDown.setOnClickListener(new MoveButtonListener(this, "down"));

                    Button sizeIncrease = (Button) view.findViewById(R.id.c_driverscab_videostream_size_increase);
                    sizeIncrease.setOnClickListener(new SizeButtonListener(this, "increase"));
                    Button sizeDecrease = (Button) view.findViewById(R.id.c_driverscab_videostream_size_decrease);
                    sizeDecrease.setOnClickListener(new SizeButtonListener(this, "decrease"));
                }
            }
        }

        return view;
    }

    /**
     * Returns before touching the view when the loco has no cab or the fragment has no activity,
     * so no page is loaded.
     */
    private void setupWebView(Loco loco, View view)
    {
        if (loco.getDriversCab() == null)
        {
            return;
        }
        FragmentActivity activity = this.getActivity();
        if (activity == null)
        {
            return;
        }
        // A null result leaves the view without a page and keeps the zoom button hidden.
        cachedPage = GlobalData.getInstance(activity).findCategory(loco.getDriversCab(), null);

        webView = (WebView) view.findViewById(R.id.c_driverscab_webview);
        webView.setBackgroundColor(0x00000000);
        webView.scrollListener = this;

        webView.setOnTouchListener(new ScaleTouchListener(this));

        // Both clients are created once and then reused. The web view client keeps the loco it was
        // first built with, and later calls only refresh its function list.
        if (webViewClient == null)
        {
            webViewClient = new DriverscabWebViewClient(loco, this, this);
        }
        if (chromeClient == null)
        {
            chromeClient = new ConsoleLogChromeClient();
        }
        webViewClient.setFunctions(functions);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        // JavaScript is needed for the javascript: URLs that sendToDriverscab, setPanoramaImage
        // and ScaleTouchListener load.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(false);

        if (cachedPage != null)
        {
            webView.loadUrl(cachedPage.getPanoramaUrl());
        }
    }

    /**
     * Each record's index is its button position: indexes 0 to 9 go in the first row and the rest
     * in the second, so index 12 lands in row two. A null record becomes an empty View, so the
     * later buttons keep their positions.
     */
    private void setupFunctions(Loco loco, View view)
    {
        FragmentActivity activity = this.getActivity();
        if (activity == null)
        {
            return;
        }
        functions = GlobalData.getInstance(activity).getLocoFiles(loco);
        // The view array is sized only once, from the first function list. Later calls reuse the
        // view at each index and only swap its record with setFunction.
        if (functionViews == null)
        {
            functionViews = new vivid.planet.roco.views.FunctionView[functions.length];
        }

        webView = (WebView) view.findViewById(R.id.c_driverscab_webview);
        // A new track source is built on every call, so its remembered states start again at 0.
        functionListener = new DriverscabTrackSource(this, functions, functionViews, webView);

        LinearLayout functionlist1 = (LinearLayout) view.findViewById(R.id.c_driverscab_functionlist1);
        // Clearing both rows first stops a repeated setConfig from duplicating buttons. It also
        // detaches the reused views, because adding a view that still has a parent throws.
        functionlist1.removeAllViews();
        LinearLayout functionlist2 = (LinearLayout) view.findViewById(R.id.c_driverscab_functionlist2);
        functionlist2.removeAllViews();

        for (int i = 0; i < functions.length; i++)
        {
            View v;

            if (functions[i] == null)
            {
                v = new View(activity);
            }
            else if (functionViews[i] == null)
            {
                functionViews[i] = new vivid.planet.roco.views.FunctionView(activity, functions[i], getResources().getColor(R.color.fontColor));
                functionViews[i].setOnClickListener(this);
                functionViews[i].setOnTouchListener(this);

                v = functionViews[i];
            }
            else
            {
                v = functionViews[i];
                functionViews[i].setFunction(functions[i]);
            }

            // A weight of 1 with fill-parent sizes makes the buttons share a row evenly.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0F);

            if (i < 10)
            {
                functionlist1.addView(v, layoutParams);
            }
            else
            {
                functionlist2.addView(v, layoutParams);
            }
        }

        // The web view is set up after the function list so that its client receives the current
        // records.
        setupWebView(loco, view);
    }

    @Override
    public final void run()
    {
        // Nothing happens when the fragment is detached or when no packet was stored under this
        // thread's id. remove makes sure each packet is handled once.
        FragmentActivity activity = this.getActivity();
        if (activity == null)
        {
            return;
        }
        if (threadResponses == null)
        {
            return;
        }
        Packet packet = (Packet) threadResponses.remove(Thread.currentThread().getId());
        if (packet == null)
        {
            return;
        }
        ArrayList<XpressNetMessage> items = packet.getItems();
        if (items == null)
        {
            return;
        }

        int i = 0;

        do
        {
            if (i >= items.size())
            {
                break;
            }
            XpressNetMessage msg = items.get(i);
            log("Received:" + Utils.bytesToHexString(msg.toBytes()));

            // Loco state messages of the three types are applied only when the address decoded
            // from the message equals the configured loco address. The buttons are then updated
            // through the track source.
            if (config != null && config.getAddress() != null)
            {
                if (msg.getHeader() == XpressNetMessage.TYPE_W)
                {
                    {
                        EncodedValue addr = PacketCodec.decodeLocation(msg);

                        if (config.getAddress().sameValue(addr))
                        {
                            Utils.applyDriversCabState(msg, functionListener, activity);
                        }
                    }
                }
                else if (msg.getHeader() == XpressNetMessage.TYPE_V)
                {
                    {
                        EncodedValue addr = PacketCodec.decodeLocation(msg);

                        if (config.getAddress().sameValue(addr))
                        {
                            Utils.applyDriversCabState(msg, functionListener, activity);
                        }
                    }
                }
                else if (msg.getHeader() == XpressNetMessage.TYPE_X)
                {
                    {
                        EncodedValue addr = PacketCodec.decodeLocation(msg);

                        if (config.getAddress().sameValue(addr))
                        {
                            Utils.applyDriversCabState(msg, functionListener, activity);
                        }
                    }
                }
            }
            // Only status bodies whose first byte is 0x22 are read. stop records whether the stop
            // or off bit was set, and resume is cleared by either of these or by bit 0.
            if (msg.getHeader() == XpressNetMessage.HEADER_STATUS)
            {
                byte data[] = msg.getBody();

                if (data[0] == 0x22)
                {
                    boolean stop;
                    boolean resume;

                    // data[1] is a bit mask; STATUS_STOP or STATUS_OFF stops the train.
                    if ((data[1] & XpressNetMessage.STATUS_STOP) == XpressNetMessage.STATUS_STOP)
                    {
                        stopTrain();
                        stop = true;
                        resume = false;
                    }
                    else
                    {
                        stop = false;
                        resume = true;
                    }
                    if ((data[1] & XpressNetMessage.STATUS_OFF) == XpressNetMessage.STATUS_OFF)
                    {
                        stopTrain();
                        stop = true;
                        resume = false;
                    }
                    if ((data[1] & 1) == 1)
                    {
                        stopTrainRemote();
                        resume = false;
                    }
                    if (!stop)
                    {
                        resumeTrain();
                    }
                    if (resume && stopState != 0)
                    {
                        sendToDriverscab("stop", "0");
                        stopState = 0;
                    }
                }
            }
            else if (msg.getHeader() == XpressNetMessage.HEADER_EMERGENCY_STOP)
            {
                stopTrainRemote();
            }
            else if (msg.getHeader() == XpressNetMessage.HEADER_BROADCAST)
            {
                // In a broadcast, the first body byte switches between resumed and stopped; other
                // values are ignored.
                byte data[] = msg.getBody();
                if (data[0] == XpressNetMessage.BROADCAST_ON)
                {
                    resumeTrain();
                }
                else if (data[0] == XpressNetMessage.BROADCAST_OFF)
                {
                    stopTrain();
                }
            }

            i++;
        }
        while (true);
    }

    /**
     * post moves the loadUrl call onto the view's UI thread, whichever thread run or the track
     * source calls from. Nothing is sent before a web view exists.
     */
    public final void sendToDriverscab(String name, String value)
    {
        if (webView != null)
        {
            log("SendToDriverscab:" + name + ":" + value);
            webView.post(new ChangeFromAppRunnable(this, name, value));
        }
    }

    public final void setPanoramaImage(String imageFile)
    {
        if (webView != null)
        {
            // The file name is placed inside single quotes in the script call.
            webView.loadUrl("javascript:window.loco.setPanoramaImage('"+imageFile+"');");
        }
    }

    /**
     * stopState is 0 while running and 1 while stopped. A "stop" value is sent only when the state
     * actually changes, so repeated status messages send nothing new.
     */
    private void stopTrain()
    {
        if (stopState != 1)
        {
            sendToDriverscab("stop", "1");
            stopState = 1;
        }
    }

    private void resumeTrain()
    {
        if (stopState != 0)
        {
            sendToDriverscab("stop", "0");
            stopState = 0;
        }
    }

    private void stopTrainRemote()
    {
        if (stopState != 1)
        {
            sendToDriverscab("stop", "1");
            stopState = 1;
        }
    }

    /**
     * Keeps only the latest packet for each thread id, replacing any earlier one; the map is
     * created with the fragment.
     */
    @Override
    public final boolean onReceived(Packet packet, long threadId)
    {
        if (threadResponses == null)
        {
            threadResponses = new ConcurrentHashMap<>();
        }
        threadResponses.put(threadId, packet);
        return false;
    }

    @Override
    public final Vehicle getStatus()
    {
        return config;
    }

    /**
     * Without a view only config is stored, and onCreateView builds the buttons later. With a
     * view, setupFunctions runs before the assignment but works from the loco passed in.
     */
    public final void setConfig(Loco loco)
    {
        View view = this.getView();
        if (view != null)
        {
            setupFunctions(loco, view);
        }
        config = loco;
    }

    /**
     * Time 0 toggles the function: icon state 0 becomes 1 and sends false, and the reverse. A
     * positive time switches it on and then off after that many seconds, e.g. 1.5 gives 1500 ms;
     * after cleanUp, with no scheduler, it is switched off at once.
     */
    @Override
    public final void onClick(View view)
    {
        if (view != null && view instanceof FunctionView)
        {
            DriverscabRecord dt = (DriverscabRecord) ((FunctionView) view).getFunction();

            if (config != null && config.getAddress() != null && dt != null)
            {
                double d = dt.getTime();
                if (d == 0)
                {
                    if (dt.getIconState() == 0)
                    {
                        dt.setIconState(1);
                        PacketCodec.sendLinkState(config, dt, false, "DriverscabFragment->onClick()1");
                    }
                    else
                    {
                        dt.setIconState(0);
                        PacketCodec.sendLinkState(config, dt, true, "DriverscabFragment->onClick()2");
                    }
                }
                else if (d > 0)
                {
                    PacketCodec.sendLinkState(config, dt, true, "DriverscabFragment->onClick()3");

                    if (scheduler != null)
                    {
                        StopLaterRunnable slr = new StopLaterRunnable(this, dt);
                        // The delay is truncated to whole milliseconds, so 0.0015 s becomes 1 ms.
                        scheduler.schedule(slr, (int) (dt.getTime() * 1000), TimeUnit.MILLISECONDS);
                    }
                    else
                    {
                        PacketCodec.sendLinkState(config, dt, false, "DriverscabFragment->onClick()5");
                    }
                }
            }
        }
    }

    /**
     * A time of -1 means press-and-hold: the function goes on at ACTION_DOWN and off at ACTION_UP
     * or ACTION_CANCEL. Returning false lets the click still reach onClick, which ignores that
     * time.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (view instanceof FunctionView)
        {
            Shortcut shortcut = ((FunctionView)view).getFunction();

            if (shortcut != null && config != null)
            {
                double time = shortcut.getTime();

                if (time == -1)
                {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        PacketCodec.sendLinkState(config, shortcut, true, "DriverscabFragment->onTouch()1");
                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        PacketCodec.sendLinkState(config, shortcut, false, "DriverscabFragment->onTouch()2");
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void refresh()
    {
        // getInstance(false) can give null, and in that case the fragment is not registered.
        RocoCentral central = RocoCentral.getInstance(false);

        if (central != null)
        {
            central.addObserver(this);
        }
    }

    Loco config;
    DriverscabTrackSource functionListener;
    DriverscabRecord functions[];
    FunctionView functionViews[];
    /**
     * A single-thread scheduler switches off timed functions. cleanUp sets it to null, which makes
     * onClick switch off at once.
     */
    ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Maps a thread id to the latest Packet stored for it, until run removes it.
     */
    ConcurrentHashMap threadResponses = new ConcurrentHashMap();
    int stopState;
    CabItem cachedPage;
    WebView webView;
    DriverscabWebViewClient webViewClient;
    ConsoleLogChromeClient chromeClient;
    VideoStreamView videoStream;
    RelativeLayout videoConfigLayout;

    /**
     * The last pan offsets in screen pixels, subtracted from the scaled margins in
     * updateVideoLayout.
     */
    int panX;
    int panY;
    float scale;

    @Override
    public final void onProgress(int panX, int panY)
    {
        if (videoStream == null)
        {
            return;
        }
        this.panX = panX;
        this.panY = panY;

        updateVideoLayout();
    }

    /**
     * Null until first read from the video view, then kept in screen pixels and scaled along with
     * the zoom.
     */
    Float videoWidth = null;
    Float videoHeight = null;

    /**
     * The view's size is read only once. Before layout, getWidth and getHeight return 0.
     */
    void ensureVideoSize()
    {
        if (videoWidth == null)
        {
            videoWidth = (float) videoStream.getWidth();
        }
        if (videoHeight == null)
        {
            videoHeight = (float) videoStream.getHeight();
        }
    }

    /**
     * The size is scaled by after/before, so a zoom from 1.0 to 2.0 turns a 320 px width into 640.
     * before must not be 0.
     */
    @Override
    public final void onOffsetChanged(float before, float after)
    {
        if (videoStream == null)
        {
            return;
        }
        ensureVideoSize();

        scale = after;

        float ratio = after / before;
        videoWidth = videoWidth * ratio;
        videoHeight = ratio * videoHeight;

        updateVideoLayout();
    }

    /**
     * Each margin is the saved position times the scale minus the pan: position 200 at scale 1.5
     * with pan 100 gives 200. config must be set.
     */
    void updateVideoLayout()
    {
        ensureVideoSize();

        videoStream.getLayoutParams().width = videoWidth.intValue();
        videoStream.getLayoutParams().height = videoHeight.intValue();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoStream.getLayoutParams();

        layoutParams.leftMargin = (int) (config.driverscabVideoPosLeft * scale - panX);
        layoutParams.topMargin = (int) (config.driverscabVideoPosTop * scale - panY);
        videoStream.requestLayout();
    }

    // 0 = disabled, 1 = original panorama.jpg, 2 = personalPanorama.png
    int panoramaMode = 0;

    boolean active = false;

    /**
     * Called from the client's onPageFinished, so the chosen panorama is set after each page load.
     */
    @Override
    public final void onClose()
    {
        if (panoramaMode == 0)
        {
            return;
        }
        else if (panoramaMode == 1)
        {
            setPanoramaImage("panorama.jpg");
        }
        else if (panoramaMode == 2)
        {
            setPanoramaImage("personalPanorama.png");
        }
    }

    /**
     * Called by the activity before it finishes. Timed functions already scheduled are still
     * switched off; the video surface is hidden, which stops the stream; the page is destroyed.
     */
    public final void cleanUp()
    {
        if (scheduler != null)
        {
            scheduler.shutdown();
            // After this, onClick sees no scheduler and sends the off state straight away.
            scheduler = null;
        }
        if (videoStream != null)
        {
            videoStream.setVisibility(View.GONE);
        }
        if (webView != null)
        {
            webView.stopLoading();
            webView.destroy();
        }
    }
}
