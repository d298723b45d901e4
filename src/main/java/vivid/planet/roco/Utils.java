package vivid.planet.roco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.driverscab.DriverscabRecord;
import vivid.planet.roco.errors.NetworkException;
import vivid.planet.roco.errors.StorageException;
import vivid.planet.roco.errors.ValidationException;
import vivid.planet.roco.interfaces.TrackSource;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;

/** Utility class for various functions/helpers.
 * 
 */
public final class Utils {
	/**
	 * Name of the files-directory child that restoreFromZip keeps while clearing old data.
	 */
	private static String databasesDirectoryName = "databases";

	/**
	 * JSON keys; dcFunctionsKey names the array read by loadDriversCabFunctions.
	 */
	public static String
		dcFunctionsKey = "dc_functions",
		dcFunctionKey = "dc_function",
		idKey = "id",
		locoIdKey = "loco_id",
		timeKey = "time",
		positionKey = "position",
		functionKey = "function",
		imageNameKey = "image_name",
		cabFunctionDescriptionKey = "cab_function_description",
		driversCabKey = "drivers_cab";
	
	// JSON-keys
	private static String nameKey = "name",
		imageNameFieldKey = "image_name";
	
	/**
	 * The zip entry restoreFromZip requires, and imports through LayoutXml instead of copying it
	 * as a file.
	 */
	public static String locoDataFileName = "loco_data.xml";
	
	/**
	 * Suffix of the temporary files written by the import methods.
	 */
	public static String z21Extension = ".z21";
	
	/**
	 * Mask used by byteToChar to read a byte as 0..255.
	 */
	public static int maxUnsignedByte = 255; //0xFF
	public static int zero = 0;
	/**
	 * Divisor turning bytes into kB in getAvailableMemoryMb, and the buffer size for raw copies.
	 */
	public static int kibibyte = 1024;
	public static int one = 1;
	
	public static int maxNumber = 9999;
	
	public static int valueOne = 1;
	
	/**
	 * The two values getLayoutType returns.
	 */
	public static int tabletLayout = 0;
	public static int phoneLayout = 1;
	
	public static String settingsFileName = "settings.json";

