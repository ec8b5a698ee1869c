/*
 * Holds one media bucket as an album: bucket id, row id, display name, image count and data path.
 * An album is built from a MediaStore cursor row by fromCursor, or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order.
 * isAllAlbums marks the pseudo-album that stands for every image.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    /**
     * Raw Creator whose two interface methods hand off to typed helpers, so parcels always come
     * back as Album and arrays as Album[].
     */
    public static final Creator<Album> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public Album fromParcel(Parcel source) {
            return new Album(source);
        }

        public Album[] newArrayOf(int size) {
            return new Album[size];
        }
    };
    private final String bucketId;
    private final long id;
    private final String bucketName;
    private final long imageCount;
    private final String data;

    public Album(String bucketId, long id, String bucketName, long imageCount, String data) {
        this.bucketId = bucketId;
        this.id = id;
        this.bucketName = bucketName;
        this.imageCount = imageCount;
        this.data = data;
    }

    public static Album fromCursor(Cursor cursor) {
        // Columns are found by name except imageCount, which is always read from index 3, so the
        // cursor must put that column fourth. getColumnIndex returns -1 for a missing name.
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getLong(3),
                cursor.getString(cursor.getColumnIndex("_data")));
    }

    public String getBucketId() {
        return bucketId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (bucketId, id, bucketName, imageCount, data) must match the Parcel
        // constructor exactly, or the fields shift on the reading side.
        dest.writeString(bucketId);
        dest.writeLong(id);
        dest.writeString(bucketName);
        dest.writeLong(imageCount);
        dest.writeString(data);
    }

    /**
     * Reads in the same order that writeToParcel writes; adding a field means changing both places
     * together.
     */
    protected Album(Parcel in) {
        bucketId = in.readString();
        id = in.readLong();
        bucketName = in.readString();
        imageCount = in.readLong();
        data = in.readString();
    }

    /**
     * "-1" is the bucket id that PhotoController.loadRecentAlbum gives its album, and AlbumLoader
     * drops the bucket filter for it. A null bucketId returns false.
     */
    public boolean isAllAlbums() {
        return "-1".equals(bucketId);
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getImageCount() {
        return imageCount;
    }

    public long getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
