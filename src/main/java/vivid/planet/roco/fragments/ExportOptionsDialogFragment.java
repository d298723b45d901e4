/*
 * Offers two ways to export one layout file: a copy to external storage, or an email share. The
 * path is given to create. copyToSd only works out the target path in the external layouts folder,
 * and shows a toast when that folder is missing. The SD button copies on a background thread
 * behind a progress dialog, whose dismissal then shows a result alert. The email button copies on
 * the spot through exportLayout, then starts a send chooser with the copied file attached.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;

public final class ExportOptionsDialogFragment
        extends DialogFragment
{
    /**
     * Path of the layout file to export. It is set only by create and not saved in the arguments,
     * so a recreated fragment has a null path and both buttons then only close the dialog.
     */
    String path;

    public static ExportOptionsDialogFragment create(String path)
    {
        ExportOptionsDialogFragment layoutNameDialogFragment = new ExportOptionsDialogFragment();
        layoutNameDialogFragment.path = path;
        return layoutNameDialogFragment;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // When the fragment is embedded rather than shown as a dialog, there is no dialog to
        // configure.
        if (getShowsDialog())
        {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
            }
        }
    }

    /** Returns the target path on the external storage, or null if it is not available. */
    private String copyToSd(String path)
    {
        // The returned instance is not kept; only the static directory getter below is read.
        GlobalData.getInstance(getActivity());
        File exportDir = GlobalData.getLayoutsExternalDir();
        if (exportDir == null)
        {
            Toast.makeText(getActivity().getApplicationContext(), R.string.list_layout_dialog_export_sd_error, Toast.LENGTH_SHORT).show();
            return null;
        }
        File layoutFile = new File(path);
        // Only the file name of the source is kept. For example, a source at /data/x/park.z21 with
        // export folder /ext/layouts gives /ext/layouts/park.z21.
        return exportDir.getAbsolutePath() + File.separator + layoutFile.getName();
    }

    /**
     * Works out the target with copyToSd and copies the file there on the calling thread, here the
     * email click handler. It returns null without copying when no external folder exists.
     */
    private String exportLayout(String layoutPath)
    {
        String secondLayoutPath = copyToSd(layoutPath);
        if (secondLayoutPath == null)
        {
            secondLayoutPath = null;
        }
        else
        {
            File firstLayout = new File(layoutPath);
            File secondLayout = new File(secondLayoutPath);
            Utils.copyFile(firstLayout, secondLayout);
        }

        return secondLayoutPath;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.layout_list_dialog_select_export_option);
        ((TextView)dialog.findViewById(R.id.c_layout_list_dialog_select_export_option_title)).setText(R.string.list_layout_dialog_select_export_option_title);

        Button sdButton = (Button)dialog.findViewById(R.id.c_layout_list_dialog_select_export_option_button_sdcard);
        sdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                dialog.dismiss();
                Activity activity = getActivity();
                // With a null path, or with the fragment no longer attached to an activity, the
                // click only closes the option dialog.
                if (path != null && activity != null)
                {
                    // The message is built before the copy starts, so the target path is computed
                    // here and reused by the copy.
                    final String sdPath = copyToSd(path);
                    // When no external folder exists, copyToSd has already toasted and returned
                    // null. The message is still built from that null, and the alert still appears
                    // once the progress dialog closes.
                    String message = activity.getResources().getString(R.string.list_layout_dialog_export_success_dialog, sdPath);
                    // The alert is only created here; the progress dialog's dismiss listener shows
                    // it.
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which)
                        {
                            dialogInterface.dismiss();
                        }
                    }).create();
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setTitle(R.string.list_layout_dialog_save_to_sd_title);
                    progressDialog.setMessage(activity.getResources().getString(R.string.list_layout_dialog_save_to_sd_message));
                    // the result is shown once the copy has finished
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public final void onDismiss(DialogInterface dialogInterface)
                        {
                            alertDialog.show();
                        }
                    });
                    // The progress dialog is shown before the thread starts, so the dismiss from
                    // the thread always comes after the show.
                    progressDialog.show();
                    // The copy runs on its own named thread; the dismiss at the end fires whether
                    // a target path exists or not.
                    new Thread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            if (sdPath != null)
                            {
                                Utils.copyFile(new File(path), new File(sdPath));
                            }
                            progressDialog.dismiss();
                        }
                    }, "LayoutListFragmentSaveToSdThread").start();
                }
            }
        });

        Button emailButton = (Button)dialog.findViewById(R.id.c_layout_list_dialog_select_export_option_button_email);
        emailButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                if (path != null)
                {
                    // exportLayout copies synchronously before the intent is built, so the
                    // attachment exists once the chooser opens.
                    String exportedPath = exportLayout(path);
                    if (exportedPath != null)
                    {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.email_subject));
                        sendIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.email_text));
                        sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + exportedPath));
                        sendIntent.setType("application/x-compressed");
                        // The request code comes from LayoutListFragment; the chooser lets the
                        // user pick the sending app.
                        startActivityForResult(Intent.createChooser(sendIntent, "Send mail..."), LayoutListFragment.REQUEST_EMAIL);
                    }
                }
                // The option dialog closes whether or not a path was set or the export succeeded.
                dialog.dismiss();
            }
        });

        return dialog;
    }
}