	/**
	 * Returns the bytes after the leading zeros, e.g. [0, 0, 5, 7] gives [5, 7]. The array must
	 * hold a nonzero byte, since the scan only stops at one.
	 */
	private static byte[] stripLeadingZeroBytes(byte[] bytes) {
		int length = 0;
		while(bytes[length] == 0) {
			length++;
		}
		byte[] byteArray = new byte[bytes.length - length + zero];
		
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = bytes[i + length];
		}
		return byteArray;
	}

	/** Gets the available memory for this app in kB.
	 * 
	 * @return	general available memory in kB
	 */
	public static double getAvailableMemoryMb() {
		// maxMemory is in bytes and total PSS in kB, so the result is in kB. For example, 65536 kB
		// max minus 20000 kB PSS gives 45536.
		Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);
		long maxMem = Runtime.getRuntime().maxMemory();
		return (maxMem / kibibyte) - memInfo.getTotalPss();
	}

	/** Returns the type name belonging to the rail object type at <code>index</code>.
	 * 
	 * @param index	index of the rail object type
	 * @return	the type name, or <code>null</code> for an unknown index
	 */
	public static String getTypeNameByIndex(int index) {
		// Only indices 0 to 3 map to a name. DemoLoco has no index here, unlike in getTypeName.
		String typeName = null;
		
		if (index == 0) {
			typeName = RailObjectRoute.tableName;
		} else if (index == 1) {
			typeName = Loco.TYPE;
		} else if (index == 2) {
			typeName = Wagon.TABLE_NAME2;
		} else if (index == 3) {
			typeName = Accessory.tableName;
		}
		return typeName;
	}

	/** Returns the type name of the given {@link Vehicle}.
	 * 
	 * @param vehicle	the {@link Vehicle} to get the type name of
	 * @return	the type name, or "unimplemented" for an unknown type
	 */
	public static String getTypeName(Vehicle vehicle) {
		// The first matching instanceof wins, so a subclass check must stay ahead of its
		// superclass.
		if (vehicle instanceof Wagon) {
			return Wagon.TABLE_NAME2;
		} else if (vehicle instanceof Loco) {
			return Loco.TYPE;
		} else if (vehicle instanceof Accessory) {
			return Accessory.tableName;
		} else if (vehicle instanceof RailObjectRoute) {
			return RailObjectRoute.tableName;
		} else if (vehicle instanceof DemoLoco) {
			return DemoLoco.TYPE;
		}
		return "unimplemented";
	}

	/** Create the corresponding {@link Vehicle} by {@link String} <code>typeName</code>
	 * 
	 * @param typeName	{@link String} that contains a valid type name
	 * @return	empty instance of the type, or <code>null</code> for an unknown type name
	 */
	public static Vehicle createTypeByName(String typeName) {
		Vehicle type = null;
		
		// A null name returns null. A train has no branch here, so RailObjectRoute.tableName also
		// returns null.
		if (typeName != null) {
			if (typeName.equals(vivid.planet.roco.model.Wagon.TABLE_NAME2)) {
				type = new vivid.planet.roco.model.Wagon();
			} else if (typeName.equals(vivid.planet.roco.model.Loco.TYPE)) {
				type = new vivid.planet.roco.model.Loco();
			} else if (typeName.equals(vivid.planet.roco.model.Accessory.tableName)) {
				type = new vivid.planet.roco.model.Accessory();
			}else if (typeName.equals(vivid.planet.roco.model.DemoLoco.TYPE)) {
				type = new vivid.planet.roco.model.DemoLoco();
			}
		}
		return type;
	}

	/** Returns the fully wrapped {@link Packet}s.
	 * 
	 * @param packet	the {@link DatagramPacket} returned by a z21
	 * @return			the complete {@link Packet}s
	 */
	public static ArrayList parseFunctionPackets(DatagramPacket packet) {
		// Splits the datagram into consecutive packets. Each Packet is built from the remaining
		// bytes, and the next one starts after its total length.
		ArrayList<Packet> dcPackets = new ArrayList();
		// first strip out leading '0x00'
		byte[] bytes = stripLeadingZeroBytes(packet.getData());
		
		int offset = 0;
		byte[] copy = bytes;
		while(copy.length > zero) {
			
			Packet dcPacket = new Packet(copy);
			
			// A zero length would not advance the offset, so it ends the loop instead of repeating
			// forever.
			if (dcPacket.getTotalLength() == 0) {
				break;
			}
			
			dcPackets.add(dcPacket);
			offset = dcPacket.getTotalLength();
			// Keeps the remainder. With 10 bytes and a 4-byte packet, this copies the 6 bytes from
			// index 4. An empty remainder ends the loop.
			copy = copyOfRange(copy, offset, copy.length - offset);
		}
		return dcPackets;
	}

	/** Creates a dialog in which the user can select a rail object type.
	 * 
	 * @param context	the context in which the corresponding {@link Activity} is run
	 * @param itemSelectListener	The listener to be informed
	 * @return	the populated Dialog
	 */
	public static AlertDialog createRailObjectTypeDialog(Context context, DialogInterface.OnClickListener itemSelectListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.select_railobject_type_dialog_title);
		// The listener receives the clicked position in R.array.railobject_types.
		dialog.setItems(R.array.railobject_types, itemSelectListener);
		
		dialog.setOnCancelListener(new DismissOnCancelListener());
		
		return dialog.create();
	}

	/** Creates the {@link AlertDialog} to choose the new control type.
	 * 
	 * @param context	the {@link Context} used to retrieve resources
	 * @param itemSelectListener	the Listener informed upon selection
	 * @return	the populated {@link AlertDialog} used to choose a control type
	 */
	public static AlertDialog createControlTypeDialog(Context context, DialogInterface.OnClickListener itemSelectListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.dialog_control_type_selection_title);
		
		Resources resources = context.getResources();
		
		// This order fixes the position passed to the listener: 0 turnout complex, 1 turnout
		// route, 2 note, 3 response module.
		String[] entries = new String[]{
			resources.getString(R.string.dialog_control_type_selection_turnout_complex),
			resources.getString(R.string.dialog_control_type_selection_turnout_route),
			resources.getString(R.string.dialog_control_type_selection_note),
			resources.getString(R.string.dialog_control_type_selection_response_module),
		};
		dialog.setItems(entries, itemSelectListener);
		
		dialog.setOnCancelListener(new DismissOnCancelListenerTwo());
		
		return dialog.create();
	}

	/** Converts a size in pixels to cm.
	 * 
	 * @param	x	the size in pixels
	 * @param	windowManager	the {@link WindowManager} typically retrieved via Context.getSystemService()
	 * @return	the size in cm
	 */
	public static double cmToPixels(double x, WindowManager windowManager) {
		// Pixels divided by dots per inch gives inches, and times 2.54 gives cm. For example, 320
		// px at 160 dpi is 2 in, or 5.08 cm.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		double cm;
		
		cm = (x / displayMetrics.densityDpi) * 2.54;
		return cm;
	}

	/** Converts an unsigned byte to a character.
	 * 
	 * @param b	byte to be converted to character
	 * @return	the converted character
	 */
	public static char byteToChar(byte b) {
		char chr = 0;
    	int data = b & maxUnsignedByte;
    	chr = (char)data;
		return chr;
	}
	
	/** Returns {@link #tabletLayout} when the smaller screen side is at least 7.5 cm
	 * and the SDK is Honeycomb or newer, otherwise {@link #phoneLayout}.
	 */
	public static int getLayoutType(WindowManager windowManager) {
		int type = tabletLayout;
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
    	
    	boolean isTablet = false;
    	// screen sides in whole inches
    	double x = metrics.widthPixels / metrics.densityDpi;
		double y = metrics.heightPixels / metrics.densityDpi;
		
		// This is the smaller side in cm. With whole inches, 2 in is 5.08 cm and 3 in is 7.62 cm,
		// so the 7.5 test passes exactly when the smaller side has 3 or more whole inches.
		double smallerDiagonal = Math.min(x, y) * 2.54;
		isTablet = smallerDiagonal >= 7.5;
    	
		// HONEYCOMB is API 11; older devices always get the phone layout.
		if (isTablet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			type = tabletLayout;
		} else {
			type = phoneLayout;
		}
		return type;
	}

	/** Takes a {@link BitmapDrawable} and scales the underlying {@link Bitmap} to the given height
	 * while maintaining the aspect ratio of the {@link Bitmap}.
	 * 
	 * @param bg	background to have scaled
	 * @param maxSizePx	the desired height of the image
	 * @return	the scaled {@link Bitmap}
	 */
	public static Bitmap scaleDrawableBitmap(
			BitmapDrawable bg,
			int maxSizePx) {
		Matrix matrix = new Matrix();
		Bitmap b = bg.getBitmap();
		
		// The same factor is applied to both axes. A 300x200 bitmap with maxSizePx 100 scales by
		// 0.5 to 150x100, so the width can exceed maxSizePx.
		float heightParam = (float)maxSizePx / b.getHeight();
		
		matrix.postScale(heightParam, heightParam);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
	}

	/** Check whether the device SDK is at least 14 and below 19.
	 * 
	 * @return	<code>true</code> when it is, otherwise <code>false</code>
	 */
	public static boolean isAndroidKitKatLegacy() {
		boolean result;
		// ICE_CREAM_SANDWICH is API 14 and KITKAT is API 19, so the range is 14 to 18.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
			Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/** Reads a file into a <code>String</code> using buffered reading.
	 * Line breaks are dropped.
	 */
	public static String readFileToString(File file) throws IOException {
		StringBuilder fileContents = new StringBuilder();
		BufferedReader buffReader = new BufferedReader(new FileReader(file));		
		try {
			while (true)
			{
				String line = buffReader.readLine();
				if (line == null) { break; }
				fileContents.append(line);			
			}		
		} finally {
			buffReader.close();
		}
		
		return fileContents.toString();
	}

	/** Retrieves the best matching string for the language
	 * of {@link Locale#getDefault()}, falling back to "en".
	 */
	public static String getLocalizedString(JSONObject jsonObject) {
		// Uses the language code only, such as "de", and not the country.
		String country = Locale.getDefault().getLanguage();
		String localizedDescription = null;
		
		if (jsonObject != null) {
			try {
				// org.json throws for a missing key, so the variable stays null and triggers the
				// "en" fallback. If both keys are missing, the result is null; a null object gives
				// "".
				localizedDescription = jsonObject.getString(country);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (localizedDescription == null) {
				try {
					localizedDescription = jsonObject.getString("en");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			localizedDescription = "";
		}
		return localizedDescription;
	}

	/** Load the drivers cab functions from <code>file</code>.
	 * 
	 * @param file	the file to load
	 * @return	the loaded functions indexed by position; entries stay empty upon error
	 */
	public static DriverscabRecord[] loadDriversCabFunctions(File file) {
		// Fixed at 20 slots indexed by record position. Unused slots stay null.
		DriverscabRecord[] allDrivescabFunctions = new DriverscabRecord[20];
		
		try {
			String fileContents = readFileToString(file);
			
			// A parse error partway through keeps the entries that were set before it.
			try {
				JSONObject jsonObject = new JSONObject(fileContents);
				
				JSONArray jsonArray = jsonObject.getJSONArray(Utils.dcFunctionsKey);
				allDrivescabFunctions = new DriverscabRecord[20];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					DriverscabRecord function = new DriverscabRecord(jsonObj);
					
					// positions of 20 and above are discarded
					if (function.getPosition() < allDrivescabFunctions.length) {
						allDrivescabFunctions[function.getPosition()] = function;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return allDrivescabFunctions;
	}

	/** Downloads the image specified by <code>bitmapUrl</code>.
	 * 
	 * @param bitmapUrl	the URL of the image to be downloaded
	 * @return	the decoded {@link Bitmap}, or <code>null</code> upon error
	 */
	public static Bitmap downloadBitmap(String bitmapUrl) {
		// Performs blocking network I/O, so it must not be called on the UI thread. A body that is
		// not an image gives a null bitmap.
		Bitmap bitmap = null;
		
		URL url = null;
		try {
			url = new URL(bitmapUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		
		try {
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			try {
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * Replaces all layout data with the bundled empty data set. IOException is only logged here,
	 * while restore failures still propagate.
	 */
	public static void importDefaultData(Context context) throws NetworkException, StorageException {
		try {		
			File tmpDir = context.getDir("temp", Context.MODE_PRIVATE);
			// The millisecond timestamp keeps the temp name distinct from earlier imports.
			File file = new File(tmpDir.getAbsolutePath() + File.separator + new Date().getTime() + Utils.z21Extension);
			InputStream is = context.getResources().openRawResource(R.raw.roco_data_empty);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[kibibyte];
			int length;
			while((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			fos.close();
			is.close();
			
			// Must follow fos.close, so the zip is fully written before it is opened.
			restoreFromZip(file.getAbsolutePath(), context);
			
			GlobalData.getInstance(context).resetPresettings();
			
			file.delete();
			// File.delete removes a directory only when it is empty.
			tmpDir.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like importDefaultData, but uses R.raw.roco_data. It maps IOException to NetworkException
	 * and sets the stop setting afterwards.
	 */
	public static void importBundledData(Context context) throws NetworkException, StorageException {
		try {
			File tmpDir = context.getDir("Temp", Context.MODE_PRIVATE);
			File file = new File(tmpDir.getAbsolutePath() + File.separator + new Date().getTime() + Utils.z21Extension);
			InputStream is = context.getResources().openRawResource(R.raw.roco_data);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[kibibyte];
			int length;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			fos.close();
			is.close();
			
			restoreFromZip(file.getAbsolutePath(), context);
			
			GlobalData.getInstance(context).resetPresettings();
			
			file.delete();
			tmpDir = file.getParentFile();
			tmpDir.delete();
			
			GlobalData.getInstance(context).setStopSetting(GlobalData.STATE_1);
			
			GlobalData.getInstance(context);
			GlobalData.getLayoutsExternalDir();
		} catch (IOException e) {
			throw new NetworkException();
		}
	}

	/** Action taken upon press of the home key.
	 * Sends a status request when the home setting is {@link GlobalData#MODE_0}.
	 */
	public static void handleHomeKeyPressed() {
		// Sleeps 200 ms on the calling thread after sending the request. An interrupt ends the
		// wait early and is only logged.
		if (GlobalData.getInstance().getHomeSetting() == GlobalData.MODE_0) {
			CommandMessages.sendStatusRequest("Utils->HomeKeyPressed()");
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** Wraps the given {@link Vehicle} elements with {@link EntityWrapper}s
	 * together with their position.
	 * 
	 * @param vehicles	the {@link Vehicle}s to be transformed
	 * @return a {@link Vector} containing the wrapped {@link Vehicle}s
	 */
	public static Vector wrapTypes(Vector vehicles) {
		// Positions are the 0-based list index. Every element must be a Vehicle, or the loop
		// throws ClassCastException. Null input gives an empty Vector.
		Vector wrapped = new Vector();
		if (vehicles != null) {
			int pos = 0;
			for (Vehicle vehicle : (Vector<Vehicle>) vehicles) {
				wrapped.add(new EntityWrapper(vehicle, pos));
				pos++;
			}
		}
		return wrapped;
	}

	/** Wraps the given {@link TurnoutRouteToComplex} elements with {@link EntityWrapper}s
	 * together with their own position.
	 * 
	 * @param functions	the {@link TurnoutRouteToComplex}s to be transformed
	 * @return a {@link Vector} containing the wrapped {@link TurnoutRouteToComplex}s
	 */
	public static Vector wrapFunctions(Vector functions) {
		// Unlike wrapTypes, this uses each element's own getPos rather than its list index.
		Vector wrapped = new Vector();
		if (functions != null) {
			for (Object object : functions) {
				wrapped.add(new EntityWrapper((TurnoutRouteToComplex)object, ((TurnoutRouteToComplex)object).getPos()));
			}
		}
		return wrapped;
	}

	/** Creates and shows the dialog for no IP address found.
	 * The dialog will be shown on the UI thread {@link Activity#runOnUiThread(Runnable)}
	 * 
	 * @param activity	the {@link Activity} to retrieve the context and UI thread
	 */
	public static void showNoIpDialog(Activity activity) {
		// runOnUiThread runs the dialog immediately when already on the UI thread, and otherwise
		// posts it.
		activity.runOnUiThread(new NoIpDialogRunnable(activity));
	}

	/** Applies the function states to the given {@link TrackSource}.
	 * 
	 * @param returnedData	data about which functions are active
	 * @param trackSource	the {@link TrackSource} to be updated
	 * @param activity	the current {@link Activity} (only used to get the UI thread runner)
	 */
	public static void applyDriversCabState(
			XpressNetMessage returnedData,
			TrackSource trackSource,
			final Activity activity) {
		
		// Without an activity or a trackSource, nothing is decoded or applied. Flags are decoded
		// on the calling thread and applied on the UI thread.
		if (activity != null && trackSource != null) {
			final boolean[] states = PacketCodec.decodeFlags(returnedData);
			
			final TrackSource ts = trackSource;
			activity.runOnUiThread(new FunctionStateUpdater(ts, states));
		}
	}

	/** Restores the layout from <code>filePath</code>.
	 * Resets the entire existing data prior to import.
	 * 
	 * @param filePath	path to the file to be restored
	 * @param context	the {@link Context} used to retrieve the display size
	 */
	public static boolean restoreFromZip(String filePath, Context context) throws NetworkException, StorageException {
		// Always returns true; every failure is thrown instead.
		boolean success = true;
		
		// Captured before reset(). Entries are extracted into this directory, while the deletion
		// below walks the one returned after reset().
		File filesDir = GlobalData.getInstance().getFilesDir();
		
		//unzip the backup into the files directory
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(filePath);
			Enumeration entries = zipFile.entries();
			ArrayList zipEntries = new ArrayList();
			ZipEntry locoData = null;
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String name = entry.getName();
				if (!name.equals("")) {
					if (name.equals(locoDataFileName)) {
						locoData = entry;
					} else {
						zipEntries.add(entry);
					}
				}
			}
			
			// Without loco data, nothing is reset or extracted and StorageException is thrown.
			if (locoData == null) {
				throw new StorageException();
			}
			
			GlobalData.getInstance().reset();
			File resetFilesDir = GlobalData.getInstance().getFilesDir();
			
			File exportDir = GlobalData.getInstance().getExportDir();
			
			//delete files existing
			if (resetFilesDir.isDirectory()) {
				File[] children = resetFilesDir.listFiles();
				for (int i = 0; i < children.length; i++) {
					String name = children[i].getName();
					if (!name.equals(databasesDirectoryName) && !children[i].equals(exportDir)) {
						FileUtils.deleteRecursively(children[i]);
					}
				}
			}
			
			//only if locodata was present we can continue and copy the data
			for (Iterator iterator = zipEntries.iterator(); iterator.hasNext();) {
				ZipEntry entry = (ZipEntry)iterator.next();
				
				// Entries whose resolved path lies outside filesDir, such as "../x", are skipped.
				File target = resolveZipEntryTarget(filesDir, entry.getName());
				if (target == null) {
					continue;
				}
				
				InputStream is = zipFile.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(target);
				try {
					int length;
					byte[] buffer = new byte[kibibyte];
					while ((length = is.read(buffer)) >= 0) {
						fos.write(buffer, 0, length);
					}
					fos.flush();
				} finally {
					fos.close();
					is.close();
				}
			}
			
			//handle locodata separately
			InputStream is = zipFile.getInputStream(locoData);
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Passes the smaller side first whatever the orientation, so 1280x800 and 800x1280
			// both give (800, 1280).
			int minimum = Math.min(display.getWidth(), display.getHeight());
			int maximum = Math.max(display.getHeight(), display.getWidth());
			LayoutXml.loadLayout(is,	Math.min(minimum, maximum), Math.max(minimum, maximum));
			
			is.close();
			
			zipFile.close();
			
			//make sure demoloco was created...
			GlobalData.getInstance().loadDemoLoco();
			
		} catch (ZipException e2) {
			throw new StorageException();
		} catch (IOException e) {
			throw new NetworkException();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return success;
	}

	/**
	 * Canonical paths resolve ".." and symlinks. The trailing separator keeps "/a/files2" from
	 * matching base "/a/files". An entry resolving to the base itself also returns null.
	 */
	private static File resolveZipEntryTarget(File baseDir, String entryName) throws IOException {
		File base = baseDir.getCanonicalFile();
		File target = new File(base, entryName).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!target.getPath().startsWith(prefix)) {
			return null;
		}
		return target;
	}

	/**
	 * Exports the layout, checks that the result opens as a zip, and copies it to a backup
	 * directory. Returns the exported path, not the backup copy, or null when export failed.
	 */
	public static String backupAndCopyFile(String filePath, int numberLoco, int numberWagon) throws ValidationException, NetworkException {
		String createdZip = LayoutXml.exportLayout(filePath, numberLoco, numberWagon);
		
		//if there was an error writing the zip file, we can't proceed!
		if (createdZip == null) {
			return null;
		} else {
			try {
				// Opening checks readability only. A ZipException maps to ValidationException and
				// other I/O errors to NetworkException.
				new ZipFile(createdZip).close();
			} catch (ZipException e2) {
				throw new ValidationException();
			} catch (IOException e) {
				throw new NetworkException();
			}
			
			File createdFile = new File(createdZip);
			
			File backupDir = null;
			GlobalData.getInstance();
			
			// "mounted" is the value of Environment.MEDIA_MOUNTED.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				backupDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
						File.separator + "rocoZ21-backup");
				// mkdirs also returns false when the directory already exists, so the fallback
				// applies only if it still does not exist.
				if (!backupDir.mkdirs()) {
					if (!backupDir.exists()) {
						backupDir = GlobalData.getBackupDir();
					}
				}
			} else {
				backupDir = GlobalData.getBackupDir();
			}
			
			//copy the file as date_time_originalName
			String dateTime = DateFormat.getDateTimeInstance().format(new Date());
			Log.e("Roco", "DEBUG: " + dateTime);
			dateTime = dateTime.replace(' ', '_');
			dateTime = dateTime.replace('/', '.');
			Log.e("Roco", "DEBUG: " + dateTime);
			String newName = backupDir.getAbsolutePath() + File.separator + dateTime + "_" + createdFile.getName();
			File newFile = new File(newName);
			
			// copyFile only logs errors, so the export path is returned even when the backup copy
			// fails.
			copyFile(createdFile, newFile);
		}
		
		return createdZip;
	}

	/** Converts a string containing the hex values to their numeric counterparts.
	 * Expected string length must be a multiple of 2.<br/>
	 * Example:<br/>
	 * "0a0a" -> [10, 10]<br/>
	 * "" -> []
	 * 
	 * @param s	the String to be converted
	 * @return	the converted array of bytes
	 */
	public static byte[] hexStringToBytes(String s) {
		// An odd length makes charAt(i + 1) throw on the last pair. For example, "ff" gives (15 <<
		// 4) + 15 = 255, stored as byte -1.
		int len = s.length();
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
	       bytes[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
		return bytes; 
	}

	/** Converts an array of bytes to a String representation of their HEX values.
	 * Example: [10, 10] -> "0a-0a"
	 * 
	 * @param bs	bytes to be converted to String HEX
	 * @return	HEX representation of bs
	 */
	public static String bytesToHexString(byte[] bs) {
		StringBuilder hex = new StringBuilder();
		for (int i=0; i < bs.length; i++) {
			// A negative byte is sign-extended, so -1 gives "ffffffff" and only the last two
			// characters are kept. Single digits are padded, so 10 gives "0a".
			String b = Integer.toHexString(bs[i]);
			if (b.length() < 2) {
				hex.append("0" + b);
			} else if (b.length() > 2) {
				hex.append(b.charAt(b.length()-2));
				hex.append(b.charAt(b.length()-1));
			} else {
				hex.append(b);
			}
		}
		
		StringBuilder withMinusses = new StringBuilder();
		// Inserts '-' before every even index after 0, so "0a0a" becomes "0a-0a" and empty input
		// gives "".
		for (int i = 0; i < hex.length(); i++) {
			if (i > 0 && i % 2 == 0) {
				withMinusses.append("-");
			}
			withMinusses.append(hex.charAt(i));
		}
		return withMinusses.toString();
	}

	/** Converts a byte to a String containing the HEX value of that byte.
	 * Example: 10 -> "a"
	 * 
	 * @param b	byte to be converted to String HEX
	 * @return	HEX representation of b
	 */
	public static String byteToHex(byte b) {
		// No padding or trimming: 10 gives "a", and -1 gives "ffffffff".
		return Integer.toHexString(b);
	}

	/** Calculates the XOR checksum of <code>bytes</code>.
	 * 
	 * @param bytes	input data
	 * @return	byte XOR checksum
	 */
	public static byte xorChecksum(byte[] bytes) {
		//don't forget = 0 at beginning!
		byte xor = 0;
		// An empty array gives 0. For example, [0x21, 0x24] gives 0x05.
		for (int i = 0; i < bytes.length; i++) {
			xor = (byte)(xor ^ bytes[i]);
		}
		
		return xor;
	}

	/** Combines two bytes to a {@link Character}
	 * 
	 * @param b	input bytes
	 * @return	grouped character
	 */
	public static char bytesToChar(byte[] b) {
		char c = 0;
		// b[0] is the low byte and b[1] the high byte, so [0x34, 0x12] gives 0x1234. Any length
		// other than 2 gives 0.
		if (b.length == 2) {
			c = (char) ((b[1] & 0xFF) << 8);
			c = (char) (c | (b[0] & 0xFF));
		}
		return c;
	}
	
	/** Combines two bytes to a {@link Character}, respecting big/little endian
	 * 
	 * @param b	input bytes
	 * @param bigEndian	if true, the array of bytes is swapped first. -> 01 -> 10
	 * @return	grouped character
	 */
	public static char bytesToCharSwapped(byte[] b, boolean bigEndian) {
		char c = 0;
		if (b.length == 2) {
			// Swaps the caller's array in place. With false, b[0] is the high byte: [0x12, 0x34]
			// gives 0x1234, and with true, [0x34, 0x12] gives the same.
			if (bigEndian) {
				byte tmp = b[0];
				b[0] = b[1];
				b[1] = tmp;
			}
			c = (char) ((b[0] & 0xFF) << 8);
			c = (char) (c | (b[1] & 0xFF));
		}
		return c;
	}

	/**
	 * On failure, removes ',' and '.' and parses again; if that also fails, returns 0. So "1.234"
	 * gives 1234, "12.5" gives 125, and "abc" gives 0.
	 */
	public static int parseIntSafe(String string) {
		Integer i = null;
		try {
			i = Integer.valueOf(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if (i == null) {
			string = string.replace(",", "");
			string = string.replace(".", "");
		}
		
		try {
			i = Integer.valueOf(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

	/** Converts a {@link Character} to an array of bytes.
	 * 
	 * @param c	character to be converted to bytes
	 * @return	an array of converted bytes
	 */
	public static byte[] charToBytes(char c) {
		// High byte first: 0x1234 gives [0x12, 0x34], which bytesToCharSwapped(b, false) reverses.
		byte[] b = new byte[2];
		b[1] = (byte) c;
		b[0] =  (byte) (c >>> 8);
		return b;
	}

	/**
	 * Returns <code>length</code> bytes of <code>input</code> starting at <code>fromIndex</code>
	 * as a new byte array, or an empty array if the range exceeds <code>input</code>.
	 */
	public static byte[] copyOfRange(byte[] input, int fromIndex, int length) {
		byte[] bytes;
		
		// Takes a length, not an end index. For 10 input bytes, (4, 6) copies indices 4 to 9,
		// while (4, 7) returns an empty array.
		if (input.length >= fromIndex + length) {
			bytes = new byte[length];
			for (int i = 0; i < bytes.length; i++) {
	            char charAt = (char)input[fromIndex + i];
	            bytes[i] = (byte)(charAt & 0xFF);
	        }
		} else {
			bytes = new byte[]{};
		}
		return bytes;
	}

	/** Concatenates a list of {@link Packet}s into one field of bytes.
	 * 
	 * @param packets	list of {@link Packet}s to be concatenated
	 * @return byte[] the concatenation of all {@link Packet}s bytes
	 */
	public static byte[] concatenatePackets(ArrayList packets) {
		
		// Two passes: the first sizes the array and the second copies packets in list order.
		// Packets of 4 and 6 bytes give 10 bytes, the second starting at index 4.
		int size = 0;
		for (Packet packet : (ArrayList<Packet>) packets) {
			size = size + packet.toBytes().length;
		}
		byte[] bytes = new byte[size];
		
		int destPos = zero;
		for (Packet packet : (ArrayList<Packet>) packets) {
			byte[] sourceBytes = packet.toBytes();
			for (int i = 0; i < sourceBytes.length; i++) {
				bytes[i + destPos] = sourceBytes[i];
			}
			destPos = destPos + sourceBytes.length;
		}
		return bytes;
	}

	/** Saves <code>b</code> as PNG to <code>f</code>, replacing an existing file.
	 * 
	 * @param b	the {@link Bitmap} to be saved
	 * @param f	the target file
	 */
	public static void saveBitmapAsPng(Bitmap b, File f) {
		try {
			if (f.exists())
				f.delete();
			f.getParentFile().mkdirs();
			f.createNewFile();
			
			final FileOutputStream fos = new FileOutputStream(f);
			try {
				// PNG is lossless, so the quality value 100 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies a file to another location. Files only, no directories!
	 * 
	 * @param src	the file to be copied
	 * @param dest	the file to copy to
	 */
	public static void copyFile(File src, File dest) {
		// A src that is not a regular file is silently ignored. Errors are only logged.
		if (src.isFile()) {
			try {
				BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
				copyStreamToFile(bufferedInputStream, dest);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** Copies an {@link InputStream} to a file and closes the stream.
	 * 
	 * @param inputStream	stream to have copied
	 * @param dest	file exists, overwrite or file doesn't exist, create
	 */
	public static void copyStreamToFile(InputStream inputStream,
			File dest) {
		try {
			// createNewFile returns false for an existing file; FileOutputStream then truncates
			// it.
			dest.createNewFile();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(dest));
			final int bufferLength = 2028;
			
			byte[] buf = new byte[bufferLength];
			int len;
			// Stops at the first read returning 0 or -1.
			while ((len = inputStream.read(buf)) > zero) {
				out.write(buf, zero, len);
			}
			inputStream.close();
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
