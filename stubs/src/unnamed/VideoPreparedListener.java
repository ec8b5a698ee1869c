// Stand-in for exomedia's OnPreparedListener, as the code names it.
package unnamed;

public interface VideoPreparedListener {
    void onPrepared();
}
