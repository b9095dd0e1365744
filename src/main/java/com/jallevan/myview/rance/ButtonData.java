package com.jallevan.myview.rance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Look of one SectorMenuButton button: icon, its padding (dp) and background colour.
 */
public class ButtonData {
    private Drawable icon;
    private float iconPaddingDp;
    private int backgroundColor = Color.WHITE;
    private Runnable onChange;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.icon = context.getDrawable(iconResId);
        data.iconPaddingDp = iconPaddingDp;
        return data;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = context.getColor(colorResId);
        changed();
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        changed();
    }

    Drawable getIcon() {
        return icon;
    }

    float getIconPaddingDp() {
        return iconPaddingDp;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    /** The menu that shows this button redraws on every change. */
    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }
}
