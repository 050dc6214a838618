/*
 * Receiving end of a Binder result channel: incoming transactions are unpacked and forwarded to
 * the held ResultReceiver. The constructor registers this object under the receiver interface
 * token, so a lookup in the same process finds it. onTransact treats the first call code as a send
 * and answers the interface query with the token.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

public class ResultReceiverStub extends Binder
    implements ResultReceiverInterface
{

	public final ResultReceiver receiver;
	public static final int DEFAULT_FLAGS = 0;
	
    public ResultReceiverStub(ResultReceiver receiver)
    {
        this.receiver = receiver;
        attachInterface(this, "android.support.v4.os.IResultReceiver");
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        if(code == IBinder.FIRST_CALL_TRANSACTION)
        {
            // Rejects a parcel written for another interface before any field is read.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int resultCode = data.readInt();
            Bundle bundle;
            // An int flag precedes the bundle: nonzero means a Bundle follows, 0 passes null on to
            // send.
            if(data.readInt() != 0)
                bundle = Bundle.CREATOR.createFromParcel(data);
            else
                bundle = null;
            receiver.send(resultCode, bundle);
            return true;
        }
        if(code == IBinder.INTERFACE_TRANSACTION)
        {
            reply.writeString("android.support.v4.os.IResultReceiver");
            return true;
        } else
        {
            // Any other code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
	
}
