/*
 * Dialog that lists layout files for import and reports the tapped one to a selection listener.
 * With the local source and read-storage permission granted, files passing an extension filter are
 * gathered from the external layouts directory, and also from the internal one when it differs.
 * Without permission, only the permission callback runs. Each load rebuilds the list from scratch,
 * and the path label shows the directories searched.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.model.FileItem;
import vivid.planet.roco.model.GlobalData;

/*
* lists the layout files available for import
* */
public final class ImportListFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Arguments key under which newInstance stores the source type.
     */
    public static String sourceArg = "source";
    /**
     * Value for the local source, the only source this fragment loads files or handles clicks for.
     */
    public static int SOURCE_LOCAL = 0;

    TextView pathView;

    // source of the listed items
    private int sourceType = -1;

    // layout selection listener
    LayoutSelectedListener itemListener;
    // callback if permission is not given
    CompletionListener2 permissionListener;

    public final void setItemListener(LayoutSelectedListener listener) {
        itemListener = listener;
    }
    public final void setPermissionListener(CompletionListener2 listener) {
        permissionListener = listener;
    }

    /**
     * The source is kept in the arguments bundle, so onCreateView can read it back, also after the
     * fragment is recreated.
     */
    public static ImportListFragment newInstance(int source) {
        ImportListFragment fragment = new ImportListFragment();

        Bundle options = new Bundle();
        options.putInt(ImportListFragment.sourceArg, source);

        fragment.setArguments(options);

        return fragment;
    }

    /**
     * Uses the current root view; if there is none yet, files are still scanned but no list is
     * filled.
     */
    public final void refresh() {
        View view = getView();

        loadFiles(view);
    }

    /**
     * Builds a fresh item list on every call, with internal-directory items added after the
     * external ones.
     */
    private void loadFiles(View view) {

        ArrayList<FileItem> items = new ArrayList<>();

        GlobalData.getInstance(getActivity());
        File externalDir = GlobalData.getLayoutsExternalDir();

        GlobalData.getInstance(getActivity());
        File appDir = GlobalData.getLayoutsDir();

        boolean includeInternal = false;

        // Needs both the label and the external dir. Without a label, the internal dir is never
        // listed, even if it differs.
        if (pathView != null && externalDir != null) {
            pathView.setText(externalDir.getAbsolutePath());

            // include the internal app dir if it differs from the external one
            if (!externalDir.getAbsolutePath().equals(appDir.getAbsolutePath())) {
                includeInternal = true;

                pathView.setText(pathView.getText() + "\n\r" + appDir);
            }
        }

        // A null external dir only shows an error toast, and the list adapter is not replaced.
        if (externalDir == null) {
            Toast.makeText(getActivity(), R.string.import_activity_error_sdcard, Toast.LENGTH_LONG).show();
        } else {
            ExtensionFileFilter filter = new ExtensionFileFilter(this);
            File[] files = externalDir.listFiles(filter);

            // listFiles returns null for an unreadable or missing directory, and the loop
            // condition treats that as empty.
            for (int i = 0; files != null && i < files.length; i++) {
                items.add(new FileItem(Uri.fromFile(files[i])));
            }

            if (includeInternal) {
                // add values from internal dir

                files = appDir.listFiles(filter);

                for (int i = 0; files != null && i < files.length; i++) {
                    FileItem entry = new FileItem(Uri.fromFile(files[i]));
                    // Only items from the internal directory are flagged as selected.
                    entry.selected = true;

                    items.add(entry);
                }
            }

            ListView listView = findListView(view);

            if (listView != null) {
                ArrayAdapter<FileItem> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);

                listView.setAdapter(adapter);
                listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));

                // When no files were found, the placeholder view is made visible.
                if (listView.getAdapter().getCount() <= 0) {
                    View emptyView = view.findViewById(R.id.c_import_list_empty);
                    emptyView.setVisibility(View.VISIBLE);
                }

                listView.invalidate();
            }
        }
    }

    /**
     * Returns null for a null view, so loadFiles and onItemClick can run when no view exists.
     */
    private static ListView findListView(View view) {
        if (view != null) {
            return (ListView) view.findViewById(R.id.c_import_list_listview);
        }
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.import_list, container, false);

        pathView = (TextView) view.findViewById(R.id.c_import_list_textview_path);

        ListView listView = (ListView) view.findViewById(R.id.c_import_list_listview);

        listView.setOnItemClickListener(this);

        Bundle args = getArguments();
        // The source type comes from newInstance's arguments; any other value leaves the list
        // empty and clicks ignored.
        sourceType = args.getInt(sourceArg);

        if (sourceType == SOURCE_LOCAL) {
            // load local files

            // check for access to external storage
            int status = android.support.v4.content.ContextCompat.checkSelfPermission(getContext().getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");

            // Without permission the list stays empty. The permission listener must be set before
            // the view is created, or it is not called.
            if (status != PackageManager.PERMISSION_GRANTED) {
                if (permissionListener != null) {
                    permissionListener.onCompleted();
                }
            } else {
                loadFiles(view);
            }

        }

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The title and outside-tap cancel apply only when the fragment is shown as a dialog.
        if (getShowsDialog()) {
            Dialog dialog = getDialog();

            if (dialog != null) {
                dialog.setTitle(R.string.import_list_dialog_title);

                dialog.setCanceledOnTouchOutside(true);
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list is looked up from the fragment's root view, not from the adapter view passed
        // in.
        ListView listView = null;
        View contentView = getView();
        if (contentView != null)
            listView = findListView(contentView);

        if (listView != null) {

            if (sourceType == SOURCE_LOCAL) {

                if (itemListener != null) {
                    // The position indexes the adapter built by the most recent load.
                    FileItem file = (FileItem) listView
                            .getAdapter().getItem(position);

                    itemListener.onLayoutSelected(file);
                }
            }
        }
    }
}
