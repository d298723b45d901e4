/*
 * Shows a loco's drivers cab on tablets by hosting a DriverscabFragment below a StatusBar whose
 * optional buttons follow the cab's feature flags. onCreate sets up the window and finds or
 * creates the fragment, then handleIntent, which onNewIntent also runs, configures it from the
 * "loco_id" extra and attaches it once. onResume registers the fragment and status bar as
 * observers of the central, starts the status poller and keep-alive thread, and binds the editor
 * connection; onPause undoes each of these. A picked or captured image goes through imageUri into
 * a crop activity, and the cropped result replaces the cab's panorama as personalPanorama.png.
 */
package vivid.planet.roco.driverscab;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.LocoStateRescueThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.views.StatusBar;

/**
 * This class opens up the drivers cabs on tablet version of the app. It also
 * shows up the defined panorama or video, and the status bar with some relevant
 * info.
 * 
 * It acts as a container to load the {@link DriverscabFragment} into it.
 * 
 */
public class DriverscabTabletActivity extends RocoCentralManagerActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the three
	 * values must stay distinct.
	 */
	public static int captureRequest = 1;

	public static int pickRequest = 2;

	public static int panoramaRequest = 3;

	/**
	 * Created anew in every onResume and unbound in onPause, so each resume holds exactly one
	 * binding.
	 */
	EditorDialogController connection5;

	/**
	 * Left unchanged when the intent has no "loco_id", and set to null when the id is not found.
	 */
	Loco locomotive;

	DriverscabFragment driverscabFragment;

	/**
	 * A fresh thread per resume, because a stopped Java thread cannot be started again.
	 */
	LocoStateRescueThread statusPoller;

	StatusBar statusBar;

	
	/** Instance variable to hold the temporary image uri for cropping. */
	Uri imageUri;

	/** Key for the persistent imageUri. */
	private static String IMAGE_URI_KEY = "image_uri";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
			.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.act_tablet_driverscab);

		statusBar = (StatusBar) findViewById(R.id.c_act_tablet_driverscab_statusbar);
		ImageButton helpBtn = (ImageButton) statusBar
				.findViewById(R.id.c_view_statusbar_btn_help);
		helpBtn.setVisibility(View.VISIBLE);
		statusBar.setHelpListener(new OpenPdfClickListener(this));

		// The fragment may already exist from the layout or from restored state; a new one is only
		// attached later in handleIntent.
		driverscabFragment = (DriverscabFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_driverscab_driverscab_fragment);
		if (driverscabFragment == null) {
			driverscabFragment = new DriverscabFragment();
		}
		handleIntent(getIntent());
	}

	void handleIntent(Intent intent) {
		// A missing extra gives -1, which skips all configuration, but the fragment is still
		// attached below.
		int locoId = intent.getIntExtra("loco_id", -1);
		if (locoId >= 0) {
			locomotive = GlobalData.getInstance(this).getLoco(locoId);

			if (locomotive != null) {
				if (locomotive.getDriversCab() != null) {

					driverscabFragment.setConfig(locomotive);
					// With no matching cab item, features stays null and no optional status bar
					// button is shown.
					CabItem cabItem = GlobalData.getInstance(this)
						.findCategory(locomotive.getDriversCab(), null);

					JSONObject features = null;

					if (cabItem != null) {
						features = cabItem.getFeatures();
					}

					if (features != null) {

						// optBoolean treats a missing or non-boolean key as false, so unknown cabs
						// keep their buttons hidden.
						if (features.optBoolean("panoramaImage", false)) {

							statusBar.setPanoramaVisibility(View.VISIBLE);
							statusBar.setPanoramaListener(new ShowImageDialogClickListener(this));
						}

						// The video stream wins over the panorama: with both flags set on a video
						// loco, the panorama button is hidden again.
						if (features.optBoolean("videoscreen", false) && locomotive.isVideoLoco()) {

							statusBar.setPanoramaVisibility(View.GONE);
							((Button) statusBar
								.findViewById(R.id.c_view_statusbar_btn_videostream))
								.setVisibility(View.VISIBLE);
							statusBar.setVideoStreamListener(new ToggleListVisibilityClickListener(this));
						}
						if (features.optBoolean("helpOverlay", false)) {

							((ImageButton) statusBar
								.findViewById(R.id.c_view_statusbar_btn_help_overlay))
								.setVisibility(View.VISIBLE);
							statusBar.setHelpOverlayListener(new HelpOverlayClickListener(this));
						}

					}
				}
			}
		}

		// Already attached (a new intent, an updated cab or a restored fragment): setConfig above
		// has reloaded it.
		if (driverscabFragment.isAdded()) {
			return;
		}

		// Reached only for a fragment not yet added, so the same fragment is never added twice.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.c_act_tablet_driverscab_driverscab_fragment, driverscabFragment);
		ft.commit();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Pairs with the bindService call in onResume.
		unbindService(connection5);

		KeepAliveThread.getInstance().stopThread();
		// The poller is stopped through its shared running flag; dropping the reference lets
		// onResume build a new one.
		statusPoller.getRunning().set(false);
		statusPoller = null;

		// With getInstance(false) returning null, there are no observers to remove.
		RocoCentral central = RocoCentral.getInstance(false);
		if (central != null) {
			central.removeObserver(driverscabFragment);
			central.removeObserver((RocoObserver) statusBar);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RocoCentral central = RocoCentral.getInstance(false);
		if (central != null) {
			central.addObserver(driverscabFragment);
			central.addObserver((RocoObserver) statusBar);
		}

		// The poller writes rescued loco state into the fragment, so it must start after the
		// fragment exists.
		statusPoller = new LocoStateRescueThread(driverscabFragment);
		statusPoller.start();

		// The status bar receives keep-alive events; ensureStarted is called on every resume.
		KeepAliveThread.getInstance().setListener(statusBar);
		KeepAliveThread.getInstance().ensureStarted();

		statusBar.refresh();
		
		Intent connectionIntent = new Intent(this,
				ConnectionService.class);
		// The service is started explicitly because bindService with flags 0 does not create it.
		startService(connectionIntent);
		connection5 = new EditorDialogController(this);
		connection5.setCompleteListener(new DriverscabUpdatedListener(this));
		bindService(connectionIntent, connection5, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The fragment's web view is quieted before the activity is left; a null view skips this
		// part.
		android.webkit.WebView webView = driverscabFragment.webView;

		if (webView != null) {
			webView.freeMemory();
			webView.getSettings().setJavaScriptEnabled(false);

			try {
				Method pauseMethod;
				// onPause is looked up by reflection, and any failure is only printed so the
				// cleanup below still runs.
				pauseMethod = webView.getClass().getMethod("onPause");
				pauseMethod.invoke(webView);

			} catch (IllegalArgumentException e) {
				    e.printStackTrace();

			} catch (IllegalAccessException e) {
				    e.printStackTrace();

			} catch (InvocationTargetException e) {
				    e.printStackTrace();

			} catch (NoSuchMethodException e) {
				    e.printStackTrace();
			}
		}

		// The fragment is cleaned up, this activity finishes, and the tablet control panel is
		// opened in its place.
		driverscabFragment.cleanUp();
		finish();
		System.gc();

		Intent dbIntent = new Intent(this, 
				ControlPanelTablet.class);
		startActivity(dbIntent);
	}

	/**
	 * Handels new intents.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Starts the cropping {@link CropImage} activity for the temporary image.
	 */
	private void startCropImage() {

		// Does nothing while no temporary image exists, for example after a failed copy.
		if (imageUri != null) {

			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("image-path", this.imageUri.getPath());
			intent.putExtra("scale", true);
			// The crop frame keeps a 500:200 ratio, which is 5:2.
			intent.putExtra("aspectX", 500);
			intent.putExtra("aspectY", 200);

			startActivityForResult(intent, panoramaRequest);
		}
	}
	/**
	 * Saves the image uri to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		// imageUri must survive the activity being recreated while the camera or crop screen is in
		// front.
		if (imageUri != null) {
			outstate.putString(IMAGE_URI_KEY, imageUri.toString());
		}
		super.onSaveInstanceState(outstate);
	}

	/**
	 * Restores the imageUri from the bundle
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState.containsKey(IMAGE_URI_KEY)) {
			imageUri = Uri.parse(savedInstanceState.getString(IMAGE_URI_KEY));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	
	
	/*
	 * Starts the cropping when the user takes a new picture or selects an old
	 * one. The cropped picture is stored as the personal panorama of the
	 * drivers cab.
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {

			if (requestCode == captureRequest) {

				// For a capture the image is already at imageUri, so cropping starts at once.
				startCropImage();

			} else if (requestCode == pickRequest) {

				// For a pick the chosen content is copied into a temporary file first, because the
				// crop screen takes a file path.
				try {
					
					//Create a temporary file for the image.
					Uri chosenImageUri = data.getData();

					String selectedImagePath = "";
					// The file path column is read only to keep the original file suffix.
					String[] filePathColumn = { MediaStore.MediaColumns.DATA };
					Cursor cursor = getContentResolver().query(
														chosenImageUri,
														filePathColumn,
														null,
														null,
														null);

					// Defaults to .jpg when the cursor has no row or the path has no suffix.
					// Otherwise the suffix from the last dot is kept, so "/x/photo.png" gives ".png".
					String extension = ".jpg";
					try {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							selectedImagePath = cursor.getString(columnIndex);
							if (selectedImagePath != null && selectedImagePath.lastIndexOf(".") >= 0) {
								extension = selectedImagePath.substring(selectedImagePath.lastIndexOf("."));
							}
						}
					} finally {
						cursor.close();
					}
					// The content is read through the resolver, so it works even when the path
					// column is empty.
					InputStream source = getContentResolver().openInputStream(data.getData());
					FileOutputStream target = null;
					try {
						// The name uses the current time in milliseconds, for example
						// tmp_avatar_1234.png for a ".png" source.
						this.imageUri = Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(),
								"tmp_avatar_"
										+ String.valueOf(System.currentTimeMillis())
										+ extension));

						//Copy the source file to the created temp file.
						target = new FileOutputStream(this.imageUri.getPath());
						FileUtils.copyStream(source, target, null);
					} finally {
						// The nested finally still closes the source when closing the target
						// throws.
						try {
							if (target != null) {
								target.close();
							}
						} finally {
							source.close();
						}
					}
					startCropImage();

				} catch (Exception e) {
					Log.e("Roco", "Error while creating temp file", e);
				}

			} else if (requestCode == panoramaRequest) {

				// The crop screen returns the path of its cropped file; a missing path or an
				// undecodable file ends handling here.
				String path = data.getStringExtra("image-path");

				if (path == null) {
					return;
				}

				Bitmap selectedImage = BitmapFactory.decodeFile(path);

				if (selectedImage == null) {
					return;
				}

				String panoramaPath = driverscabFragment.cachedPage.getPanoramaDirectory();

				File panoramaFolder = new File(panoramaPath);

				// Every file except panorama.jpg is removed, including any earlier personal
				// panorama, before the new one is written.
				if (panoramaFolder.isDirectory()) {

					File[] files = panoramaFolder.listFiles();

					for (int j = 0; j < files.length; j++) {

						if (!files[j].getName().equals("panorama.jpg")) {
							files[j].delete();
						}
					}

				}

				// The file name is appended directly, so the panorama directory string must end
				// with a separator.
				String currentPanoramaPath = panoramaPath
						+ "personalPanorama.png";
				FileOutputStream out = null;

				try {

					out = new FileOutputStream(currentPanoramaPath);

					selectedImage
						.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					// Cleared after a successful close so the finally block does not close the
					// stream again.
					out = null;
					// The fragment only switches to the personal image after the file was written
					// and closed without an exception.
					driverscabFragment
						.setPanoramaImage("personalPanorama.png");
					driverscabFragment.panoramaMode = 2;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// The temporary copy is removed whether or not saving the panorama succeeded.
				File file = new File(this.imageUri.getPath());

				if (file.exists()) {
					file.delete();
				}

			}
			
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

}
