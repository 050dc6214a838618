/*
 * Wraps a remote IBinder as a ResultReceiverInterface; asBinder returns the wrapped binder, and no
 * calls are defined.
 */
package app.resultreceiver;

import android.os.IBinder;

public class ResultReceiverProxy implements ResultReceiverInterface
{
    public IBinder remote;

    public ResultReceiverProxy(IBinder iBinder)
    {
        this.remote = iBinder;
    }

    public IBinder asBinder()
    {
        return remote;
    }
}
