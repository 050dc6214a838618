package app.ui2;

/**
 * What a stamp save in CpNumericFragment needs to know: the screen, whether the stamp is new and,
 * for an edit, the id of the stamp to update. DelayedSaveTask reads it.
 */
public class NumericStampSaveRequest {
    public final CpNumericFragment owner;
    public final boolean isNew;
    public final long stampId;

    public NumericStampSaveRequest(CpNumericFragment owner, boolean isNew, long stampId) {
        this.owner = owner;
        this.isNew = isNew;
        this.stampId = stampId;
    }
}
