/*
 * Adapts an album cursor for a spinner-style list. Dropdown rows come from CursorAdapter's newView
 * and bindView and show a thumbnail, a name and a count. getView is overridden to show only the
 * album name in a separate selected-item layout. newView stores a SpinnerViewHolder in the view
 * tag, and bindView depends on that tag being present.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;

public class AlbumSpinnerAdapter extends CursorAdapter {


    private LayoutInflater inflater;
    private Context context;

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The inflater is created lazily from the parent because the adapter is built with a null
        // context.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View item = inflater.inflate(R.layout.obgallerylib_album_list_item, parent, false);
        item.setTag(new SpinnerViewHolder(item));
        return item;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // move cursor to the position in the list
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position "
                    + position);
        }

        // if we have no view, inflate one
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent
                    .getContext());
            convertView = layoutInflater.inflate(
                    R.layout.obgallerylib_item_album_selected, parent, false);
        }

        // The selected-item layout must contain a TextView with the id android.R.id.text1.
        final TextView textView = (TextView) convertView
                .findViewById(android.R.id.text1);
        textView.setText(Album.fromCursor(getCursor()).getBucketName());

        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views passed here must come from newView, since the holder is taken from the tag.
        final SpinnerViewHolder holder = (SpinnerViewHolder) view.getTag();
        Album album = Album.fromCursor(cursor);

        Log.i("AlbumSpinnerAdapter", "album -> " + album.getId());

        try {
            // Thumbnail errors are printed and ignored, so the name and count are still set.
            holder.thumbView.setImageBitmap(BitmapUtil.createThumbnail(view.getContext(), album.getId(), 0));

        } catch (Throwable t) {
            t.printStackTrace();
        }

        holder.nameView.setText(album.getBucketName());
        holder.countView.setText(view.getContext().getResources().getString(R.string.bracket_num, album.getImageCount()));
    }

    protected AlbumSpinnerAdapter() {
        // Both context and cursor start null; getCursor() returns null until a cursor is given to
        // the adapter.
        super(null, null);

    }

    static class SpinnerViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView countView;

        private SpinnerViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.albumThumb);
            nameView = (TextView) view.findViewById(R.id.album_name);
            countView = (TextView) view.findViewById(R.id.photo_count);
        }
    }
}
