package app.ui2;

/**
 * What a stamp save in CouponStampFragment needs to know: the screen, whether the stamp is new
 * and, for an edit, the id of the stamp to update. RecordTask reads it.
 */
public class MainScreenHolder {
    public final CouponStampFragment owner;
    /** owner, under the name DeleteItemTask reads. */
    public final CouponStampFragment outer;
    public final boolean isStamp;
    public final long stampId;

    public MainScreenHolder(CouponStampFragment owner, boolean isStamp, long stampId) {
        this.owner = owner;
        this.outer = owner;
        this.isStamp = isStamp;
        this.stampId = stampId;
    }
}
