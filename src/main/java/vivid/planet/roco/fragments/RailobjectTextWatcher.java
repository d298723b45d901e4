/*
 * Debounced autosave for the railobject form. Each text change stamps the fragment's lastSaved
 * time and starts a worker thread when none is running. The worker polls every 500 ms. Once the
 * last edit is more than 500 ms old, it clears lastSaved and posts saveForm to the UI thread. On
 * its next pass it sees the null and exits, clearing the fragment's worker field. The fragment's
 * monitor guards both lastSaved and worker, and every access to them is taken inside it.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.text.Editable;

import java.util.Calendar;
import java.util.Date;

import vivid.planet.roco.interfaces.SimpleTextWatcher;

final class RailobjectTextWatcher
        extends SimpleTextWatcher
{
    final RailobjectFragment fragment;

    RailobjectTextWatcher(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The lock makes the stamp and the worker check atomic against finishIfIdle. An edit
        // cannot slip in between the worker's null check and its exit without either being seen or
        // starting a new worker.
        synchronized (this.fragment)
        {
        // Every edit moves the deadline. For example, with edits at 0 and 300 ms, the poll near
        // 500 finds 800 not yet past and sleeps. The poll near 1000 takes the save.
        this.fragment.lastSaved = Calendar.getInstance().getTime();
        if (this.fragment.worker == null)
        {
            // saves the form once no text has changed for 500 ms
            this.fragment.worker = new Thread(new Runnable()
            {
                @Override
                public final void run()
                {
                    // The loop ends once lastSaved is null, which is set right before a save is
                    // posted.
                    while (!finishIfIdle()) {
                        long curTime = new Date().getTime();
                        if (takeDueSave(curTime))
                        {
                            // A fragment detached from its activity posts no save, yet lastSaved
                            // is already cleared, so that round of edits is not saved by this
                            // worker.
                            Activity activity = fragment.getActivity();
                            if (activity != null) {

                                activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public final void run()
                                    {
                                        fragment.saveForm();
                                    }
                                });
                            }
                            // Skips the sleep so the loop checks at once whether a new edit
                            // arrived during the save.
                            continue;
                        }
                        try
                        {
                            Thread.sleep(500L);
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                    // worker was cleared on exit so the next edit starts a new worker.
                }
            }, "RailobjectFragmentTextWatcherSaveThread");
            this.fragment.worker.start();
        }
        }
    }

    /**
     * Ends the worker only when no edit is pending, and clears the worker field under the same
     * lock so the next edit starts a new thread.
     */
    private boolean finishIfIdle()
    {
        synchronized (this.fragment)
        {
            if (this.fragment.lastSaved == null)
            {
                this.fragment.worker = null;
                return true;
            }
            return false;
        }
    }

    /**
     * A due save clears lastSaved inside the lock, so each quiet period produces exactly one save
     * request.
     */
    private boolean takeDueSave(long curTime)
    {
        synchronized (this.fragment)
        {
            if (this.fragment.lastSaved != null && this.fragment.lastSaved.getTime() + 500L < curTime)
            {
                this.fragment.lastSaved = null;
                return true;
            }
            return false;
        }
    }
}
