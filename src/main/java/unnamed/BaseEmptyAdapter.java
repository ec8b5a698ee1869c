/*
 * Generic RecyclerView adapter that displays nothing: it reports zero items, binds nothing, and
 * returns null instead of creating any view holder.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseEmptyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
