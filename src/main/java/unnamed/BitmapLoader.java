/*
 * Loads an image from a URL into a Drawable on whatever thread runs call(). It opens the URL's
 * stream, decodes it with BitmapFactory, tags the bitmap with the default density and wraps it in
 * a BitmapDrawable built on the system Resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

public final class BitmapLoader implements Callable<Drawable> {
    public final int mode;
    public final Object source;

    @Override
    public final Drawable call() throws Exception {
        // Modes 0 and 1 run identical steps. Any other mode reaches throw null, which raises a
        // NullPointerException.
        switch (this.mode) {
            case 0:
                URL url = (URL) this.source;
                // decodeStream returns null for data it cannot decode, so setDensity then throws.
                // The stream is closed either way.
                try (InputStream in = url != null ? url.openStream() : null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Tagging the bitmap as 160 dpi lets BitmapDrawable scale it to the system
                    // display density, so a 100 px wide image draws 100 dp wide.
                    bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    return new BitmapDrawable(Resources.getSystem(), bitmap);
                }
            case 1:
                URL imageUrl = (URL) this.source;
                // A null URL gives a null resource, which try-with-resources skips when closing.
                try (InputStream in = imageUrl != null ? imageUrl.openStream() : null) {
                    Bitmap image = BitmapFactory.decodeStream(in);
                    image.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                    return new BitmapDrawable(Resources.getSystem(), image);
                }
            default:
                throw null;
        }
    }

    public BitmapLoader(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }
}
