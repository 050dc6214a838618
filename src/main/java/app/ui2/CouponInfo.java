package app.ui2;

/**
 * Plain holder of a name, a value and a time. No field is checked.
 */
public final class CouponInfo {
	public String name;
	public String value;
	public long time;

	// The Drive listing's names for the fields: the file id, the file name and its time.
	public String getFileId() {
		return name;
	}

	public String getFileName() {
		return value;
	}

	public long getModifiedTime() {
		return time;
	}
}
