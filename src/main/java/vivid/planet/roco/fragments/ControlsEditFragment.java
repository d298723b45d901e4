/*
 * Fragment for editing control panes, each shown as a ControlPaneView inside a ViewFlipper and
 * paged with horizontal flings. onCreateView builds one view per pane loaded from GlobalData, plus
 * an empty trailing placeholder, and reopens the pane whose row id was saved under "pane_id". Taps
 * on controls, photo capture and image removal first save the current pane with
 * GlobalData.saveStation, then hand off to callbacks the host supplies through the setters. The
 * suppressRefresh flag lets the next onPause skip releasing pane resources, and onResume reloads
 * the current pane from storage. The camera image URI is kept for the image picker and survives
 * recreation under "cam_uri".
 */
package vivid.planet.roco.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.errors.AppException;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.views.ControlPaneView;
import vivid.planet.roco.views.ItemSelectListener;
import vivid.planet.roco.views.ZoomableControlView;

public class ControlsEditFragment extends Fragment implements GestureDetector.OnGestureListener, View.OnClickListener, ImagePickerHost, ItemSelectListener
{
	/**
	 * Gets the pane's row id and the tapped control's model, after the pane has been saved.
	 */
	private OnItemChangedListener selectListener;
	/**
	 * Every child added to the flipper is a ControlPaneView, and the casts throughout this class
	 * depend on that.
	 */
	ViewFlipper flipper;
	TextView pageCounter;
	ImageResultHandler resultListener;
	/**
	 * Raw Vector of ControlPane models, in the same order as the flipper's children; new panes are
	 * appended to both.
	 */
	Vector panes;
	OnCloseListener captureListener;
	OnPageSelectedListener actionListener;
	OnLevelChangedListener saveListener;
	OnValueChangedListener addListener;
	
	private CompletionListener flipListener;
	private ItemSelectListener controlListener;
	OnNoteChangedListener tagListener;
	OnTabSelectedListener dialogHelper;
	
