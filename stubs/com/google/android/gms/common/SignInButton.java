package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the Play Games sign-in button (a sign-in service, not rebuilt): a plain button
 * with the word "Sign in".
 */
public class SignInButton extends Button {
    public static final int SIZE_ICON_ONLY = 2;
    public static final int COLOR_DARK = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in");
    }

    /**
     * Here buttonSize is ignored and only the dark scheme changes anything; the library's button
     * applies both.
     */
    public void setStyle(int buttonSize, int colorScheme) {
        if (colorScheme == COLOR_DARK) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
            background.addState(new int[0], new ColorDrawable(Color.DKGRAY));
            setBackground(background);
            setTextColor(Color.WHITE);
        }
    }
}
