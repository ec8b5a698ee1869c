/*
 * A bottom sheet where the user picks a slideshow zoom animation from a horizontal list, with each
 * choice written straight into the shared SlideShowUtility singleton. Because clicks change that
 * shared state at once, onCreateDialog first saves the current and previous zoom settings, and
 * Cancel writes them back before dismissing and calling onDialogClosed. Apply keeps the live
 * values, forcing them to no zoom when item 0 is checked, and then calls onDurationChanged. The
 * hosting context must implement BackgroundListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class VideoZoomBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String TAG = "VideoZoomFragmentNEW";
    private BackgroundListener activityCallback;
    /**
     * 0 when item 0 was the last item checked, -1 otherwise; only Apply reads it.
     */
    private int checkedIndex = -1;
    private ZoomAnimAdapter zoomAdapter;
    private RecyclerView zoomList;
    /**
     * The five fields from here are a snapshot taken before any click, used only by Cancel.
     */
    private int prevZoomType;
    private float prevZoomValue;
    private int savedZoomType;
    private float savedZoomValue;
    private boolean savedZoomOn;

    public static VideoZoomBottomSheet newInstance(String text) {
        return new VideoZoomBottomSheet();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException when the host doesn't implement BackgroundListener,
        // so this sheet can only attach to such a host.
        activityCallback = (BackgroundListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i(TAG, "disableDialogDrag()");
        // BottomSheetDialogFragment builds a BottomSheetDialog here, which is what makes the cast
        // hold.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Get the content View
        View contentView = View.inflate(getContext(), R.layout.fragment_video_zoom_new, null);
        dialog.setContentView(contentView);
        // Set non dismissible when touching outside
        dialog.setCanceledOnTouchOutside(false);

        // Make the sheet non-hideable through the dialog's private behavior field
        try {
            // If the "behavior" field is absent or inaccessible, the exception is logged and the
            // sheet simply stays hideable.
            Field behaviorField = dialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            behavior.setHideable(false);

        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        }

        zoomList = (RecyclerView) contentView.findViewById(R.id.listAllZoomAnim);

        Button btnApply = (Button) contentView.findViewById(R.id.btnHeaderYes);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.btnHeaderNo);
        btnCancel.setText(R.string.slide_animation);

        // These values are saved before any click so Cancel can restore them. Each is restored
        // to itself.
        prevZoomType = SlideShowUtility.getInstance().getPrevZoomType();
        prevZoomValue = SlideShowUtility.getInstance().getPrevZoomValue();
        savedZoomType = SlideShowUtility.getInstance().getZoomType();
        savedZoomValue = SlideShowUtility.getInstance().getZoomValue();
        savedZoomOn = SlideShowUtility.getInstance().isZoomOn();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        zoomList.setLayoutManager(layoutManager);
        // This must come after the layout manager is set, because it attaches the adapter and
        // scrolls the list.
        setUpZoomList();

        btnApply.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return dialog;
    }

    private void setUpZoomList() {
        ArrayList<ZoomOption> zoomOptList = ZoomOption.getDefaultZoomOptList();
        zoomAdapter = new ZoomAnimAdapter(getActivity(), new GlideImageLoader(getActivity()), zoomOptList);
        zoomAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemChecked(int pos, Boolean checked) {
                Log.i(TAG, "onItemChecked:pos " + pos);
                // Only the position counts; the checked flag is ignored. Position 0 sets
                // checkedIndex to 0, any other position clears it to -1, and negative positions
                // are skipped along with the refresh.
                if (pos >= 0) {
                    if (pos == 0)
                        checkedIndex = 0;
                    else
                        checkedIndex = -1;

                    zoomAdapter.refreshItem(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                // A non-zero item stores its position as the zoom type at once. Item 0 resets the
                // zoom value to 1, turns zoom off and sets the previous value to 1 and type to 0.
                if (pos != 0) {
                    SlideShowUtility.getInstance().setZoomType(pos);

                    // Each non-zero pick opens VideoZoomFragment over this sheet.
                    showAnimationHelpDialog();

                } else {
                    SlideShowUtility.getInstance().setZoomType(0);
                    SlideShowUtility.getInstance().setZoomValue(1f);
                    SlideShowUtility.getInstance().setZoomOn(false);
                    SlideShowUtility.getInstance().setPrevZoomValue(1f);
                    SlideShowUtility.getInstance().setPrevZoomType(0);
                }
            }

            // The other click variants are not used by this sheet.
            @Override
            public void onItemClick(int position, Object dataList) {

            }

            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(int pos, String actionPhoto) {

            }
        });

        int type = SlideShowUtility.getInstance().getZoomType();
        Log.i(TAG, "setUpUI:type " + type);
        zoomList.setAdapter(zoomAdapter);
        // The stored zoom type is used as the list position to scroll to.
        zoomList.scrollToPosition(type);
    }

    private void showAnimationHelpDialog() {

        // The help dialog needs the activity's fragment manager, so it is skipped once the sheet
        // is detached.
        if (getActivity() != null && isAdded()) {
            VideoZoomFragment video_anim_fragment = new VideoZoomFragment();

            video_anim_fragment.show(getActivity().getSupportFragmentManager(), video_anim_fragment.getTag());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnHeaderYes:
                // When item 0 is checked, the same no-zoom values that clicking item 0 writes are
                // written again before applying.
                if (checkedIndex == 0) {
                    SlideShowUtility.getInstance().setZoomType(0);
                    SlideShowUtility.getInstance().setZoomValue(1f);
                    SlideShowUtility.getInstance().setZoomOn(false);
                    SlideShowUtility.getInstance().setPrevZoomValue(1f);
                    SlideShowUtility.getInstance().setPrevZoomType(0);
                }
                // The host is told the settings changed before the sheet closes.
                if (activityCallback != null)
                    activityCallback.onDurationChanged();
                dismiss();
                break;

            case R.id.btnHeaderNo:
                try {
                    Log.i(TAG, "onClick: prevZoomType " + prevZoomType + "prevZoomVal" + prevZoomValue);

                    // All five values saved in onCreateDialog are written back, undoing any click
                    // made while the sheet was open.
                    SlideShowUtility.getInstance().setZoomValue(savedZoomValue);
                    SlideShowUtility.getInstance().setZoomType(savedZoomType);
                    // Writes back the zoom-on state saved when the dialog was created.
                    SlideShowUtility.getInstance().setZoomOn(savedZoomOn);
                    SlideShowUtility.getInstance().setPrevZoomType(prevZoomType);
                    SlideShowUtility.getInstance().setPrevZoomValue(prevZoomValue);

                    dismiss();
                    // The host is notified after dismiss; any throwable here is logged and
                    // dropped.
                    activityCallback.onDialogClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