	/**
	 * Loaded in onCreateView. onFling uses in-left with out-right for the previous page and
	 * in-right with out-left for the next.
	 */
	Animation slideInLeft, slideInRight, slideOutLeft, slideOutRight;
	private Uri cameraUri;
	/**
	 * When true, the next onPause keeps pane resources loaded; onPause then resets it to false.
	 */
	private boolean suppressRefresh = false;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// import default controls
		String centIp = GlobalData.getInstance(getActivity()).getCentralIp();
		// Default data is imported only when no central IP is stored. A failed import is only
		// printed, so the fragment is still created.
		if(centIp==null || centIp.equals(""))
		{
			try
			{
				Utils.importDefaultData(getActivity());
			}
			catch(AppException e)
			{
				e.printStackTrace();
			}
		}
		if(savedInstanceState!=null)
		{
			if(savedInstanceState.containsKey("cam_uri"))
				cameraUri = Uri.parse(savedInstanceState.getString("cam_uri"));
			
		}
		
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
								   ViewGroup container, Bundle savedInstanceState) 
	{
		// -2 is used when nothing was saved, so no saved pane (those have row ids >= 0, as onFling
		// tests) matches, and the flipper stays on its first child.
		int shownId=-2;
		setHasOptionsMenu(true);
		if(savedInstanceState!=null)
		{
			shownId=savedInstanceState.getInt("pane_id", -2);
		}
		View view = inflater.inflate(R.layout.controls_edit, container, false);
		flipper = (ViewFlipper) view.findViewById(R.id.c_controls_edit_flipper);
		
		pageCounter = (TextView) view.findViewById(R.id.c_controls_edit_pagecounter);
		slideInLeft = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
    	slideOutRight = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
    	slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
    	slideOutLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
		
		panes = GlobalData.getInstance(getActivity()).loadStations(true);
		
		// Added last, so the final page is always a blank pane the user can fill.
		panes.add(new ControlPane()); // create a placeholder
		
		for (Object object : panes)
		{
			ControlPane pane = (ControlPane) object;
			ControlPaneView paneView = new ControlPaneView(pane, getActivity(), true);
			paneView.hideChangeViewButton();
			paneView.setCallback(this);
			paneView.setGestureListener(this);
			paneView.setOnClickListener(this);
			
			flipper.addView(paneView);
    		if(pane.getRowId()==shownId)
    		{
    			// The view for this pane was just added, so its index is childCount - 1.
    			flipper.setDisplayedChild(flipper.getChildCount()-1);
    		}
		}

		// The flipper index is zero-based and the counter is one-based.
		pageCounter.setText(String.valueOf(flipper.getDisplayedChild()+1));
		return view;
	}

	@Override
	public void onClick(View view)
	{
		// Acts on the pane currently displayed, whichever view raised the click.
		View child = flipper.getChildAt(flipper.getDisplayedChild());

		if (child instanceof ControlPaneView)
		{
			ControlPaneView paneview = (ControlPaneView) child;
			if (view instanceof ZoomableControlView)
			{
				// Set before the listener check, so the next onPause keeps resources even when no
				// listener is registered.
				suppressRefresh = true;
				if(selectListener != null)
				{
					ControlPane pane = paneview.getModel();
					// The pane is saved before the listener runs, so the listener sees stored
					// data.
					GlobalData.getInstance(getActivity()).saveStation(pane,false);

					ZoomableControlView control = (ZoomableControlView)view;
					suppressRefresh = true;
					selectListener.onItemChanged(pane.getRowId(), control.getModel());
				}
			}
			else if(view instanceof TextView && view.getTag()!=null && view.getTag() instanceof ControlNote && tagListener!=null)
			{
				tagListener.onNoteChanged((ControlNote)view.getTag());
			}
		}
		
	}

	public final void capturePhoto() 
	{
		// Without a capture listener this does nothing. Otherwise it clears the selection and
		// saves the pane before notifying.
		if(captureListener!=null)
		{
			ControlPaneView paneview = (ControlPaneView) flipper.getCurrentView();
			paneview.clearSelection();
			ControlPane pane = paneview.getModel();
			GlobalData.getInstance(getActivity()).saveStation(pane,false);
			captureListener.onClose();
		}
	}

	private void showAddDialog()
	{
		FragmentActivity parent = getActivity();
		if(parent!=null)
		{
			Utils.createControlTypeDialog(parent, new ControlsEditClickListener(this)).show();
		}
	}

	

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.c_omenu_controls_edit_add)
		{
			showAddDialog();
		}
		else if(item.getItemId() == R.id.c_omenu_controls_edit_cam)
		{
			capturePhoto();
		}
		// The super result is still returned, so these items are not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		if(!(cameraUri==null))
		{
			state.putString("cam_uri", cameraUri.toString());
		}
		// The current pane's row id is stored so onCreateView can show the same pane after
		// recreation.
		ControlPaneView view = (ControlPaneView)flipper.getCurrentView();
		state.putInt("pane_id",view.getModel().getRowId());
		
	}

	@Override
	public final void setImageUri(Uri uri)
	{
		cameraUri=uri;
	}

	@Override
	public final Uri getImageUri()
	{
		return cameraUri;
	}

	@Override
	public final void showCroppedImage(Uri u)
	{
		// Paths that are null are ignored; the work is posted to the UI thread through
		// ControlsLayoutRunnable.
		if(u.getPath()!=null)
		{
			final String path = u.getPath();
			getActivity().runOnUiThread(new ControlsLayoutRunnable(this, path));
		}
	}
	@Override
	public final void setImageHandler(ImageResultHandler resultHandler)
	{
		this.resultListener=resultHandler;
	}

	public final void updateControl(Sprite control)
	{
		ControlPaneView pane = (ControlPaneView) flipper.getCurrentView();
		// Updates for a sprite whose layer is not the current pane's row id are ignored.
		if(pane.getModel().getRowId()==control.getLayer())
		{
			pane.updateControl(control);
		}
	}

	public final void setControlValue(ControlNote updatedNote)
	{
		ControlPaneView pane = (ControlPaneView) flipper.getCurrentView();
		pane.updateText(updatedNote);
	}

	@Override
	public final int getAspectX()
	{
		// Returns 0 while the fragment has no view; otherwise the width in pixels of the current
		// pane's controls layout.
		return getView()==null?0:((ControlPaneView)flipper.getCurrentView()).getControlsLayout().getWidth();
	}

	@Override
	public final int getAspectY()
	{
		return getView()==null?0:((ControlPaneView)flipper.getCurrentView()).getControlsLayout().getHeight();
	}

	@Override
	public final boolean hasExistingImage()
	{
		ControlPane pane = ((ControlPaneView)flipper.getCurrentView()).getModel();
		// Counts as an image only when the path is neither null nor empty.
		return pane!=null && pane.getPath()!=null && !pane.getPath().equals("");
	}

	/**
	 * Drops the current pane's background image. If its bitmap loads, each sprite is rescaled from
	 * the pane's stored size to the device size and saved. The path is then cleared, the pane
	 * saved, and its controls reloaded behind a progress indicator.
	 */
	@Override
	public final void onDelete()
	{
		ControlPaneView pane = (ControlPaneView)flipper.getCurrentView();
		ControlPane model = pane.getModel();
		Display screen = getActivity().getWindowManager().getDefaultDisplay();
		// The sides are read crossed and swapped below so width is always the shorter side.
		// Example: 1280x720 landscape gives 720/1280 directly; 720x1280 portrait gives 1280/720,
		// which the swap turns into 720/1280.
		int deviceWidth = screen.getHeight();
		int deviceHeight = screen.getWidth();
		
		// deviceWidth takes the shorter screen side, deviceHeight the longer
		if(deviceWidth>deviceHeight)
		{
			int temp = deviceHeight;
			deviceHeight=deviceWidth;
			deviceWidth=temp;
		}
		
		// Unlike the pair above, these keep the current orientation's real width and height for
		// loading the bitmap.
		int panParamWidth =screen.getWidth();
		int panParamHeight=screen.getHeight();
		
		// rescale all sprites of the pane when it has a bitmap
		boolean hasPan = model.loadBitmap(panParamWidth, panParamHeight)!=null;
		if(hasPan)
		{
			for(Object o : model.getSprites())
			{
				Sprite control = (Sprite)o;
				control.setXScaled(control.getX() ,model.getWidth(), deviceWidth);
				control.setYScaled(control.getY() ,model.getHeight(), deviceHeight);
				control.setWidth2(control.getDefaultValue());
				control.setHeight2(control.getValueCount());
				GlobalData.getInstance(getActivity()).saveAccessory(control);
			}
		}
		
		
		// With no path, hasExistingImage reports no image for this pane.
		model.setPath(null);
		GlobalData.getInstance(getActivity()).saveStation(model,false);
		pane.showLoadingProgress();
		pane.loadControls();
	}
	
	@Override
	public boolean onFling(MotionEvent start, MotionEvent thrownOff, float velocityX,
			float velocityY)
	{
		// Ignores flings that arrive before the view exists or with a missing event.
		if (flipper!=null && pageCounter!=null && start!=null && thrownOff!=null)
		{
			float xDelta = start.getX() - thrownOff.getX();
            // Direction comes from finger movement alone: a negative delta means the finger moved
            // right, so the previous page is shown.
            if(xDelta<0) //don't rely on the velocity....we want consistancy
            {
            	// The first page has no previous page.
            	if(flipper.getDisplayedChild()>0)
            	{
            		((ControlPaneView)flipper.getCurrentView()).releaseResources();
	            	flipper.setInAnimation(slideInLeft);
	            	flipper.setOutAnimation(slideOutRight);
					flipper.showPrevious();
	            	int pageInd=flipper.getDisplayedChild()+1;
					pageCounter.setText(String.valueOf(pageInd));
					ControlPaneView pane = ((ControlPaneView)flipper.getCurrentView());
					pane.loadControls();
					pane.hideChangeViewButton();

					pane.loadPictures();
					if(flipListener!=null)
					{
						flipListener.onComplete();
					}
					System.gc();
            	}
            }
            else if(xDelta>0)
            {
            	ControlPaneView pane = ((ControlPaneView)flipper.getCurrentView());
        		// On the last page, when that pane has a saved row id, a new empty pane is
        		// appended. Example: on page 3 of 3 with row id 7, a fourth empty page is added
        		// and the step below moves to it.
        		if(flipper.getDisplayedChild()+1==flipper.getChildCount() && pane.getModel().getRowId()>=0)
        		{
        			// the last pane is a saved one, so append a new empty pane
        			ControlPane added = new ControlPane();
        			
        			panes.add(added);
					ControlPaneView paneView = new ControlPaneView(added, getActivity(), true);
					paneView.setCallback(this);
					paneView.setGestureListener(this);
					paneView.setOnClickListener(this);
					flipper.addView(paneView);
        		}
        		// After any append a next child exists, so the fling moves forward.
        		if(flipper.getDisplayedChild()<flipper.getChildCount()-1)
            	{
            		((ControlPaneView)flipper.getCurrentView()).releaseResources();
	            	flipper.setInAnimation(slideInRight);
	            	flipper.setOutAnimation(slideOutLeft);
					flipper.showNext();
	            	int pageInd=flipper.getDisplayedChild()+1;
					pageCounter.setText(String.valueOf(pageInd));
					ControlPaneView view = ((ControlPaneView)flipper.getCurrentView());
					view.loadControls();
					view.hideChangeViewButton();

					view.loadPictures();
					if(flipListener!=null)
					{
						flipListener.onComplete();	
					}
					System.gc();
            	}
            }
		}
		
		// Always returns false, so the fling is never reported as consumed.
		return false;
	}
	
	@Override
	public final void onPause()
	{
		// Only the one pause after suppressRefresh was set is skipped, because the flag is cleared
		// below.
		if(!suppressRefresh)
		{
			for (int i = 0; i < flipper.getChildCount(); i++)
			{
				ControlPaneView child = (ControlPaneView) flipper.getChildAt(i);
				child.releaseResources();
			}
		}
		int numPanes = flipper.getChildCount();
		for (int i = 0; i < numPanes; i++)
		{
			flipper.getChildAt(i);
		}
		suppressRefresh = false;
		super.onPause();
	}

	public final void promptAddControl()
	{
		// The add dialog opens only when the current pane has a sprite list.
		if(((ControlPaneView)flipper.getCurrentView()).getModel().getSprites()!=null)
		{
			showAddDialog();
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go first to the handler from setImageHandler, then to the superclass.
		if(resultListener!=null)
		{
			resultListener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public final void onResume()
	{
		super.onResume();
		
		ControlPaneView currentPaneView = (ControlPaneView) flipper.getCurrentView();
		if(currentPaneView!=null)
		{
			// Picks up stored changes by row id. If no pane is found, the old model is kept.
			// Pictures and controls are reloaded either way, after onPause may have released them.
			ControlPane pane = GlobalData.getInstance(getActivity()).getStation(currentPaneView.getModel().getRowId());
			if(pane!=null)
				currentPaneView.setModel(pane);
			
			currentPaneView.loadPictures();
			currentPaneView.loadControls();
		}
	}
	
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_controls_edit, menu);
		MenuItem item1 = menu.findItem(R.id.c_omenu_controls_edit_add);
		// Both actions sit in the action bar only when there is room; otherwise they go to the
		// overflow menu.
		android.support.v4.view.MenuItemCompat.setShowAsAction(item1, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem item2 = menu.findItem(R.id.c_omenu_controls_edit_cam);
		android.support.v4.view.MenuItemCompat.setShowAsAction(item2, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Lets the host keep the next onPause from releasing pane resources.
	 */
	public final void setSuppressRefresh(boolean mustContinueSlideShow)
	{
		suppressRefresh = mustContinueSlideShow;
	}


	@Override
	public final void onItemSelected(Sprite sprite)
	{
		// Forwards sprite selection to the host; when no listener is set, the selection is
		// ignored.
		if(controlListener!=null)
		{
			controlListener.onItemSelected(sprite);
		}
	}

	/**
	 * Of the gesture callbacks, only onFling does anything; the others return false or do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Each callback used in this class is null-checked before it is called, so the host may leave
	 * any setter uncalled.
	 */
	public final void setSelectListener(OnItemChangedListener selectListener)
	{
		this.selectListener = selectListener;
	}

	public final void setCaptureListener(OnCloseListener captureListener)
	{
		this.captureListener = captureListener;
	}

	public final void setAddListener(OnValueChangedListener addListener)
	{
		this.addListener = addListener;
	}

	public final void setFlipListener(CompletionListener flipListener)
	{
		this.flipListener = flipListener;
	}

	public final void setControlListener(ItemSelectListener controlListener)
	{
		this.controlListener = controlListener;
	}

	public final void setSaveListener(OnLevelChangedListener setSaveListener)
	{
		this.saveListener = setSaveListener;
	}

	public final void setActionListener(OnPageSelectedListener actionListener)
	{
		this.actionListener = actionListener;
	}

	public final void setTagListener(OnNoteChangedListener tagListener)
	{
		this.tagListener = tagListener;
	}

	public final void setDialogHelper(OnTabSelectedListener dialogHelper)
	{
		this.dialogHelper = dialogHelper;
	}

	/**
	 * Releases the current pane's resources and always returns true.
	 */
	public final boolean promptStopCurrentPane()
	{
		((ControlPaneView)flipper.getCurrentView()).releaseResources();
		return true;
	}
}
