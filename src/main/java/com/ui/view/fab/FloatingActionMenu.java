/*
 * Stacks its child views in a right-aligned column, hides them once inflation is finished, and
 * shows them again when showMenu is called.
 */
package com.ui.view.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of FloatingActionButtons that stay hidden until the menu is shown.
 */
public class FloatingActionMenu extends LinearLayout {

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children are attached, so they start hidden. Views added in code
        // later keep their own visibility.
        setButtonsVisibility(View.GONE);
    }

    /** Shows the menu's buttons. */
    public void showMenu() {
        setButtonsVisibility(View.VISIBLE);
    }

    private void setButtonsVisibility(int visibility) {
        // Acts on every child, whatever its class.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
