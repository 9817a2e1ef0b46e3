package com.evnetor.backgrounderaser.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner whose listener runs only when the user picks an item, also when it is the item already
 * selected. Layout and setAdapter never call it.
 */
public class NoDefaultSpinner extends Spinner {

    private AdapterView.OnItemSelectedListener listener;

    public NoDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept here rather than handed to setOnItemSelectedListener, which would also fire on layout.
     */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The dropdown and the dialog both select the user's pick through this method.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
