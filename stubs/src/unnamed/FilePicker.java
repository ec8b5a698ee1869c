// Stand-in for the multipicker library's audio picker (kbeanie-style AudioPicker): starts the system
// "get content" intent for audio with request code 9777, and turns the result into PickedFile items
// copied into app storage.
package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilePicker {
    private static final int REQUEST_CODE = 9777;
    private final Fragment fragment;
    private AudioChooserListener listener;

    public FilePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAudioChooserListener(AudioChooserListener listener) {
        this.listener = listener;
    }

    public void pickAudio() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void handleResult(Intent data) {
        List<PickedFile> files = new ArrayList<>();
        try {
            for (Uri uri : PickedFile.urisOf(data)) {
                PickedFile file = new PickedFile();
                file.copyFrom(fragment.requireContext(), uri, PickedFile.pickedFolder(fragment.requireContext()));
                files.add(file);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.onAudiosChosen2(files);
        }
    }
}
