/*
 * Abstract base for a reorder row's drag view provider, holding the list view, an icon bitmap, its
 * image view and a background colour that starts as black.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;

import com.braleria.wcoupon.CSV_ListView_Reorder;

public abstract class ReorderRowHolder implements CSV_ListView_Reorder.DragViewProvider {
    public int backgroundColor;
    public Bitmap icon;
    public ImageView iconView;
    public final ListView listView;

    public ReorderRowHolder(ListView listView) {
        this.listView = listView;
        this.backgroundColor = Color.BLACK;
    }
}
