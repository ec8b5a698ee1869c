/*
 * RecyclerView adapter backed by a Cursor. Item count, item ids and binding all read the cursor,
 * which is moved to each position before the subclass binds it. swapCursor moves both observers
 * from the old cursor to the new one and reads the _id column again. dataValid records whether the
 * cursor may be read and is turned on and off by the data-set observer.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH> {
	/**
	 * False with no cursor or after the cursor is invalidated; every read checks it before
	 * touching the cursor.
	 */
	protected boolean dataValid;
	protected Context context;
	protected Cursor cursor;
	/**
	 * Column index of _id in the current cursor, or -1 when there is none.
	 */
	protected int rowIdColumn;
	protected ContentChangeObserver contentObserver;
	protected DataSetObserver dataSetObserver;

	public CursorRecyclerAdapter(Context context, Cursor c) {
		// flag 2: register the content and data set observers
		init(context, c, 2);
	}

	void init(Context context, Cursor c,
			int flags) {
		boolean cursorPresent = c != null;
		cursor = c;
		dataValid = cursorPresent;
		this.context = context;
		// getColumnIndexOrThrow throws if the cursor has no _id column, so every cursor given to
		// the adapter must project _id.
		rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
		if ((flags & 2) == 2) {
			contentObserver = new ContentChangeObserver();
			dataSetObserver = new DataSetChangeObserver();
		} else {
			contentObserver = null;
			dataSetObserver = null;
		}

		if (cursorPresent) {
			if (contentObserver != null)
				c.registerContentObserver(contentObserver);
			if (dataSetObserver != null)
				c.registerDataSetObserver(dataSetObserver);
		}
		// Stable ids come from each row's _id, letting RecyclerView match rows across
		// notifyDataSetChanged.
		setHasStableIds(true);
	}

	@Override
	public int getItemCount() {
		if ((dataValid) && (cursor != null)) {
			return cursor.getCount();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if ((dataValid) && (cursor != null)) {
			cursor.moveToPosition(position);
			// Returns the shared cursor itself, not a copy, and ignores whether the move
			// succeeded; any later move changes what the caller reads.
			return cursor;
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if ((dataValid) && (cursor != null)) {
			// A position outside the cursor gives id 0, as does a missing or invalid cursor.
			if (cursor.moveToPosition(position)) {
				return cursor.getLong(rowIdColumn);
			} else {
				return 0L;
			}
		} else {
			return 0L;
		}
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		if (!dataValid)
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		bindViewHolder(holder, cursor);
	}

	public abstract void bindViewHolder(VH holder, Cursor cursor);

	/**
	 * Replaces the cursor and returns the old one, or null if the cursor is unchanged.
	 */
	public Cursor swapCursor(Cursor cursor) {
		// Passing the current cursor again, including null twice in a row, changes nothing and
		// notifies no one.
		if (cursor == this.cursor) {
			return null;
		}
		Cursor oldCursor = this.cursor;
		// Observers leave the old cursor before joining the new one, so changes to the old cursor
		// no longer refresh this adapter.
		if (oldCursor != null) {
			if (contentObserver != null)
				oldCursor.unregisterContentObserver(contentObserver);
			if (dataSetObserver != null)
				oldCursor.unregisterDataSetObserver(dataSetObserver);
		}

		this.cursor = cursor;
		if (cursor != null) {
			if (contentObserver != null)
				cursor.registerContentObserver(contentObserver);
			if (dataSetObserver != null)
				cursor.registerDataSetObserver(dataSetObserver);
			rowIdColumn = cursor.getColumnIndexOrThrow("_id");
			dataValid = true;

			notifyDataSetChanged();
		} else {
			rowIdColumn = -1;
			dataValid = false;

			notifyDataSetChanged();
		}
		// The old cursor is handed back and not closed here; closing it is up to the caller.
		return oldCursor;
	}

	/**
	 * Empty by default; ContentChangeObserver calls it whenever the cursor's content changes.
	 */
	protected void onContentChanged() {
	}

	class ContentChangeObserver extends ContentObserver {
		public ContentChangeObserver() {
			// A Handler with no arguments binds to the creating thread's looper, so onChange runs
			// on the thread that built the adapter.
			super(new Handler());
		}

		@Override
		public boolean deliverSelfNotifications() {
			// True so that changes made by this same process are reported as well.
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	}

	class DataSetChangeObserver extends DataSetObserver {
		private DataSetChangeObserver() {
		}

		@Override
		public void onChanged() {
			// Data became readable again; all rows are rebound.
			dataValid = true;
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			// From now on the count is 0 and getItem returns null until onChanged or a new cursor
			// arrives.
			dataValid = false;
			notifyDataSetChanged();
		}
	}
}
