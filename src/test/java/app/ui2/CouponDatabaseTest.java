/*
 * Checks that open(1) creates the tables tablesExist looks for, that deleteAll keeps those tables,
 * and that tablesExist turns false once one of them, etcdatum, is dropped.
 */
package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponDatabaseTest {
    @Test
    public void openCreatesTheSixTablesAndDeleteAllKeepsThem() {
        CouponDatabase db = new CouponDatabase(RuntimeEnvironment.getApplication()).open(1);
        assertTrue(db.tablesExist());
        db.deleteAll();
        assertTrue(db.tablesExist());
        db.database.execSQL("DROP TABLE etcdatum");
        assertFalse(db.tablesExist());
    }
}
