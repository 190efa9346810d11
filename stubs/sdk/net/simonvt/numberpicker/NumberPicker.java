/*
 * Stand-in for the simonvt number picker (net.simonvt.numberpicker.NumberPicker), which can't be had
 * here: hands on to android.widget.NumberPicker, whose members (setMinValue, setMaxValue, setValue,
 * getValue, setDisplayedValues, setFormatter with NumberPicker.Formatter) the app calls.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {

    /** As a layout inflates it. */
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
