/*
 * Client-side binder proxy for a licensing service. It writes a license check into a Parcel and
 * sends it one-way through the remote IBinder, so the result can only come back through the
 * callback's binder.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LicensingServiceProxy implements LicensingService
{
    private IBinder remote;

    LicensingServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final void checkLicense(long nonce, String packageName, LicenseCallback callback) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        try
        {
            // The interface token goes first so the receiving stub can check the descriptor. The
            // nonce, the package and the callback binder follow in the order the stub reads them.
            data.writeInterfaceToken("com.android.vending.licensing.ILicensingService");
            data.writeLong(nonce);
            data.writeString(packageName);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Transaction code 1 with FLAG_ONEWAY returns without waiting, which is why no reply
            // parcel is passed.
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
            // Runs in finally so the parcel goes back to the pool even if transact throws
            // RemoteException.
            data.recycle();
        }
    }
}
