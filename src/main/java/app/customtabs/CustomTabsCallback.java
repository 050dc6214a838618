/*
 * Marker Binder interface for the callback object passed to newSession; it declares no methods.
 */
package app.customtabs;

import android.os.IInterface;

public interface CustomTabsCallback extends IInterface
{

}
