package vivid.planet.roco.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.MediaFile;
import vivid.planet.roco.views.ListItemAdapter;

/**
  * This fragment lists the available layout files either for selection or for export.
  * 
  */
public final class LayoutListFragment extends DialogFragment implements View.OnCreateContextMenuListener, AdapterView.OnItemClickListener
{
  /** To be used as key to get value for 'usage' from bundle. */
  public static String KEY_USAGE = "usage";
  
  /** Value specifying usage as an export menu. */
  public static String MODE_EXPORT = "export";
  
  /** Value specifying usage as a selection menu. */
  public static String MODE_SELECT = "select";
  
  /** The request code for sent emails as result notifications. */
  public static int REQUEST_EMAIL = 0;
  
  /**
   * Defaults to selection and is compared by equals with the MODE constants. Any other string
   * leaves the title unset and matches neither click branch.
   */
  String mode = MODE_SELECT;
  LayoutChangedListener renameListener;
  PathCallback exportListener;
  ImportFinishedListener finishedListener;
  ListView listView;
  /**
   * Set on the UI thread when a click is accepted and cleared by the worker runnables. While it is
   * true, every item click is ignored.
   */
  boolean busy = false;
  /**
   * Last package path produced by an export. It is written from the export thread.
   */
  String exportedPath;
  LayoutSelectedListener2 deleteListener;
  
  @Override
  public final void onResume()
  {
    super.onResume();
  }
  
