/*
 * Draws the video stream on a SurfaceView. start either attaches to a stream already running for
 * the host or hands the host to VideoStreamIpFinder. onFrame runs on the stream's receiver thread,
 * decodes each JPEG into a reused bitmap and increments frameCount. A render thread started in
 * surfaceCreated redraws whenever frameCount or the surface size changes, scaling the image into a
 * centred 16:9 rectangle. surfaceDestroyed detaches from the stream, stops the stream when no
 * listeners remain, and joins the render thread.
 */
package vivid.planet.roco.videostream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoStreamView extends SurfaceView implements Runnable, FrameListener,
        SurfaceHolder.Callback {
    String source;
    public Bitmap bitmap = null;
    SurfaceHolder holder;
    // Volatile, so that the render loop sees a stop and new frames from the other threads.
    volatile boolean running = true;
    /**
     * Guards bitmap between decoding in onFrame and drawing in run.
     */
    private final Object bitmapLock = new Object();
    BitmapFactory.Options decodeOptions;
    Rect destRect;
    /**
     * Any change from the value last drawn triggers a redraw; the loop only checks for inequality,
     * so wrapping around does no harm.
     */
    volatile int frameCount = Integer.MIN_VALUE;
    /**
     * Lets only the first start call look for a stream until surfaceDestroyed clears the flag.
     */
    boolean started = false;
    VideoStream stream;
    Thread renderThread;
    /**
     * Set when the destination rectangle changes, so the current frame is drawn again at the new
     * size.
     */
    boolean dirty = false;

    public VideoStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoStreamView(Context context) {
        super(context);
        init();
    }

    public VideoStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * inMutable is required for onFrame to reuse the bitmap through inBitmap; the holder callback
     * lets surface events start and stop the render thread.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        decodeOptions.inMutable = true;
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * When no stream is running for this host, the host goes to VideoStreamIpFinder along with a
     * FinderResultHandler for this view.
     */
    public final void start(String host) {
        if (!started) {
            started = true;
            if (VideoStream.isStreamingFor(host)) {
                stream = VideoStream.obtain(host, this);
            } else {
                new VideoStreamIpFinder(host, new FinderResultHandler(this));
            }
        }
    }

    /**
     * Fits a 640x360 shape into the surface, at full width or at full height if full width is too
     * tall. For a 1000x500 surface, 562.5 >= 500, so the image is 500 high and 888.9 wide, offset
     * 55.6, giving Rect(55, 0, 944, 500).
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        float ratio = 360f / 640f;
        float newWidth = width;
        float newHeight = newWidth * ratio;

        if (newHeight >= height) {
            newHeight = height;
            newWidth = newHeight / ratio;
        }

        float offsetX = (width - newWidth) / 2f;
        float offsetY = (height - newHeight) / 2f;

        destRect = new Rect((int) offsetX, (int) offsetY, (int) (offsetX + newWidth),
                (int) (offsetY + newHeight));
        dirty = true;
    }

    /**
     * Registers again with an existing stream, because surfaceDestroyed removed this view, and
     * starts a new render thread.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (stream != null) {
            if (!stream.listeners.contains(this)) {
                stream.listeners.add(this);
            }
            stream.listener = this;
        }

        running = true;
        renderThread = new Thread(this, "VideoStreamView surfaceCreatedThread");
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Removing this view passes the current-listener role to the last listener added; when
        // none remain, the stream is stopped on a separate thread.
        if (stream != null) {
            if (stream.listeners.contains(this)) {
                stream.listeners.remove(this);
                if (stream.listener == this && stream.listeners.size() > 0) {
                    stream.listener = (FrameListener) stream.listeners
                            .get(stream.listeners.size() - 1);
                }
            }
            if (stream.listeners.size() == 0) {
                new Thread(new StopVideoStreamRunnable(stream), "VideoStream stopVideoStreamThread")
                        .start();
            }
        }
        // running must turn false before the join, or the render loop would never end.
        running = false;
        // The next start() looks for the stream again.
        started = false;
        boolean retry = true;
        // Retries the join until it finishes without being interrupted.
        while (retry) {
            try {
                renderThread.join();
                retry = false;
                renderThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Busy loop that draws only when a new frame arrived or the rectangle changed. lastFrameCount
     * is updated only while the surface is valid, so a frame that arrives while the surface is
     * invalid is still drawn later.
     */
    @Override
    public void run() {
        int lastFrameCount = 0;
        Canvas canvas;
        while (running) {
            if (bitmap != null && (lastFrameCount != frameCount || dirty)) {
                dirty = false;
                if (holder.getSurface().isValid()) {
                    canvas = holder.lockCanvas();

                    if (canvas != null) {
                        synchronized (bitmapLock) {
                            canvas.drawBitmap(bitmap, null, destRect, null);
                        }
                        holder.unlockCanvasAndPost(canvas);
                    }
                    lastFrameCount = frameCount;
                }
            }
        }
    }

    /**
     * Runs on the stream's receiver thread; frame.length is the whole shared 200000-byte buffer,
     * not the size of the frame.
     */
    @Override()
    public final void onFrame(byte[] frame) {
        synchronized (bitmapLock) {
            // Passing the current bitmap as inBitmap lets the decoder write into it instead of
            // allocating a new one.
            decodeOptions.inBitmap = bitmap;
            // If reuse fails, the frame is decoded into a new bitmap. A null decode result pauses
            // drawing until a frame decodes.
            try {
                bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length, decodeOptions);
            } catch (IllegalArgumentException e) {
                Log.e("RailApp", "Fehler beim Wiederverwenden von Bild");
                e.printStackTrace();
                decodeOptions.inBitmap = null;
                bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length, decodeOptions);
            }
            // Wraps to MIN_VALUE before the increment; the render loop only checks for a change in
            // value.
            if (frameCount == Integer.MAX_VALUE) {
                frameCount = Integer.MIN_VALUE;
            }
            frameCount++;
        }
    }
}
