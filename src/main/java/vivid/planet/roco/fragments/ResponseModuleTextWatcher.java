/*
 * Re-reads all four number fields of the response module form whenever any of them changes, then
 * saves the module.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;

import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.interfaces.SimpleTextWatcher;

final class ResponseModuleTextWatcher extends SimpleTextWatcher
{
    final ResponseModuleFragment fragment;

    ResponseModuleTextWatcher(ResponseModuleFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable text)
    {
        // The address limit is 20 for the 10787 type and 9999 otherwise.
        int max = 9999;
        if("10787".equals(fragment.responseModule.getType()))
        	max = 20;
        
        int address = NumberFieldValidator.validateInput(fragment.addressField, 1, max, fragment.getActivity(), 0);
        
        // Integer.MIN_VALUE from the validator marks rejected text, so the module keeps its
        // previous address.
        if(address != Integer.MIN_VALUE)
        {
            fragment.responseModule.setAddress(address);
        }

        // Report address and afterglow have no range check here; an empty field just leaves the
        // old value.
        if(!fragment.reportAddressField.getText().toString().equals(""))
        {
            fragment.responseModule.setReportAddress(Integer.valueOf(fragment.reportAddressField.getText().toString()));
        }

        // Input must lie in 1 to 8; rejected values are skipped the same way.
        int input = NumberFieldValidator.validateInput(fragment.inputField, 1, 8, fragment.getActivity(), 0);
        
        if(input != Integer.MIN_VALUE)
        {
            fragment.responseModule.setInput(input);
        }

        if(!fragment.afterglowField.getText().toString().equals(""))
        {
            fragment.responseModule.setAfterglow(Integer.valueOf(fragment.afterglowField.getText().toString()));
        }

        fragment.saveAndRefresh();
    }
}
