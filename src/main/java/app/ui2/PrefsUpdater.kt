/*
 * Applies a batch of preference edits in two places: the default SharedPreferences and
 * CouponDatabase entries keyed "PRTMP_" plus the preference name. The database writes share one
 * transaction, and the preference edits are applied after the database helper is closed.
 */
package app.ui2

import android.content.Context
import androidx.preference.PreferenceManager

abstract class PrefsUpdater {

    companion object{
        @JvmStatic
        fun applyChanges(context: Context?, vararg values: PrefEntry) {

            PreferenceManager.getDefaultSharedPreferences(context?.applicationContext)?.apply{
                val c = CouponDatabase(context)
                c.open(1)
                c.database.beginTransaction()
                var editor_new = this.edit()
                try {
                    var tv: PrefEntry
                    for(i in values){
                        tv = i
                        when (tv.kind) {
                            1-> {
                                editor_new = editor_new.putString(tv.name, tv.value)
                                c.putEtc("PRTMP_%s".replace("%s", tv.name), tv.value)
                            }
                            2-> {
                                editor_new = editor_new.putBoolean(tv.name, tv.flag)
                                c.putEtc("PRTMP_%s".replace("%s", tv.name), if(tv.flag) "true" else "false")
                            }
                            3-> {
                                editor_new = editor_new.remove(tv.name)
                                c.deleteEtc("PRTMP_%s".replace("%s", tv.name))
                            }
                        }
                    }

                    // Reached only if every entry was processed; when an exception is swallowed,
                    // endTransaction rolls back the database writes made in this batch.
                    c.database.setTransactionSuccessful()
                } catch (unused: Exception) { } finally {
                    c.database.endTransaction()
                }

                c.dbHelper.close()
                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                editor_new.apply()
            }
        }
    }

}
