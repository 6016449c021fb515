package com.zoho.zanalytics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class ZAnalyticsSwitch extends SwitchCompat {

    static int offStateColor = -1;

    public ZAnalyticsSwitch(Context context) {
        super(context);

        initialize(context);
    }

    public ZAnalyticsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ZAnalyticsSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void initialize(Context context) {

        int onThumbColor;
        int offThumbColor;
        int onTrackColor;
        int offTrackColor;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);

        onThumbColor = typedValue.data;

        if(offStateColor != -1) {
            offThumbColor = ContextCompat.getColor(context, offStateColor);
        } else {
            offThumbColor = ContextCompat.getColor(context, R.color.janalytics_grey);
        }

        onTrackColor  = Utils.adjustAlpha(onThumbColor, 0.6f);
        offTrackColor = Utils.adjustAlpha(offThumbColor, 0.6f);

        setSwitchMinWidth((int) Utils.convertDpToPixel(24f, context));

        DrawableCompat.setTintList(getThumbDrawable(),
                                   new ColorStateList(   new int[][] { new int[] { android.R.attr.state_checked }, new int[] { } },
                                                         new int[] { onThumbColor, offThumbColor }));

        DrawableCompat.setTintList(getTrackDrawable(),
                                   new ColorStateList(   new int[][] { new int[] { android.R.attr.state_checked }, new int[] { } },
                                                         new int[] { onTrackColor, offTrackColor }));
    }

    /**
     * Sets the color of the off state.<br><br>
     *
     * @param colorId   Color, technically, a resource ID of the color in color.xml. <br><br>
     *
     */
    public static void setOffStateColor(int colorId) {
        offStateColor = colorId;
    }

    /**
     * Checks if the switch is checked.<br><br>
     *
     */
    @Override
    public boolean isChecked() {
        return super.isChecked();
    }

    /**
     * Sets the state of the switch to checked or unchecked.<br><br>
     *
     * @param checked   Whether the switch is checked. <br><br>
     *
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * Register a callback to be invoked when the checked state of this button changes.<br><br>
     *
     * @param onCheckedChangeListener {@link CompoundButton.OnCheckedChangeListener}.
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
