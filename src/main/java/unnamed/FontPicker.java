/*
 * Builds the font list screen: onCreateView copies the usable font families from AssetSource's
 * FontResponse, marks the selected font in TextStyleConfig's static tab and font positions, and
 * binds one row per family. Each row gets its own horizontal FontAdapter, handed the
 * CatalogOptions listener so that a tap reaches the editor. currentSelection and the
 * TextStyleConfig fields are static state shared with code outside this fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * The text panel's font list: the fonts on this device (AssetSource), one row per family, each
 * with a FontAdapter. A tap sets the font of the selected text through CatalogOptions.
 */
public class FontPicker extends DefaultFragment {

    /**
     * The font chosen last, by its path; the editor clears it when the panel closes.
     */
    public static String currentSelection = "";

    /**
     * Read at bind time, so setListener must come before the rows are bound; rows bound earlier
     * keep the listener they were given.
     */
    private CatalogOptions listener;
    private final ArrayList<FontFamily> families = new ArrayList<>();

    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_font_picker, container, false);
        // The list is a field that outlives the view, so without clearing, a recreated view would
        // list every family twice.
        families.clear();
        FontResponse response = AssetSource.getInstance().getFontResponse();
        if (response != null && response.getData() != null && response.getData().getFontFamily() != null) {
            for (FontFamily family : response.getData().getFontFamily()) {
                // A family with a null or empty font list is left out, so tab positions count only
                // the families that are listed.
                if (family.getFontList() != null && family.getFontList().size() > 0) {
                    families.add(family);
                }
            }
        }
        markSelection();
        RecyclerView list = view.findViewById(R.id.listFontFamily);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new FontTabAdapter());
        // The no-fonts text shows only when no family passed the filter, which includes a null
        // reply or null data.
        view.findViewById(R.id.txtNoFonts).setVisibility(families.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Points the highlight at the font chosen last, or else at the selected text's font.
     */
    private void markSelection() {
        String selected = currentSelection != null && currentSelection.length() > 0 ? currentSelection : TextStyleConfig.fontName;
        // Both positions reset to -1, meaning nothing is highlighted, in case no font URL matches.
        TextStyleConfig.selectedTabPosition = -1;
        TextStyleConfig.selectedFontPosition = -1;
        for (int tab = 0; tab < families.size(); tab++) {
            ArrayList<FontItem> fonts = families.get(tab).getFontList();
            for (int i = 0; i < fonts.size(); i++) {
                // The search does not stop at a match, so a URL that appears twice ends on its
                // last occurrence; for example, a match at family 1, font 3 sets tab 1 and font 3.
                if (fonts.get(i).getFontUrl() != null && fonts.get(i).getFontUrl().equals(selected)) {
                    TextStyleConfig.selectedTabPosition = tab;
                    TextStyleConfig.selectedFontPosition = i;
                }
            }
        }
    }

    public class FontTabAdapter extends RecyclerView.Adapter<FontTabAdapter.FontTab> {

        public class FontTab extends RecyclerView.ViewHolder {
            private final TextView familyName;
            private final RecyclerView fontList;

            FontTab(View view) {
                super(view);
                familyName = view.findViewById(R.id.txtFamilyName);
                fontList = view.findViewById(R.id.listFonts);
                fontList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }

        @Override
        public FontTab onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontTab(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_font_family, parent, false));
        }

        @Override
        public void onBindViewHolder(FontTab holder, int position) {
            FontFamily family = families.get(position);
            // The label is the R.string.font text plus the 1-based row number, so row 0 ends in
            // "1".
            holder.familyName.setText(getString(R.string.font) + " " + (position + 1));
            // A new FontAdapter is created on every bind and is given the holder as well as its
            // list.
            FontAdapter adapter = new FontAdapter(getActivity(), family.getFontList(), holder.fontList, holder);
            adapter.setListener(listener);
            holder.fontList.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            return families.size();
        }
    }
}
