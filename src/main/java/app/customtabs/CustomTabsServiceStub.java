/*
 * Abstract Binder base for the service side of CustomTabsService, with no transaction handling of
 * its own.
 */
package app.customtabs;

import android.os.Binder;

public abstract class CustomTabsServiceStub extends Binder
    implements CustomTabsService
{
	public static final int DEFAULT_FLAGS = 0;
}
