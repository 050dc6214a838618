/*
 * Callable that copies bytes between a content Uri and a local File through a ContentResolver. It
 * first queries the Uri for its _display_name column, then streams 1024-byte chunks in the
 * direction chosen by kind, and returns the name. A failed name lookup is swallowed and leaves the
 * name empty. A failure during the copy is rethrown as a plain Exception without its cause.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public final class UriFileTask<V> implements Callable {
    public final Object resolver;
    public final Object uri;
    public final Object file;
    public final int kind;

    public UriFileTask(int kind, Object resolver, Object uri, Object file) {
        this.kind = kind;
        this.resolver = resolver;
        this.uri = uri;
        this.file = file;
    }

    // kind 0 copies the uri's content into the file, kind 1 copies the file into the uri;
    // both return the uri's display name
    @Override
    public final Object call() throws Exception {
        String name = "";
        // Stays null when the query throws before assigning it, which is why finally checks it
        // before closing.
        Cursor cursor = null;
        switch(kind) {
            case 0:
                try {
                    cursor = ((ContentResolver) resolver).query(((Uri) uri), null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // Only the first row is read; any exception here leaves the name as an
                            // empty string, and the copy still runs.
                            name = cursor.getString(cursor.getColumnIndex("_display_name"));
                        }
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (cursor != null) cursor.close();
                }
                // Both streams are closed when the copy ends, also when it fails midway.
                try (FileOutputStream outputStream = new FileOutputStream(((File) file));
                     InputStream inputStream =((ContentResolver) resolver).openInputStream(((Uri) uri))) {
                    byte[] buf = new byte[1024];
                    int len;
                    // A null input stream copies nothing, so the file is created or truncated and
                    // left empty.
                    if (inputStream != null) {
                        // Each pass writes exactly the bytes read; for example, 2500 bytes go out
                        // as 1024, 1024 and 452, and read returning -1 ends the loop.
                        while ((len = inputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    // The new Exception carries no message or cause, so callers can only tell that
                    // the copy failed.
                    throw new Exception();
                }
                break;
            case 1:
                try {
                    cursor = ((ContentResolver) resolver).query(((Uri) uri), null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(cursor.getColumnIndex("_display_name"));
                        }
                    }
                } catch (Exception e) {
                    // ignore
                } finally {
                    if (cursor != null) cursor.close();
                }
                // The resources close in reverse order, the file input first and then the Uri
                // output stream, even when the copy fails.
                try (OutputStream outputStream =((ContentResolver) resolver).openOutputStream(((Uri) uri));
                     FileInputStream inputStream = new FileInputStream(((File) file))) {
                    byte[] buf = new byte[1024];
                    int len;
                    // A null output stream leaves the Uri untouched, while the name is still
                    // returned.
                    if (outputStream != null) {
                        while ((len = inputStream.read(buf)) > 0) {
                            outputStream.write(buf, 0, len);
                        }
                    }
                } catch (Exception e) {
                    throw new Exception();
                }
                break;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }

        return name;
    }
}
