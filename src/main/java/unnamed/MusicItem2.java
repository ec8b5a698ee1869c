/*
 * A plain data holder for one audio track. Every field has a setter, and every field except
 * createTime and updateTime also has a getter. toString gives the id, title, album name, data,
 * duration and url, leaving out the two time fields.
 */
package unnamed;

import java.io.Serializable;

/**
 * A local audio track: a device song or a downloaded one (a row of AUDIO_TABLE, where ARTIST
 * holds the album name).
 */
public class MusicItem2 implements Serializable {

    private int id;
    private String title;
    private String album_name;
    private String data;
    /**
     * Held as text rather than as a number of milliseconds; nothing here converts it.
     */
    private String duration;
    private String url;
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "MusicItem2{id=" + id + ", title='" + title + "', album_name='" + album_name
                + "', data='" + data + "', duration='" + duration + "', url='" + url + "'}";
    }
}
