/*
 * Client side of Binder calls to a remote custom-tabs service. Each method writes the interface
 * token and its argument into a fresh Parcel, sends a numbered transaction through the held
 * IBinder, then reads an exception marker and an int result, where any nonzero value means true.
 * Both Parcels are recycled in finally, so they are returned to the pool even when transact or
 * readException throws.
 */
package app.customtabs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class CustomTabsServiceProxy implements CustomTabsService
{

    public IBinder remote;

    public CustomTabsServiceProxy(IBinder iBinder)
    {
        this.remote = iBinder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

	public boolean warmup(long value) throws RemoteException
	{
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeLong(value);
            // Flags 0 make transact wait for the reply before reading it.
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

	public boolean newSession(CustomTabsCallback callback) throws RemoteException
	{

		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // A null callback is sent as a null binder rather than failing here.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
	}

}
