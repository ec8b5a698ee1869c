// Stand-in for the Play billing client's consume response listener.
package unnamed;

public interface ConsumeListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
