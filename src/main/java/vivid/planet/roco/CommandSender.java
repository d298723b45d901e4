package vivid.planet.roco;

import android.os.AsyncTask;

import java.util.ArrayList;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;

/**
 * Sends a list of packets to the central one after another and reports the progress 0-100 to a
 * StatusListener on the UI thread.
 */
public final class CommandSender extends AsyncTask<Void, Integer, Void> {
    /** Pause between two packets, so the central takes them in order. */
    static int intervalMs = 100;

    ArrayList packets;
    String tag;
    StatusListener listener;

    public CommandSender(ArrayList packets, String tag) {
        this.packets = packets;
        this.tag = tag;
    }

    public final void setProgressListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = packets.size();
        publishProgress(0);
        for (int i = 0; i < count; i++) {
            byte[] bytes = ((Packet) packets.get(i)).toBytes();
            // Sent on this thread, unlike NetworkUtils.sendMessage, so the order is kept.
            new PacketSendRunnable(bytes, GlobalData.getInstance().loadCentralIp(), tag).run();
            publishProgress((i + 1) * 100 / count);
            try {
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onStatus(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
