/*
 * SQLiteOpenHelper for the coupon database at schema version 1, named "wcoupon.db" unless another
 * name is given. Both callbacks run CouponDatabase.createTables inside a transaction, passing true
 * on create and false on upgrade.
 */
package app.ui2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Objects;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final CouponDatabase owner;
    /**
     * When true, onCreate returns at once without creating tables; the two-argument constructor
     * sets it to false.
     */
    public boolean initialized;

    public DatabaseHelper(CouponDatabase owner, Context context, String name, boolean initialized) {
        super(context, name, null, 1);
        this.owner = owner;
        this.initialized = initialized;
    }

    public DatabaseHelper(CouponDatabase owner, Context context) {
        super(context, "wcoupon.db", null, 1);
        this.owner = owner;
        initialized = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (initialized) return;

        // Any exception is caught, so setTransactionSuccessful is skipped, endTransaction rolls
        // the work back and the caller sees no error.
        db.beginTransaction();
        try {
            CouponDatabase.createTables(owner, db, true);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            CouponDatabase.createTables(owner, db, false);
            Objects.requireNonNull(owner);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }
}
