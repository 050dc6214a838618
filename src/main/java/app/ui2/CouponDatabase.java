/*
 * Wraps a SQLite database of coupon kinds, coupons, stamps, current-coupon order, alarms and
 * name/value settings, with one method for each query or change. A caller first calls open or
 * openNamed to set dbHelper and database. It then runs queries and finally closes dbHelper itself,
 * since no method here opens or closes on its own. Ids go into TEXT columns as decimal strings and
 * are matched as text in where clauses. Query methods return cursors already moved to their first
 * row, and the caller owns them.
 */
package app.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class CouponDatabase {

    /**
     * Both fields are set by open or openNamed. They stay null until one of those runs, so a query
     * made earlier throws NullPointerException.
     */
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public final Context context;

    /**
     * Creates the six tables, each only when onoff is true; with onoff false it does nothing. IF
     * NOT EXISTS makes repeated calls harmless on an existing schema. Link columns such as
     * c_kindid and s_couponid are TEXT, which is why the writes below build ids by string
     * concatenation.
     */
    public static void createTables(CouponDatabase owner, SQLiteDatabase db, boolean onoff) {
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS couponkinddatum"
                    + " (k_id INTEGER PRIMARY KEY AUTOINCREMENT, k_kind TEXT NOT NULL, k_name TEXT NOT NULL, "
                    + "k_reward TEXT NOT NULL, k_goal TEXT NOT NULL, k_unit TEXT NOT NULL, "
                    + "k_shorta TEXT NOT NULL, k_shortb TEXT NOT NULL, k_shortc TEXT NOT NULL);");
        }
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS coupondatum"
                    + " (c_id INTEGER PRIMARY KEY AUTOINCREMENT, c_kindid TEXT NOT NULL, "
                    + "c_status TEXT NOT NULL);");
        }
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS stampdatum"
                    + " (s_id INTEGER PRIMARY KEY AUTOINCREMENT, s_couponid TEXT NOT NULL, s_time TEXT NOT NULL, "
                    + "s_figure TEXT NOT NULL, s_memo TEXT NOT NULL);");
        }
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS couponnowdatum"
                    + " (n_id INTEGER PRIMARY KEY AUTOINCREMENT, n_couponid TEXT NOT NULL, n_sort TEXT NOT NULL);");
        }
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS alarmdatum"
                    + " (a_id INTEGER PRIMARY KEY AUTOINCREMENT, a_couponid TEXT NOT NULL, a_mode TEXT NOT NULL, a_when TEXT NOT NULL);");
        }
        if (onoff) {
            db.execSQL("CREATE TABLE IF NOT EXISTS etcdatum"
                    + " (etc_name TEXT NOT NULL, etc_data TEXT NOT NULL);");
        }
    }

    public CouponDatabase(Context context) {
        this.context = context;
    }

    /**
     * Removes every row from all six tables but keeps the tables. It is not wrapped in a
     * transaction here, so all-or-nothing needs one opened by the caller.
     */
    public void deleteAll() {
        database.delete("couponkinddatum", null, null);
        database.delete("coupondatum", null, null);
        database.delete("stampdatum", null, null);
        database.delete("couponnowdatum", null, null);
        database.delete("alarmdatum", null, null);
        database.delete("etcdatum", null, null);
    }

    /**
     * Looks up each table name in sqlite_master in a fixed order and returns false at the first
     * one missing. It returns true only when all six exist, and a null cursor counts as missing.
     */
    public boolean tablesExist() {
       boolean existing = false;

       Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"couponkinddatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       }
       if (!existing) return false;

       cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"coupondatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       } else {
           existing = false;
       }
       if (!existing) return false;

       cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"stampdatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       } else {
           existing = false;
       }
       if (!existing) return false;

       cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"couponnowdatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       } else {
           existing = false;
       }
       if (!existing) return false;

       cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"alarmdatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       } else {
           existing = false;
       }
       if (!existing) return false;

       cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{"etcdatum"});
       if (cursor != null) {
           existing = cursor.getCount() > 0;
           cursor.close();
       } else {
           existing = false;
       }

       return existing;
    }
    
    /**
     * Builds a new helper on every call and replaces any earlier one without closing it. Mode 1
     * asks for a writable database and 0 for a readable one. Any other value leaves database as it
     * was, which is null on a new object. Returns this so the calls can be chained.
     */
    public CouponDatabase open(int openMode) throws SQLException {
        dbHelper = new DatabaseHelper(this, context);
        if (openMode == 1) {
            database = dbHelper.getWritableDatabase();
        } else if (openMode == 0) {
            database = dbHelper.getReadableDatabase();
        }
        return this;
    }

    /**
     * Follows the same mode rules as open, but gives the helper the chosen name and onoff flag.
     */
    public CouponDatabase openNamed(int openMode, String name, boolean onoff) throws SQLException {
        dbHelper = new DatabaseHelper(this, context, name, onoff);
        if (openMode == 1) {
            database = dbHelper.getWritableDatabase();
        } else if (openMode == 0) {
            database = dbHelper.getReadableDatabase();
        }
        return this;
    }

    /**
     * Moves all alarms from one coupon id to another. Returns true when at least one row changed.
     */
    public boolean updateAlarmCouponId(long oldcid, long newcid) {
        ContentValues values = new ContentValues();

        values.put("a_couponid", "" + newcid);
        int i = database.update("alarmdatum", values, "a_couponid=\"" + oldcid + "\"", null);

        return (i > 0);
    }
    
    public boolean deleteAlarm(long cid) {
        int i = database.delete("alarmdatum", "a_couponid=\"" + cid + "\"", null);

        return (i > 0);
    }

    /**
     * Stores the coupon id and mode as text. Returns the new row id, or -1 when SQLite rejects the
     * insert.
     */
    public long insertAlarm(long cid, int m, String w) {
        ContentValues values = new ContentValues();
        
        values.put("a_couponid", "" + cid);
        values.put("a_mode", "" + m);
        values.put("a_when", w);
        long position = database.insert("alarmdatum", null, values);
        
        return position;
    }
    
    /**
     * Finds the coupon of this kind with the highest id and status "ing", then returns a cursor on
     * that coupon's alarms, placed on the first row. Returns null when no such coupon or alarm
     * exists. The coupon cursor is closed on every path.
     */
    public Cursor findAlarmForKind(long kindid) {
        Cursor mCursor = database.query(true, "coupondatum",
                new String[] {
                    "c_id", "c_kindid", "c_status"}, 
                    "c_kindid='" + kindid + "' AND c_status='ing'", null,
                    null, null, "c_id DESC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
            if (mCursor.getCount() != 0) {
                String idValue = mCursor.getString(mCursor.getColumnIndex("c_id"));
                long cid = 0;
                try {
                    // An id that won't parse falls back to 0, so the alarm lookup then matches
                    // a_couponid '0'.
                    cid = Long.parseLong(idValue);
                } catch (Exception e) {
                    cid = 0;
                }
                Cursor aCursor = database.query(true, "alarmdatum",
                        new String[] {
                            "a_id", "a_couponid",
                            "a_mode", "a_when"}, 
                            "a_couponid='" + cid + "'", null,
                            null, null, null, null);
                if (aCursor != null) {
                    aCursor.moveToFirst();
                    if (aCursor.getCount() != 0) {
                        mCursor.close();
                        return aCursor;
                    } else {
                        aCursor.close();
                        mCursor.close();
                        return null;
                    }
                } else {
                    mCursor.close();
                    return null;
                }
            } else {
                mCursor.close();
                return null;
            }
        } else 
            return null;    
    }

    public boolean deleteCoupon(long id) {
        int i = database.delete("coupondatum", "c_id" + 
                "=\"" + id + "\"", null);

        return (i > 0);
    }
    
    /**
     * Every new coupon starts in status "ing", the value that findAlarmForKind and the "ing"
     * checks in the tasks look for.
     */
    public long insertCoupon(long kindid) {
        ContentValues values = new ContentValues();
        
        values.put("c_kindid", "" + kindid);
        values.put("c_status", "ing");
        long position = database.insert("coupondatum", null, values);
        
        return position;
    }

    public boolean deleteCouponKind(long id) {
        int i = database.delete("couponkinddatum", "k_id" + 
                "=\"" + id + "\"", null);

        return (i > 0);
    }
    
    /**
     * Numbers are stored as text by concatenation: kind 2 becomes "2" and a goal of 10 becomes
     * "10.0".
     */
    public long insertCouponKind(int k, String n, String r, double g, String u, double a, double b, double c) {
        ContentValues values = new ContentValues();
        
        values.put("k_kind", "" + k);
        values.put("k_name", n);
        values.put("k_reward", r);
        values.put("k_goal", "" + g);
        values.put("k_unit", u);
        values.put("k_shorta", "" + a);
        values.put("k_shortb", "" + b);
        values.put("k_shortc", "" + c);
        long position = database.insert("couponkinddatum", null, values);
        
        return position;
    }

    public Cursor getCouponKind(long id) {
        Cursor mCursor = database.query(true, "couponkinddatum",
                new String[] {
                    "k_id", "k_kind",
                    "k_name", "k_reward",
                    "k_goal", "k_unit",
                    "k_shorta", "k_shortb",
                    "k_shortc"}, 
                    "k_id='" + id + "'", null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        
        return mCursor;   
    } 

    public boolean deleteNowCoupon(long id) {
        int i = database.delete("couponnowdatum", "n_couponid" + 
                "=\"" + id + "\"", null);

        return (i > 0);
    }

    /**
     * n_sort is padded to three digits so the text order in getAllNowCoupons matches number order:
     * 7 becomes "007" and sorts before "012". The order holds for 0 to 999, because 1000 gives
     * "1000", which sorts before "999".
     */
    public long insertNowCoupon(long cid, int s) {
        ContentValues values = new ContentValues();
        
        values.put("n_couponid", "" + cid);
        values.put("n_sort", String.format(Locale.US, "%03d", s));
        long position = database.insert("couponnowdatum", null, values);
        
        return position;
    }

    public Cursor getAllNowCoupons() throws SQLException {
        Cursor mCursor = database.query(true, "couponnowdatum",
                new String[] {
                    "n_id", "n_couponid",
                    "n_sort"}, 
                    null, null, null, null, 
                    "n_sort ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }

    public boolean updateNowCouponId(long oldcid, long newcid) {
        ContentValues values = new ContentValues();

        values.put("n_couponid", "" + newcid);
        int i = database.update("couponnowdatum", values, "n_couponid=\"" + oldcid + "\"", null);

        return (i > 0);
    }

    /**
     * Uses the same three-digit padding as insertNowCoupon, so a changed position still sorts
     * correctly.
     */
    public boolean updateNowSort(long id, int s) {
        ContentValues values = new ContentValues();

        values.put("n_sort", String.format(Locale.US, "%03d", s));
        int i = database.update("couponnowdatum", values, "n_id=\"" + id + "\"", null);

        return (i > 0);
    }

    /**
     * When the id is absent the cursor has no rows, so check getCount before reading columns.
     */
    public Cursor getCoupon(long id) {
        Cursor mCursor = database.query(true, "coupondatum",
                new String[] {
                    "c_id", "c_kindid",
                    "c_status"}, 
                    "c_id='" + id + "'", null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        
        return mCursor;  
    }

    public Cursor getAllCoupons() throws SQLException {
        Cursor mCursor = database.query(true, "coupondatum",
                new String[] {
                    "c_id", "c_kindid",
                    "c_status"}, 
                    null, null, null, null, 
                    null, null);
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        
        return mCursor;
    }

    /**
     * Newest coupons come first, because c_id is an INTEGER autoincrement key and higher ids are
     * later inserts.
     */
    public Cursor getCouponsByKind(long kindid) {
        Cursor mCursor = database.query(true, "coupondatum",
                new String[] {
                    "c_id", "c_kindid",
                    "c_status"}, 
                    "c_kindid='" + kindid + "'", null,
                    null, null, "c_id DESC", null);
        if (mCursor != null) {
           mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Returns true when a coupon with that id existed and was updated.
     */
    public boolean updateCouponStatus(long id, String status) {
        ContentValues values = new ContentValues();

        values.put("c_status", status);
        int i = database.update("coupondatum", values, "c_id=\"" + id + "\"", null);

        return (i > 0);
    }

    /**
     * Unlike the id methods, the settings methods bind name as a query argument. String.valueOf
     * turns a null name into the text "null".
     */
    public boolean deleteEtc(String name) {
        int i = database.delete("etcdatum", "etc_name=?", new String[]{String.valueOf(name)});

        return (i > 0);
    }

    /**
     * Returns the stored value for name, or dv when no row exists.
     */
    public String getEtc(String name, String dv) {
        Cursor mCursor = database.query(true, "etcdatum",
                new String[] {
                    "etc_name", "etc_data"}, 
                    "etc_name=?", new String[]{String.valueOf(name)},
                    null, null, null, null);

        if (mCursor != null) {
           mCursor.moveToFirst();
           if (mCursor.getCount() != 0) {
               String value = mCursor.getString(mCursor.getColumnIndex("etc_data"));
               mCursor.close();
               return value;
           }
           mCursor.close();
        }

        return dv;
    }

    /**
     * etcdatum has no key, so this reads first and then updates the existing row or inserts a new
     * one, keeping one row per name.
     */
    public void putEtc(String name, String data) {
        ContentValues values = new ContentValues();

        Cursor mCursor = database.query(true, "etcdatum",
                new String[] {
                    "etc_name", "etc_data"}, 
                    "etc_name=?", new String[]{String.valueOf(name)},
                    null, null, null, null);

        boolean exist = false;
        if (mCursor != null) {
           exist = (mCursor.getCount() != 0);
           mCursor.close();
        }

        values.put("etc_name", name);
        values.put("etc_data", data);
        if (exist) database.update("etcdatum", values, "etc_name=?", new String[]{String.valueOf(name)});
        else database.insert("etcdatum", null, values);
    }

    public boolean deleteStampById(long id) {
        int i = database.delete("stampdatum", "s_id" + 
                "=\"" + id + "\"", null);

        return (i > 0);
    }

    /**
     * Deletes every stamp of the coupon. Returns false when it had none.
     */
    public boolean deleteStampsByCoupon(long cid) {
        int i = database.delete("stampdatum", "s_couponid" + 
                "=\"" + cid + "\"", null);

        return (i > 0);
    }
    
    /**
     * Time and figure are stored as decimal text, so a figure of 2 becomes "2.0".
     */
    public long insertStamp(long cid, long t, double f, String m) {
        ContentValues values = new ContentValues();
        
        values.put("s_couponid", "" + cid);
        values.put("s_time", "" + t);
        values.put("s_figure", "" + f);
        values.put("s_memo", m);
        long position = database.insert("stampdatum", null, values);
        
        return position;
    }

    /**
     * Sorted by s_time as text, which matches time order only while all stored times have the same
     * number of digits.
     */
    public Cursor getStampsByCoupon(long cid) {
        Cursor mCursor = database.query(true, "stampdatum",
                new String[] {
                    "s_id", "s_couponid",
                    "s_time", "s_figure",
                    "s_memo"}, 
                    "s_couponid='" + cid + "'", null,
                    null, null, "s_time DESC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        
        return mCursor;  
    }

    /**
     * Overwrites every column of the stamp, including its coupon id.
     */
    public boolean updateStamp(long id, long cid, long t, double f, String m) {
        ContentValues values = new ContentValues();

        values.put("s_couponid", "" + cid);
        values.put("s_time", "" + t);
        values.put("s_figure", "" + f);
        values.put("s_memo", m);
        int i = database.update("stampdatum", values, "s_id=\"" + id + "\"", null);

        return (i > 0);
    }
}
