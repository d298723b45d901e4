/*
 * Takes the module type from the tag of the tapped image, then updates the highlight, the saved
 * data and the visible fields.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ResponseModuleClickListener implements View.OnClickListener
{
    final ResponseModuleFragment fragment;

    ResponseModuleClickListener(ResponseModuleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        String type = (String)view.getTag();
        fragment.responseModule.setType(type);
        fragment.updateImageSelection();

        if("10787".equals(fragment.responseModule.getType()))
        {
        	// The 10787 type allows addresses up to 20; setting the field text also fires the text
        	// watcher, which saves again.
        	if(fragment.responseModule.getAddress() > 20)
        	{
        		fragment.responseModule.setAddress(20);
        		fragment.addressField.setText("20");
        	}
        }

        fragment.saveAndRefresh();
        fragment.updateVisibilityForModule(type);
    }
}
