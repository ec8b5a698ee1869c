/*
 * Wraps a Toolbar to tint its navigation icon white and to set the text of its title TextView.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.digitalmarketing.slideshowmakes.R;
import androidx.appcompat.app.ActionBar;

public class ToolbarHelper {

    private Toolbar toolbar;
    private ActionBar callback;

    /**
     * The toolbar must already have a navigation icon, because it is dereferenced here. SRC_ATOP
     * applies the white colour while keeping the icon's shape.
     */
    public ToolbarHelper(Toolbar toolbar, ActionBar callback) {
        this.toolbar = toolbar;

        //Updating the color of the back button to white
        this.toolbar.getNavigationIcon().setColorFilter(
                this.toolbar.getResources().getColor(R.color.obaudiopicker_white),
                PorterDuff.Mode.SRC_ATOP);

        this.callback = callback;
    }

    public void setToolbarTitle(String title) {
        // Looks up the toolbar_title view on every call.
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setText(title);
    }

    public void setToolbarAction(String title, View.OnClickListener listener) {
    }

}
