/*
 * Holds a from position, a to position, a status and a nested list of the same type, mapped to
 * JSON keys through Gson, so one value can carry a tree of further entries. setAllValues and clone
 * copy between instances, and TemplateJson clones one of these as its changed layer.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LayerJson implements Serializable, Cloneable {
    @SerializedName("from_position")
    @Expose
    private Integer fromPosition;
    @SerializedName("to_position")
    @Expose
    private Integer toPosition;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("layer_position_list")
    @Expose
    private ArrayList<LayerJson> layerPositionList;

    public LayerJson(Integer fromPosition, Integer toPosition) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public LayerJson() {
    }

    public Integer getFromPosition() {
        return fromPosition;
    }

    public void setFromPosition(Integer fromPosition) {
        this.fromPosition = fromPosition;
    }

    public Integer getToPosition() {
        return toPosition;
    }

    public void setToPosition(Integer toPosition) {
        this.toPosition = toPosition;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public ArrayList<LayerJson> getLayerPositionList() {
        return layerPositionList;
    }

    public void setLayerPositionList(ArrayList<LayerJson> layerPositionList) {
        this.layerPositionList = layerPositionList;
    }

    /**
     * Copies only the two positions from obj; status and the nested list of this object keep their
     * values, and a null obj throws NullPointerException.
     */
    public void setAllValues(LayerJson obj) {
        setFromPosition(obj.getFromPosition());
        setToPosition(obj.getToPosition());
    }

    @Override
    public String toString() {
        return "LayerJson{" +
                "fromPosition=" + fromPosition +
                ", toPosition=" + toPosition +
                ", status=" + status +
                ", layerPositionList=" + layerPositionList +
                '}';
    }

    @Override
    public LayerJson clone() throws CloneNotSupportedException {
        // Because the class implements Cloneable, super.clone already copies every field and does
        // not throw; the assignments below repeat that copy, and the nested list stays one shared
        // instance, so an element added through either object shows in both.
        LayerJson cloned = (LayerJson) super.clone();
        cloned.fromPosition = this.fromPosition;
        cloned.toPosition = this.toPosition;
        cloned.status = this.status;
        cloned.layerPositionList = this.layerPositionList;
        return cloned;

    }
}
