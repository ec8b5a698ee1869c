/*
 * Builds a horizontal list of frame images: two fixed leading entries followed by every file found
 * under the frames folder of the StorageHelper base path, oldest first. onCreateView creates the
 * StorageHelper and finds the views, onViewCreated loads the items and then creates the adapter,
 * and onResume clears and reloads the same frameItems list so files added while paused appear.
 * During each load the frame path and index stored in SlideShowUtility are matched against the
 * items to restore the earlier selection and report it to the BackgroundListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FrameFragment extends DefaultFragment {

    private TextView emptyView;
    private RecyclerView frameList;
    private BackgroundListener listener;
    private final String logTag = "FrameFragment";

    private StorageHelper storage;
   private  int position=0;


   private  ArrayList<BgImage> frameItems= new ArrayList<>();
     VideoFrameAdapter adapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements BackgroundListener;
        // SlideShowUtility.init runs here, before any loading calls its getInstance().
        listener = (BackgroundListener) context;
        SlideShowUtility.init(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_frame, container, false);
        // storage must exist before loadFrameFiles runs, because that method returns without
        // adding anything while it is null.
        storage = new StorageHelper(getContext());
        frameList = view.findViewById(R.id.listAllFrame);
        emptyView =view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frameList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        loadFrames();
    }

    private void loadFrames() {

       loadFrameFiles();

        setupAdapter();
    }

    private void loadFrameFiles() {
        Log.i("FrameFragment", "getAllFrame: ");
        if (frameItems == null || storage == null)
            return;

        // Indices 0 and 1 are fixed entries with ids -2 and -1, and entry 1 starts selected; the
        // selection code below skips both by starting at index 2 or requiring an index above 1.
        frameItems.add(0, new BgImage((-2), false));
        frameItems.add(1, new BgImage((-1), true));

       String saveFrameDirPath = storage.getBasePath() + "/MarketingVideoMaker/frames";
        File saveFrameDir = new File(saveFrameDirPath);

        ArrayList<File> frameFileCollection = MediaFileUtils2.listAllFiles(saveFrameDir.getAbsolutePath());
        if(frameFileCollection != null && frameFileCollection.size() > 0) {

            // oldest first
            Collections.sort(frameFileCollection, (file1, file2) -> Long.compare(file1.lastModified(), file2.lastModified()));

            String filePatternStart = "file://" + saveFrameDirPath + "/";
            if (frameFileCollection != null && frameFileCollection.size() != 0) {
                for (int collIndex = 0; collIndex < frameFileCollection.size(); collIndex++) {
                    frameItems.add(  new BgImage(collIndex, filePatternStart + frameFileCollection.get(collIndex).getName(),
                                    filePatternStart + frameFileCollection.get(collIndex).getName(),
                                    filePatternStart + frameFileCollection.get(collIndex).getName(), 1, false));
                }
                mergeNewFrames(frameItems);
            }

                //now, check selection
                String selectedFrame = SlideShowUtility.getInstance().getSelectedFramePath();
                // A stored path is compared with each file entry's original URL; a match stores
                // that entry's index and reports its compressed URL to the listener, so the stored
                // index follows the file even if the folder contents shifted.
                if(!selectedFrame.equals("")){
                    for (int collIndex = 2; collIndex < frameItems.size(); collIndex++) {
                        if(selectedFrame.equals(frameItems.get(collIndex).getOriginalImg())){
                            SlideShowUtility.getInstance().setSelectedFrameIndex(collIndex);
                            if (listener != null){
                                listener.onFrameSelected(frameItems.get(collIndex).getCompressedImg(),collIndex);
                            }
                        }
                    }

                }


            //mark the stored selection instead of the default item
            int selecttedFrame = SlideShowUtility.getInstance().getSelectedFrameIndex();
            // Example: stored index 3, five items, and item 3's URL equal to the stored path: item
            // 3 becomes selected, item 1 loses its default mark and the list scrolls to position
            // 3. If the path names a different file, item 1 stays selected.
            if (selecttedFrame > 1){
                Log.i("FrameFragment", "getAllFrame: "+selecttedFrame);
                if(frameItems.size() > selecttedFrame && (selectedFrame.equals("")
                        || selectedFrame.equals(frameItems.get(selecttedFrame).getOriginalImg()))){
                    frameItems.get(selecttedFrame).setSelected(true);
                    frameItems.get(1).setSelected(false);
                    frameList.scrollToPosition(selecttedFrame);
                }
            }


            //notify data set if the adapter exists
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }


        } else {
            // With no files the empty view shows only while no adapter exists; the two fixed
            // entries are still in the list, so setupAdapter hides it again right after the first
            // load.
            emptyView.setVisibility(adapter != null ? View.GONE : View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Appends each item of freshCollection whose imgId is absent from a snapshot of frameItems and
     * returns how many were added; matching is by id only. Example: current ids {-2, -1, 0} and
     * fresh ids {0, 1, 1} add both id-1 items, because the snapshot is not updated while adding,
     * and return 2.
     */
    private int mergeNewFrames(ArrayList<BgImage> freshCollection) {

        // check current collection
        ArrayList<BgImage> mColl = new ArrayList<>();
        mColl.addAll(frameItems);

        int newAddItem = 0;
        for (BgImage cat : freshCollection) {
            int catIndex = cat.getImgId();
            boolean exists = false;
            for (BgImage e : mColl) {
                if (e != null && e.getImgId() == catIndex)
                    exists = true;
            }
            if (!exists) {
                frameItems.add(cat);
                newAddItem++;
            }
        }

        return newAddItem;
    }

    /**
     * The listener goes to the adapter itself, so taps on frames reach the host directly rather
     * than through this fragment.
     */
    private void setupAdapter() {
        if (frameItems != null && frameItems.size() > 0) {

            emptyView.setVisibility(View.GONE);

            adapter = new VideoFrameAdapter(activity, new GlideImageLoader(activity), frameItems, activity);
            adapter.setListener(listener);
            frameList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("FrameFragment", "onResume: ");

        // loadFrameFiles only appends, so clearing first stops the fixed entries and file entries
        // from being duplicated; no new adapter is built here, as the existing one is notified
        // inside loadFrameFiles.
        frameItems.clear();
        loadFrameFiles();
    }

    @Override
    public void onPause() {
        Log.i("FrameFragment", "onPause: ");
        super.onPause();

    }
}
