package app.ui2;

/**
 * What a stamp save in CouponStampFragment needs to know: the screen, whether the stamp is new
 * and, for an edit, the id of the stamp to update. RecordTask reads it.
 */
public class StampSaveRequest {
    public final CouponStampFragment owner;
    public final boolean isStamp;
    public final long stampId;

    public StampSaveRequest(CouponStampFragment owner, boolean isStamp, long stampId) {
        this.owner = owner;
        this.isStamp = isStamp;
        this.stampId = stampId;
    }
}
