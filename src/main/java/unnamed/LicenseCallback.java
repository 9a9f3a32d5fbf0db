/*
 * A binder interface, with no methods here, passed to LicensingService.checkLicense.
 */
package unnamed;

import android.os.IInterface;

interface LicenseCallback extends IInterface
{
}
