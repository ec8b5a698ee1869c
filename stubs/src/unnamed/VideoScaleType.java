// Stand-in for exomedia's ScaleType (video renderer view scaling), as the code names it.
package unnamed;

public enum VideoScaleType {
    NONE
}
