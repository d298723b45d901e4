/*
 * Lets rows be reordered by dragging their drag handle. In drag mode, ACTION_DOWN on a row's
 * handle arms a drag: a bitmap copy of the row sits in its own window and follows the finger, the
 * list scrolls near its top or bottom edge, and the release reports start and drop positions to
 * dragListener. Other touches, including delete-button taps before arming, get normal ListView
 * handling. setDragEnabled writes the tag DragListAdapter reads and needs a DragListAdapter set.
 */
package vivid.planet.roco.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import vivid.planet.roco.R;
import vivid.planet.roco.views.TurnoutRouteListItemView;

public class DragNDropListView extends ListView {

	/**
	 * Adapter positions of the dragged row and of the row under the release point.
	 */
	int dragPosition;
	int dropPosition;
	/**
	 * Set on ACTION_DOWN; the overlay's y is the touch y minus this value.
	 */
	int dragOffsetY;
	/**
	 * 1 after a move in the bottom edge zone, -1 after one in the top zone.
	 */
	int scrollDirection;
	
	/**
	 * Counts consecutive moves inside one edge zone; scrolling waits until it passes 10.
	 */
	int scrollCounter=0;
	
	boolean dragEnabled=false;
	/**
	 * Set by a DOWN on the drag handle and cleared by any action other than DOWN or MOVE; while
	 * set, this class handles every event itself.
	 */
	boolean dragArmed;
	
	DragMoveListener dragListener;
	DragHandler dragHandler;
	DragSource dragSource;
	
	ImageView dragView;

	public DragNDropListView(Context context, AttributeSet set) {
		super(context, set);
	}
	
	public DragNDropListView(Context context) {
		super(context);
	}
	
    /**
     * Acts only on a change: stores the flag, sets the tag as "DragEnabled=" plus true or false,
     * and makes the adapter rebind so rows show or hide their controls.
     */
    public final void setDragEnabled(boolean value) {
    	if (dragEnabled!=value) {
    		dragEnabled=value;
    		setTag("DragEnabled="+String.valueOf(value));
    		
    		((DragListAdapter) getAdapter()).notifyDataSetChanged();
    	}
    }
    
    public final boolean isDragEnabled() {
    	return dragEnabled;
    }

	public final void setDragListener(DragMoveListener listener) {
		dragListener=listener;
	}

