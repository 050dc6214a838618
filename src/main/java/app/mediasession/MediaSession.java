/*
 * Binder interface type for a media session, plus a stub whose asInterface turns a raw IBinder
 * into a MediaSession.
 */
package app.mediasession;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface MediaSession extends IInterface
{

	public abstract class MediaSessionStub extends Binder
		implements MediaSession
	{
		public static MediaSession asInterface(IBinder iBinder)
	    {
	        // A null binder gives null.
	        if(iBinder == null)
	            return null;
	        // A binder registered in this process under this token returns its own object; any
	        // other binder is wrapped in a MediaSessionProxy.
	        IInterface iInterface = iBinder.queryLocalInterface("android.support.v4.media.session.IMediaSession");
	        if(iInterface != null && (iInterface instanceof MediaSession))
	            return (MediaSession)iInterface;
	        else
	            return new MediaSessionProxy(iBinder);
	    }
	}
	
}
