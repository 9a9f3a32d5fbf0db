/*
 * Told whether the store started; BillingClient.setInitListener answers true at once.
 */
package unnamed;

public interface StoreInitListener
{
    void onInitResult(boolean success);
}
