/*
 * Parcelable creator that delegates unparceling to the support-library ResultReceiver's own
 * CREATOR and builds ResultReceiver arrays of the requested size.
 */
package app.resultreceiver;

import android.os.Parcel;
import android.support.v4.os.ResultReceiver;

public class ResultReceiverCreator implements android.os.Parcelable.Creator
{

    public ResultReceiverCreator()
    {
    }

    public Object createFromParcel(Parcel parcel)
    {
        return ResultReceiver.CREATOR.createFromParcel(parcel);
    }

    public Object[] newArray(int size)
    {
        return (new ResultReceiver[size]);
    }
	
}
