package app.ui2;

/**
 * Plain holder of a name, a value and a time. No field is checked.
 */
public final class CouponInfo {
	public String name;
	public String value;
	public long time;
}
