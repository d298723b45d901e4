/*
 * Builds a pane's control views and note views on a background thread and posts them to the UI
 * thread to be attached. Sprites are filtered by skipPictures, image bounds, cancellation and
 * memory, and get an initial state from panel.pictures. Notes are scaled against the layout and a
 * reference size. Posted runnables set the progress maximum, attach the views and hide the
 * progress bar, in that order. After that, turnout states are requested and loadThread is cleared.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Vector;

import vivid.planet.roco.Utils;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;

final class LoadControlsRunnable implements Runnable {
	final ControlPaneView panel;
	final ProgressBar bar;

	LoadControlsRunnable(ControlPaneView content,ProgressBar bar) {
		panel = content;
		this.bar = bar;
	}

	@Override
	public final void run() {
		// Only the list is emptied here; AddViewsRunnable clears the layout later on the UI
		// thread.
		panel.controlViews.clear();
		ControlPane model = panel.getModel();
		if (model != null) {
			panel.post(new SetProgressMaxRunnable(this));
			for (Sprite s : (Iterable<Sprite>) model.getSprites()) {

				if(panel.skipPictures && (s instanceof TurnoutRoute || s instanceof ResponseModule))
					continue;
				// With a background image, sprites outside it are skipped; for example, with an
				// 800x600 image a sprite at x=900 is dropped.
				if (panel.getModel().hasImage()
						&& (s.getX() > panel.getModel().getWidth().intValue()
						|| s.getY() > panel.getModel().getHeight().intValue()))
					continue;

				// A cancel returns at once, so nothing built in this run is posted.
				if (panel.loadCancelled) {
					panel.loadThread = null;
					return;
				}

				// Low memory stops adding sprites, but the notes below are still loaded.
				if(Utils.getAvailableMemoryMb()<1500)
				{
					panel.post(new ShowMemoryToastRunnable(this));
					break;
				}

				if (bar != null)
					bar.incrementProgressBy(1);

				final ZoomableControlView pcmSystemPaneControlView = new ZoomableControlView(
						panel.getContext(), s, panel, panel.editMode);
				pcmSystemPaneControlView.setOnClickListener(panel);

				if (panel.editMode) {
					pcmSystemPaneControlView.setOnTouchListener(panel);
					pcmSystemPaneControlView.setOnLongClickListener(panel);
				} else
					pcmSystemPaneControlView
							.setOnTouchListener(panel.controlTouchListener);

				panel.controlViews.add(pcmSystemPaneControlView);
				pcmSystemPaneControlView.setDrawingCacheEnabled(false);

				if (panel.pictures != null) {
					// Zustand des passenden Eintrags übernehmen und anzeigen
					for (Object p : panel.pictures) {
						final TurnoutRouteToComplex pictureSystem = (TurnoutRouteToComplex) p;

						// The first entry whose complex id equals the sprite's id sets its
						// state.
						if (pictureSystem.getComplexId() == s.getId()) {
							s.isSupported(pictureSystem.getComplexState());
							pcmSystemPaneControlView.selectIndex(s.getMaxValue());
							pcmSystemPaneControlView.setSelected(true);
							break;

						}
					}
				}

			}
			// Beschriftungen laden
			Vector vTexte = model.getPanes();

			// Layout wird benötigt um proportional was zu zeichnen
			View layout = panel.controlsLayout;

			// lw and lh are the layout's longer and shorter side, so 1200x700 gives lw=1200 and
			// lh=700. cw and ch come from the image, or, with no image, from the display's shorter
			// and longer side.
			int cw = 0;
			int ch = 0;
			int lw = 0;
			int lh = 0;
			if (model.hasImage()) {
				cw = model.getWidth().intValue();
				ch = model.getHeight().intValue();
				lw = Math.max(layout.getHeight(), layout.getWidth());
				lh = Math.min(layout.getHeight(), layout.getWidth());
			} else {
				// Projekte ohne Hintergrundbild zeichnen die Elemente ja
				// proportional weiter an die Display-Maße
				WindowManager wm = (WindowManager) panel.getContext().getSystemService(Context.WINDOW_SERVICE);
			
				Display display = wm.getDefaultDisplay();
				ch = Math.max(display.getHeight(), display.getWidth());
				cw = Math.min(display.getHeight(), display.getWidth());
				lw = Math.max(layout.getHeight(), layout.getWidth());
				lh = Math.min(layout.getHeight(), layout.getWidth());

			}
		
			
			Vector views = new Vector();
			if (vTexte != null)
				for (Object s : vTexte) {
					ControlNote note = (ControlNote) s;
					// Passes the shorter layout side as the container width and the longer side as
					// the container height.
					final TextView view = panel.createTextView(note,panel.getContext(), lh, lw, cw, ch);
					views.add(view);
				}

			final Vector fTextViews = views;
			panel.post(new AddViewsRunnable(this, fTextViews));

		}

		panel.post(new HideWorkingRunnable(this));

		// Runs after the views are posted; in edit mode it does nothing.
		panel.initTurnoutStates();
		panel.loadThread = null;
	}

}
