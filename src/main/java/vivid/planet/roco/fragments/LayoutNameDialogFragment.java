/*
 * Dialog that asks for a layout name and, on save, acts in one of three ways. With no layout it
 * stores the name through setIndicatorSetting. For the selected layout it deletes that layout's
 * file and stores the name the same way. For any other layout it renames the file to the new name.
 * After any of these it reloads the target LayoutListFragment's list and closes. The instance is
 * retained, and onDestroyView keeps the retained dialog from closing when its view is torn down.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.MediaFile;

public final class LayoutNameDialogFragment
        extends DialogFragment
{
    LayoutListFragment editorFragment;
    MediaFile layout;

    /**
     * The layout may be null, which makes the save store the name instead of renaming a file.
     */
    public static LayoutNameDialogFragment create(LayoutListFragment layoutListFragment, MediaFile mediaFile)
    {
        LayoutNameDialogFragment layoutNameDialogFragment = new LayoutNameDialogFragment();
        layoutNameDialogFragment.editorFragment = layoutListFragment;
        layoutNameDialogFragment.layout = mediaFile;
        layoutNameDialogFragment.setTargetFragment(layoutListFragment, 0);
        layoutNameDialogFragment.setRetainInstance(true);

        return layoutNameDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Reading the target fragment here refreshes editorFragment whenever the dialog is
        // rebuilt, since create assigns it only once.
        editorFragment = (LayoutListFragment) getTargetFragment();
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_list_dialog_select_name);
        dialog.setTitle(R.string.list_layout_dialog_select_name_title);
        // Both the fragment and the dialog refuse cancel and outside touches, so the save button,
        // which always dismisses, is the only way out.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView)dialog.findViewById(R.id.c_layout_list_dialog_textview_desc)).setText(R.string.list_layout_dialog_select_name_desc);
        if (layout != null) {
            ((EditText)dialog.findViewById(R.id.c_layout_list_dialog_editText_name)).setText(layout.getDisplayName());
        }
        ((Button)dialog.findViewById(R.id.c_layout_list_dialog_button_save)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                String name = ((EditText) dialog.findViewById(R.id.c_layout_list_dialog_editText_name)).getText().toString();
                if (layout == null)
                {
                    GlobalData.getInstance(getActivity()).setIndicatorSetting(name);
                }
                else
                {
                    File target = new File(layout.path);
                    if (layout.selected)
                    {
                        // the selected layout is replaced by a new one saved under the entered name
                        if (!target.exists())
                        {
                            File exportDir = GlobalData.getInstance(getActivity()).getExportDir();
                            // When the stored path is not an existing file, it is treated as a
                            // bare name in the export folder. For example, path park gives the
                            // export folder, a separator, park and the z21 extension.
                            target = new File(exportDir.getAbsolutePath() + File.separator + layout.path + Utils.z21Extension);
                        }
                        if (target.exists()) {
                            target.delete();
                        }
                        GlobalData.getInstance(getActivity()).setIndicatorSetting(name);
                    }
                    else
                    {
                        // The new file keeps the old folder. For example, /a/old plus the
                        // extension renamed to new gives /a/new plus the extension. Replace
                        // removes every occurrence of the old name in the path, not only the last
                        // one.
                        File result = new File(target.getPath().replace(target.getName(), "") + name + Utils.z21Extension);
                        // renameTo replaces an existing file here, so a taken name is refused first.
                        if (!result.exists() && target.renameTo(result)) {
                            // layout.path changes only on a successful rename; both failure cases
                            // keep the old path and show a toast.
                            layout.path = result.getAbsolutePath();
                        } else if (result.exists()) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.list_layout_dialog_rename_failed_existing, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.list_layout_dialog_rename_failed, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if (editorFragment != null)
                {
                    editorFragment.loadLayoutList();
                    editorFragment.listView.invalidate();
                    // Clearing the reference makes any later click on this dialog skip the reload.
                    editorFragment = null;
                }

                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        if (getDialog() != null && getRetainInstance())
        {
            // Without this, the retained fragment's dialog would send its dismiss message as its
            // view is destroyed, for example on a configuration change, and close itself.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
