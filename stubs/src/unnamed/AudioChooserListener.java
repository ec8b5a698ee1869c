// Stand-in for the multipicker library's audio picker callback (kbeanie-style AudioPickerCallback).
package unnamed;

import java.util.List;

public interface AudioChooserListener {
    void onAudiosChosen2(List<PickedFile> files);

    void onError(String message);
}