	public final void setDragHandler(DragHandler handler) {
		dragHandler=handler;
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		if (!dragEnabled) return super.onTouchEvent(event);
		
		final int action=event.getAction();
		final int xPos=(int) event.getX();
		final int yPos=(int) event.getY();
		
		// Outside any row pointToPosition gives INVALID_POSITION (-1), the child index is out of
		// range and getChildAt returns null, so the button checks are skipped.
		View selectedView=getChildAt(pointToPosition(xPos,yPos)-getFirstVisiblePosition());
		if (selectedView!=null) { 			
			View dragEnableButton=null;
			View delButton=null;
			if (selectedView instanceof TurnoutRouteListItemView) {
				dragEnableButton=((TurnoutRouteListItemView) selectedView).getDragHandle();
				delButton=((TurnoutRouteListItemView) selectedView).getDeleteButton();
			} else {
				dragEnableButton=(ImageView) selectedView.findViewById(R.id.c_menu_loco_listitem_dragbutton);
				delButton=(ImageView) selectedView.findViewById(R.id.c_menu_loco_listitem_delete);
			}
			
			// Only x is tested against the button's edges; a hit before arming goes to ListView so
			// the delete click still works.
			if (!dragArmed && (delButton!=null) && (xPos>delButton.getLeft()) && (xPos<delButton.getRight())) return super.onTouchEvent(event);

			// Only a DOWN inside the handle's horizontal span arms; later events stay armed until
			// release wherever the finger goes.
			if ((dragEnableButton!=null) && (xPos>dragEnableButton.getLeft()) && (xPos<dragEnableButton.getRight()) && (action==MotionEvent.ACTION_DOWN)) {
				dragArmed=true;
			}
		}
		
		if (!dragArmed) return super.onTouchEvent(event);
		
		int[] listViewCoords=new int[2];
		getLocationInWindow(listViewCoords);
		
		switch(action) {
							
			case MotionEvent.ACTION_DOWN : {
				// Touch on no row: the event is consumed with no overlay, and the release later
				// reports nothing.
				dragPosition=pointToPosition(xPos,yPos);
				if (dragPosition==ListView.INVALID_POSITION) return true; 
				
				View item=getChildAt(dragPosition-getFirstVisiblePosition());            
				dragOffsetY=yPos-item.getTop();
				
				// Example: touch y 150 in the list, row top 120, raw y 350: 30 minus 200 is -170,
				// so the overlay y is 150+170 = 320, the row's top on screen (350 minus 30).
				dragOffsetY-=(int) event.getRawY()-yPos;
				int x=listViewCoords[0];
			
				// Drops any overlay left from an earlier drag before making a new one.
				removeDragView(dragPosition-getFirstVisiblePosition());
				
				final View view=getChildAt(dragPosition-getFirstVisiblePosition());
				if (view!=null) {
					view.setDrawingCacheEnabled(true);
		            
		            final Bitmap bitmap=Bitmap.createBitmap(view.getDrawingCache());
		            final WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
		            layoutParams.gravity=Gravity.TOP | Gravity.LEFT;
		            layoutParams.x=x;
		            layoutParams.y=yPos-dragOffsetY;
		            layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		            layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		            // Not touchable, so touch events keep reaching this list under the overlay.
		            layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
		                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
		                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
		                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		            layoutParams.format=PixelFormat.TRANSLUCENT;
		            layoutParams.windowAnimations=0;
		
		            ImageView dragImage=new ImageView(getContext());
		            dragImage.setImageBitmap(bitmap);
		
		            WindowManager windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		            windowManager.addView(dragImage,layoutParams);
		
		            dragView=dragImage;
				}
	            
	            updateDragView(listViewCoords[0],yPos);

	            scrollCounter=0;
	             
	            break;
			}
			
			case MotionEvent.ACTION_MOVE : {
	        	updateDragView(listViewCoords[0],yPos);
	        	
	        	// Bottom 10% of the height, e.g. y above 900 in a 1000-pixel list. Entering the
	        	// other zone resets the counter; after more than 10 moves in a zone the list
	        	// scrolls to one row past the last, or before the first, visible row and counting
	        	// restarts.
	        	if (event.getY()>getHeight()*0.9) {
	        		if (scrollDirection<0) scrollCounter=0;
	        		scrollCounter++;
	        		
	        		final int targetPosition=getLastVisiblePosition()+1;
	        		
	        		if (scrollCounter>10) {
	        			smoothScrollToPosition(targetPosition);
	        			scrollCounter=0;
	        		}

	        		scrollDirection=1;
	        	} else if (event.getY()<getHeight()*0.1) {
	        		if (scrollDirection>0) scrollCounter=0;
	        		scrollCounter++;
	        		
	        		final int targetPosition=getFirstVisiblePosition()-1;
	        		
	        		if (scrollCounter>10) {
	        			smoothScrollToPosition(targetPosition);
	        			scrollCounter=0; 
	        		}
	        		
	        		scrollDirection=-1;
	        	}
						
				break;
			}
			
			// Any other action, such as UP or CANCEL, ends the drag.
			default : {
				dragArmed=false;
				
				dropPosition=pointToPosition(xPos,yPos);

				removeDragView(dragPosition-getFirstVisiblePosition());

				// Reported only when both the start and the drop point lie on rows; no view is
				// passed.
				if ((dragListener!=null) && (dragPosition!=ListView.INVALID_POSITION) && (dropPosition!=ListView.INVALID_POSITION)) dragListener.onItemMoved(dragPosition,dropPosition,null);
				
				break;
			}
			
		}

		// While a drag is armed every event is consumed here and ListView sees none.
		return true;
	}

	/**
	 * x stays at the list's left edge in the window and y follows the touch minus dragOffsetY;
	 * does nothing without an overlay.
	 */
	private void updateDragView(int x, int y) {
		if (dragView!=null) {
            WindowManager.LayoutParams layoutParams=(WindowManager.LayoutParams) dragView.getLayoutParams();
            layoutParams.x=x;
            layoutParams.y=y-dragOffsetY;

            WindowManager windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(dragView,layoutParams);
        }
	}

	/**
	 * Hides the overlay, removes it from the window manager and drops its image and reference, so
	 * the next drag starts with none; does nothing when there is no overlay.
	 */
	private void removeDragView(int position) {
		if (dragView!=null) {
            if (dragSource!=null) {
                final View item=getChildAt(position);
            }

            dragView.setVisibility(View.GONE);

            final WindowManager windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(dragView);

            dragView.setImageDrawable(null);
            dragView=null;
        }
	}
	
}
