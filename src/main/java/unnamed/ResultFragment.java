/*
 * Adds colour choices to the inherited picker screen. It shows the colour panel, fills a
 * horizontal list of preset colours with this fragment as the list's listener, and opens a custom
 * colour dialog from a button. Both routes end in onColorSelected, which returns the colour under
 * "bg_color"; other clicks go to the superclass.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

/**
 * The background picker's "Pick Your Own": an image from the device ("img_path"), or a preset
 * or custom colour ("bg_color").
 */
public class ResultFragment extends PickYourOwnFragment implements ColorPickerAdapter.ColorSelectListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.colorPanel).setVisibility(View.VISIBLE);
        // The fragment itself is the listener, so onClick below must claim btnCustomColor and pass
        // every other view up.
        view.findViewById(R.id.btnCustomColor).setOnClickListener(this);
        RecyclerView colorList = view.findViewById(R.id.colorList);
        colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new ColorPickerAdapter(getActivity(), this,
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark)));
    }

    @Override
    public void onClick(View v) {
        // When AppUtils.isContextAlive fails, a click on the button also falls through to
        // super.onClick.
        if (v.getId() == R.id.btnCustomColor && AppUtils.isContextAlive(activity)) {
            pv dialog = pv.a(activity, pv.b_3);
            dialog.a(new pv.b() {
                @Override
                public void a(int color, String hex) {
                    // -1 stands for no preset position; onColorSelected ignores the position, so
                    // the result is the same as for a preset.
                    onColorSelected(-1, color);
                }
            });
            dialog.a();
            dialog.e();
            dialog.show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onColorSelected(int position, int color) {
        Intent intent = new Intent();
        intent.putExtra("bg_color", color);
        finishWithResult(intent);
    }
}
