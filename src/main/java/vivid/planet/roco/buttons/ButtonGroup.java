/*
 * Makes a set of Android buttons act as one choice group. In the default mode the chosen button is
 * marked by disabling it, so it cannot be clicked again until another button is chosen. In
 * single-select mode it is marked through its selected state. The group registers itself as each
 * button's click listener, so every click runs through onClick, which clears all buttons, marks or
 * toggles the clicked one, then calls the selection listener and then the extra click listener.
 */
package vivid.planet.roco.buttons;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public final class ButtonGroup implements View.OnClickListener
{
	/**
	 * Decides which view state carries the mark. resetButtons, select, onClick and
	 * getSelectedButton all read it, so it should be set before any button is marked.
	 */
	boolean singleSelect = false;
	private View.OnClickListener clickListener;
	String tag;

	public final void setSingleSelect()
	{
		this.singleSelect = true;
	}

	ButtonSelectionListener listener;
	/**
	 * When true, onClick ignores clicks and getSelectedButton returns null.
	 */
	boolean disabled = false;

	public final void setTag(String t)
	{
		tag = t;
	}

	public final String getTag()
	{
		return tag;
	}

	ArrayList<Button> buttons = new ArrayList<Button>();

	public final void select(Button button)
	{
		// Clearing first leaves the given button as the only marked one. A null button only clears
		// the marks and does not notify the listener.
		resetButtons();
		if (button != null)
		{
			if (singleSelect)
			{
				button.setSelected(true);
			} else
			{
				button.setEnabled(false);
			}
			if (listener != null)
			{
				listener.onSelected(button);
			}
		}
	}

	public final void disable()
	{
		if (!disabled)
		{
			disabled = true;
			for (final Button b : buttons)
			{
				b.setEnabled(false);

			}
		}
	}

	public final void enable()
	{
		if (disabled)
		{
			disabled = false;
			for (final Button b : buttons)
			{
				b.setEnabled(true);
			}
		}
	}

	public final boolean isActive()
	{
		return !disabled;
	}

	public final void resetButtons()
	{
		for (final Button b : buttons)
		{
			if (singleSelect)
			{
				b.setSelected(false);
			} else
			{
				b.setEnabled(true);
			}
		}
	}

	@Override
	public final void onClick(View v)
	{
		if (!disabled)
		{
			// The state is read before resetButtons overwrites it. For example, in single mode a
			// selected button clicked again reads true and ends deselected, and the listener is
			// still called with it.
			boolean iState;
			if (singleSelect)
			{
				iState = v.isSelected();
			} else
			{
				iState = v.isEnabled();
			}
			resetButtons();
			if (singleSelect)
			{
				v.setSelected(!iState);
			} else
			{
				v.setEnabled(iState ? false : true);
			}
			if (listener != null)
			{
				listener.onSelected((Button) v);
			}

			if (clickListener != null)
			{
				clickListener.onClick(v);
			}
		}
	}

	public final void addButton(Button button)
	{
		buttons.add(button);
		button.setOnClickListener(this);
	}

	public final void addButtonToGroup(Button button)
	{
		buttons.add(button);
		button.setOnClickListener(this);
	}

	public final Button getSelectedButton()
	{
		if (!disabled)
		{
			for (final Button b : buttons)
			{
				// in multi mode the selected button is the disabled one
				if ((singleSelect && b.isSelected()) || (!singleSelect && !b.isEnabled()))
				{
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * use this if you want to set your own clicklistener to any of the buttons,
	 * because the ButtonGroup itself is listening.
	 * 
	 * @param l
	 */
	public final void setClickListener(View.OnClickListener l)
	{
		clickListener = l;
	}

	public final void setListener(ButtonSelectionListener l)
	{
		listener = l;
	}
}
