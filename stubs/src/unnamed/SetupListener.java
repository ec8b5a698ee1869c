// Stand-in for the Play billing client's setup listener (BillingClientStateListener).
package unnamed;

public interface SetupListener {
    void onSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
