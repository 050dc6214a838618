/*
 * Binder interface type shared by ResultReceiverProxy and ResultReceiverStub; it declares no
 * methods.
 */
package app.resultreceiver;

import android.os.IInterface;

public interface ResultReceiverInterface extends IInterface
{

}
