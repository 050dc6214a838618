/*
 * Static view helpers. clearUnthemedCache reaches through reflection into the platform class
 * ThemedResourceCache and empties its mUnthemedEntries array on a given cache object. Each
 * lookup's result is kept in a static field beside a flag, so the class and field are searched for
 * only once per process, even when the search fails. setTooltipCompat picks the native tooltip API
 * or appcompat's by SDK level. getInputConnection returns the connection it was given.
 */
package v.viewcompat;

import android.os.Build;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.lang.reflect.Field;

import androidx.appcompat.widget.TooltipCompat;

public abstract class ViewUtils {
    public static Field cacheField;
    public static Field entriesField;
    public static boolean resourceCacheChecked;
    public static Class<?> themedResourceCacheClass;
    public static boolean themedClassLoaded;
    public static Field unthemedEntriesField;
    public static boolean unthemedFieldLoaded;
    public static boolean unusedCacheFlag;

    public static void clearUnthemedCache(Object obj) {
        LongSparseArray array;
        // The flag is set even when the class is missing. A null class then makes every later call
        // return without doing anything.
        if (!themedClassLoaded) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException ignored) {
            }
            themedClassLoaded = true;
        }
        Class<?> cls = themedResourceCacheClass;
        if (cls != null) {
            if (!unthemedFieldLoaded) {
                try {
                    Field declaredField = cls.getDeclaredField("mUnthemedEntries");
                    unthemedEntriesField = declaredField;
                    // setAccessible is needed because the field is not public in the platform
                    // class.
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                unthemedFieldLoaded = true;
            }
            Field field = unthemedEntriesField;
            if (field != null) {
                try {
                    // obj must be a ThemedResourceCache instance. Field.get throws
                    // IllegalArgumentException for any other object, and this method does not
                    // catch that.
                    array = (LongSparseArray) field.get(obj);
                } catch (IllegalAccessException ignored) {
                    array = null;
                }
                if (array != null) {
                    // Clearing empties the array in place on obj, not on a copy.
                    array.clear();
                }
            }
        }
    }

    static public InputConnection getInputConnection(InputConnection inputConnection, EditorInfo editorInfo, View view) {
        // editorInfo is read only when inputConnection is non-null. A null editorInfo is therefore
        // tolerated only when the connection is also null.
        if (!(inputConnection == null || editorInfo.hintText != null)) {
            // Walks up the view parents without acting on them
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
        // The connection comes back unchanged whatever the walk passed over.
        return inputConnection;
    }

    static public void setTooltipCompat(View view, CharSequence charSequence) {
        // From API 26 the view's own setTooltipText is used; before it appcompat's TooltipCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(charSequence);
            return;
        }
        // Null or empty text clears the tooltip and also removes the view's long-click and hover
        // listeners and its long-clickability, including any that other code had set.
        if (TextUtils.isEmpty(charSequence)) {
            TooltipCompat.setTooltipText(view, null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        // Non-empty text installs appcompat's tooltip handler for the view.
        TooltipCompat.setTooltipText(view, charSequence);
    }
}
