/*
 * Wraps a JSON reply whose "data" object carries a "result" array of music tracks, read through
 * getResponse().getMusicArrayList().
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicResponse implements Serializable {
    @SerializedName("data")
    @Expose
    private MusicListData response;

    /**
     * The int argument is ignored, and response stays null until it is set or filled by Gson.
     */
    public MusicResponse(int i) {}

    public MusicListData getResponse() {
        return response;
    }

    public void setResponse(MusicListData response) {
        this.response = response;
    }
    /**
     * A non-static inner class extending BaseResponse, so it carries the fields of that base type
     * alongside the track list.
     */
    public class MusicListData extends BaseResponse implements Serializable {
        @SerializedName("result")
        @Expose
        private ArrayList<MusicItem> musicArrayList = new ArrayList<>();

        public ArrayList<MusicItem> getMusicArrayList() {
            return musicArrayList;
        }

        public void setMusicArrayList(ArrayList<MusicItem> musicArrayList) {
            this.musicArrayList = musicArrayList;
        }


    }
}