  /**
    * Sets the mode of the list.
    * 
    * @param newMode {@link LayoutListFragment#MODE_SELECT} or {@link LayoutListFragment#MODE_EXPORT}
    */
  public final void setMode(String newMode)
  {
    this.mode = newMode;
  }
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    // A saved mode overrides one given through setMode, so the mode survives recreation.
    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_USAGE))
    {
      this.mode = savedInstanceState.getString(KEY_USAGE);
    }
    
    loadLayoutList();
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View result = inflater.inflate(R.layout.layout_list, container, false);
    this.listView = (ListView) result.findViewById(R.id.c_layout_list_listview_list);
    this.listView.setOnItemClickListener(this);
    
    return result;
  }
  
  /**
    * Gets the item adapter used by the list.
    * 
    * @return the adapter
    */
  public final ListAdapter getListAdapter()
  {
    return listView.getAdapter();
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    
    if (getShowsDialog())
    {
      Dialog dialog = this.getDialog();
      if (dialog != null)
      {
        dialog.setCanceledOnTouchOutside(true);
        
        if (mode.equals(MODE_EXPORT))
        {
          dialog.setTitle(R.string.list_layout_dialog_title_export);
        }
        else if (mode.equals(MODE_SELECT))
        {
          dialog.setTitle(R.string.list_layout_dialog_title_select);
        }
        
        View v = this.getView();
        v.setBackgroundResource(R.drawable.background_gradient);
      }
    }
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    
    if (this.mode != null)
    {
      // Saved only when non-null, matching the containsKey check on restore.
      outState.putString(KEY_USAGE, mode);
    }
  }
  
  /**
    * (Re-)Loads the layout list from device.
    */
  public final void loadLayoutList()
  {
    GlobalData globalData = GlobalData.getInstance(getActivity());
    
    ArrayList<File> fileArray = GlobalData.listFiles();
    String indicatorSetting = GlobalData.getInstance(getActivity()).getIndicatorSetting();
    // The current layout is listed when one is set.
    boolean hasValidIndicator = indicatorSetting != null && !indicatorSetting.equals("");
    
    // Example: an indicator of "home" plus the extension becomes "home", so it compares with file
    // names stripped the same way below.
    if (indicatorSetting != null && indicatorSetting.endsWith(Utils.z21Extension))
    {
      indicatorSetting = indicatorSetting.substring(0, indicatorSetting.length() - Utils.z21Extension.length());
    }
    
    // Order matters to the click handlers. In selection mode index 0 is the empty layout and index
    // 1 the current layout; in export mode index 0 is the current layout.
    ArrayList<MediaFile> fileList = new ArrayList<MediaFile>();
    
    // In selection mode, offer the empty layout first.
    MediaFile defaultFile = null;
    if (mode.equals(MODE_SELECT))
    {
      defaultFile = new MediaFile();
      defaultFile.selected = false;
      
      if (isAdded())
      {
        defaultFile.path = getResources().getString(R.string.list_layout_empty_layout);
      }
      fileList.add(defaultFile);
    }
    
    if (hasValidIndicator)
    {
      // The current layout is listed as selected.
      MediaFile staticFile = new MediaFile();
      // This entry holds the stripped name, not an absolute path like the file entries.
      staticFile.path = indicatorSetting;
      staticFile.selected = true;
      
      fileList.add(staticFile);
    }
    
    for (File f : fileArray)
    {
      String indicatorPath = indicatorSetting;

      MediaFile mFile = new MediaFile();
      mFile.path = f.getAbsolutePath();

      // selected is set only when an indicator exists; otherwise it keeps MediaFile's default.
      if (indicatorPath != null)
      {
        mFile.selected = false;
      }

      // Skip the file of the current layout, as it is already listed.
      String mfileName = mFile.getDisplayName();
      if (mfileName.endsWith(Utils.z21Extension))
      {
        mfileName = mfileName.substring(0, mfileName.length() - Utils.z21Extension.length());
      }
      
      // An exact, case-sensitive match on the name without the extension.
      if (indicatorPath != null && indicatorPath.equals(mfileName))
      {
        continue;
      }
      
      fileList.add(mFile);
    }
    
    // Prepare an adapter with given data for mapping to list view items.
    if (getActivity() != null)
    {
      // A new adapter and long-click listener are built on every reload, so the long-click
      // listener always refers to the current list.
      ListItemAdapter fileAdapter = new ListItemAdapter(getActivity(), fileList);
      this.listView.setAdapter(fileAdapter);
      
      // A transparent cache hint keeps the gradient background visible while scrolling.
      this.listView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
      ListView.OnItemLongClickListener longClickListener = new LayoutLongClickListener(this, fileAdapter);
      this.listView.setOnItemLongClickListener(longClickListener);
    }
  }
  
  /**
    * Executes commands depending on the result of past intents.
    * 
    * @param requestCode whether and due to what intent the result was produced
    * @param resultCode the actual result code
    * @param data further information about the result depending on the request-code
    */
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only email results show a toast. RESULT_CANCELED is reported as failure, and any other code
    // shows nothing.
    if (requestCode == REQUEST_EMAIL)
    {
      if (resultCode == FragmentActivity.RESULT_OK)
      {
        Toast.makeText(getActivity().getApplicationContext(), R.string.email_success, Toast.LENGTH_SHORT).show();
      }
      else if (resultCode == FragmentActivity.RESULT_CANCELED)
      {
        Toast.makeText(getActivity().getApplicationContext(), R.string.email_failed, Toast.LENGTH_SHORT).show();
      }
    }
    
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
    * Sets a listener that will be called when changes are made.
    * 
    * @param listener the listener
    */
  public final void setRenameListener(LayoutChangedListener listener)
  {
    this.renameListener = listener;
  }
  
  /**
    * Sets a listener that will be called when an export is requested.
    * 
    * @param exportListener the listener
    */
  public final void setExportListener(PathCallback exportListener)
  {
    this.exportListener = exportListener;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ListView listView = this.listView;
    
    // busy is set before any work, so a second tap while a worker runs returns at once.
    if (! busy)
    {
      busy = true;
    }
    else
    {
      // Busy with copying files, ignore new clicks.
      return;
    }
    
    Activity parentActivity = getActivity();
    if (parentActivity != null)
    {
      GlobalData globalData = GlobalData.getInstance(parentActivity.getApplicationContext());
      Display display = ((WindowManager)parentActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
      
      if (mode.equals(MODE_EXPORT))
      {
        // High-level sdcard-check.
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(getContext().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Below JELLY_BEAN the check is treated as granted (0).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
          permissionCheck = 0;
        }
        
        // Without the permission, access is requested and this tap ends; the user must tap again.
        if (permissionCheck != 0)
        {
          busy = false;
          ActivityCompat.requestPermissions(this.getActivity(), new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
          return;
        }
        
        // Create a progress spinner as we will copy a file and possibly backup the current layout.
        ProgressDialog progressDialog = new ProgressDialog(parentActivity);
        progressDialog.setTitle(R.string.list_layout_dialog_prepare_export_title);
        progressDialog.setMessage(getResources().getString(R.string.list_layout_dialog_prepare_export_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
        // The worker dismisses the progress dialog and clears busy.
        Thread exportThread = new Thread(new ExportLayoutRunnable(this, position, listView, display, progressDialog));
        exportThread.start();
      }
      else if (mode.equals(MODE_SELECT) && GlobalData.getInstance(parentActivity).getIndicatorSetting() != null)
      {
        MediaFile mFile = (MediaFile) listView.getItemAtPosition(position);
        // Tapping the layout that is already current releases busy and does nothing else.
        if (mFile.selected)
        {
          busy = false;
          return;
        }
        
        String path = mFile.path;
        
        ProgressDialog progressDialog = new ProgressDialog(parentActivity);
        progressDialog.setTitle(R.string.list_layout_dialog_load_layout_title);
        progressDialog.setMessage(getResources().getString(R.string.list_layout_dialog_load_layout_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        
        // The display is passed so the worker can use its size when backing up the current layout.
        Thread loadLayoutThread = new Thread(new LoadLayoutRunnable(this, display, position, path, progressDialog), "LayoutListFragmentLoadDataThread");
        loadLayoutThread.start();
      }
      else
      {
        busy = false;
      }
    }
    else
    {
      busy = false;
    }
  }
  
  /**
    * Sets a listener that will be called when a layout deletion takes place.
    * 
    * @param listener the listener
    */
  public final void setDeleteListener(LayoutSelectedListener2 listener)
  {
    this.deleteListener = listener;
  }
  
  /**
    * Sets a listener that will be called on finished import / loading.
    * 
    * @param listener the listener
    */
  public final void setFinishedListener(ImportFinishedListener listener)
  {
    this.finishedListener = listener;
  }
}
