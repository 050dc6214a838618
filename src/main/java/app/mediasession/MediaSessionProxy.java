/*
 * Wraps a remote IBinder as a MediaSession; asBinder hands back that same binder, and no calls are
 * added.
 */
package app.mediasession;

import android.os.IBinder;

public class MediaSessionProxy implements MediaSession
{

    public IBinder remote;

    public MediaSessionProxy(IBinder iBinder)
    {
        remote = iBinder;
    }

    public IBinder asBinder()
    {
        return remote;
    }
	
}
