/*
 * Binder interface with one call, checkLicense, taking a nonce, package name and LicenseCallback.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

interface LicensingService extends IInterface
{
    void checkLicense(long nonce, String packageName, LicenseCallback callback) throws RemoteException;
}
