/*
 * Binder interface type implemented by CustomTabsServiceProxy and CustomTabsServiceStub; it adds
 * no methods.
 */
package app.customtabs;

import android.os.IInterface;

public interface CustomTabsService extends IInterface
{

}
