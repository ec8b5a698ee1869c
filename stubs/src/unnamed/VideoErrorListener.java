// Stand-in for exomedia's OnErrorListener, as the code names it.
package unnamed;

public interface VideoErrorListener {
    boolean onError(Exception e);
}
