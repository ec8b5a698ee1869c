/*
 * Flattens groups and their children into RecyclerView positions. The adapter stores only which
 * group indices are open; getItemCount, locate and toggleGroup each walk the groups from the start
 * to turn a position into (group, child) or back, asking the subclass for child counts every time.
 * Opening or closing a group notifies just that group's child range, so the rows before it keep
 * their positions. GroupViewHolder is a ready bold text row that subclasses can return for groups.
 */
package com.ui.template;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of groups that expand to their children. Its ExpandableAdapter lays out every
 * group row followed, while that group is open, by its child rows; a tap on a group opens or
 * closes it, and a tap on a child reports (groupIndex, childIndex).
 */
public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * childIndex counts from 0 within its group.
     */
    public interface OnChildItemClickListener {
        void onChildItemClick(int groupIndex, int childIndex);
    }

    /**
     * Subclasses give the groups, their children and their holders. The row of a position is a
     * group row or a child row of an open group; child view types come from getChildItemViewType.
     */
    public abstract static class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reserved for group rows: getChildItemViewType must return another value, or child rows
         * would be created as group holders.
         */
        private static final int GROUP_VIEW_TYPE = Integer.MIN_VALUE;

        /**
         * Keyed by group index, and a missing key means closed, so the open state follows the
         * index and not the group's data.
         */
        private final SparseBooleanArray expandedGroups = new SparseBooleanArray();
        private OnChildItemClickListener onChildItemClickListener;

        public abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent);

        public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childType);

        public abstract int getGroupItemCount();

        /**
         * An open group's count must stay as it was when the group opened until it closes, since
         * toggleGroup then removes exactly this many rows.
         */
        public abstract int getChildItemCount(int groupIndex);

        public abstract int getChildItemViewType(int groupIndex, int childIndex);

        public void setOnChildItemClickListener(OnChildItemClickListener listener) {
            this.onChildItemClickListener = listener;
        }

        /**
         * A tap on the group row opens or closes the group.
         */
        public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, final int groupIndex) {
            // The index is captured at bind time and replaced on each rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGroup(groupIndex);
                }
            });
        }

        /**
         * A tap on the child row goes to the OnChildItemClickListener.
         */
        public void onBindChildViewHolder(RecyclerView.ViewHolder holder, final int groupIndex, final int childIndex) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a child tap is ignored.
                    if (onChildItemClickListener != null) {
                        onChildItemClickListener.onChildItemClick(groupIndex, childIndex);
                    }
                }
            });
        }

        private boolean isGroupExpanded(int groupIndex) {
            // SparseBooleanArray.get gives false for indices never opened.
            return expandedGroups.get(groupIndex);
        }

        private void toggleGroup(int groupIndex) {
            // With child counts [2, 3, 1] and group 0 open, group 1 sits at 1 + 2 = 3, so opening
            // it inserts its 3 rows at positions 4 to 6.
            int groupPosition = 0;
            for (int i = 0; i < groupIndex; i++) {
                groupPosition += 1 + (isGroupExpanded(i) ? getChildItemCount(i) : 0);
            }
            int childCount = getChildItemCount(groupIndex);
            // A group with no children still toggles, with an empty range notified.
            if (isGroupExpanded(groupIndex)) {
                expandedGroups.delete(groupIndex);
                notifyItemRangeRemoved(groupPosition + 1, childCount);
            } else {
                expandedGroups.put(groupIndex, true);
                notifyItemRangeInserted(groupPosition + 1, childCount);
            }
        }

        @Override
        public int getItemCount() {
            // With counts [2, 3, 1] and only group 0 open this gives (1 + 2) + 1 + 1 = 5 rows.
            int count = 0;
            for (int i = 0; i < getGroupItemCount(); i++) {
                count += 1 + (isGroupExpanded(i) ? getChildItemCount(i) : 0);
            }
            return count;
        }

        /**
         * {groupIndex, childIndex} of a position, childIndex -1 for a group row.
         */
        private int[] locate(int position) {
            // Position 4 with counts [2, 3, 1] and group 0 open: group 0 uses its row and two
            // children, leaving 1; group 1 uses its closed row, leaving 0; group 2 returns {2,
            // -1}.
            for (int group = 0; group < getGroupItemCount(); group++) {
                if (position == 0) {
                    return new int[]{group, -1};
                }
                position--;
                if (isGroupExpanded(group)) {
                    int childCount = getChildItemCount(group);
                    if (position < childCount) {
                        return new int[]{group, position};
                    }
                    position -= childCount;
                }
            }
            // Reached only for a position at or beyond getItemCount.
            throw new IndexOutOfBoundsException("No row at this position");
        }

        @Override
        public int getItemViewType(int position) {
            int[] index = locate(position);
            // All group rows share one view type, so group holders are recycled among group rows
            // only.
            return index[1] == -1 ? GROUP_VIEW_TYPE : getChildItemViewType(index[0], index[1]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any other view type is a child type and goes back to the subclass as given.
            return viewType == GROUP_VIEW_TYPE ? onCreateGroupViewHolder(parent) : onCreateChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind locates the position again, walking the groups before it.
            int[] index = locate(position);
            if (index[1] == -1) {
                onBindGroupViewHolder(holder, index[0]);
            } else {
                onBindChildViewHolder(holder, index[0], index[1]);
            }
        }
    }

    /**
     * A plain group row: its title in bold.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public GroupViewHolder(Context context) {
            super(new TextView(context));
            textView = (TextView) itemView;
            // 16 dp of padding on every side, converted to pixels for this display.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(padding, padding, padding, padding);
            // Text is 17 sp, bold and opaque dark grey, and the row spans the list's width.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setTextColor(0xFF222222);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }

        public void setText(String text) {
            textView.setText(text);
        }
    }
}
