package app.ui2;

/**
 * One Drive file as listed or uploaded: name holds the file id, then the file name and its
 * creation time. No field is checked.
 */
public final class CouponInfo {
	public String name;
	public String fileName;
	public long createdTime;
}
