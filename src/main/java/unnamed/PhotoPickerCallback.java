/*
 * A selection callback that is Parcelable, so it can be carried in a Bundle or Intent;
 * confirmSelection receives the chosen file names, whether the camera was used, a photo total and
 * the options, and returns a boolean.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

public interface PhotoPickerCallback extends Parcelable {
    boolean confirmSelection(Context context, ArrayList<String> filename, boolean isUseCameraTapped, int totalPhoto, PickerOptions options);
}
