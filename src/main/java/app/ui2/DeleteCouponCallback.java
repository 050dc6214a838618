package app.ui2;

/**
 * OK of the one-record delete confirmation (DeleteConfirmCallback): deletes the record at index of
 * the DoneStatusFragment's list, as ThreadedActionListener does.
 */
public class DeleteCouponCallback extends ThreadedActionListener {
    public DeleteCouponCallback(DoneStatusFragment owner, int index) {
        super(owner, index);
    }
}
