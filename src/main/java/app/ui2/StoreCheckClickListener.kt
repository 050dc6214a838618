/*
 * Handles a click by checking the app's package name and installer against expected values
 * decrypted through StringDecoder and CipherHelper. ExpiryHelper.isWithinWindow can let either
 * check pass. When both pass, BackgroundTask runs on a new thread for fragControl and the handler
 * returns. Otherwise, if the context is a FragmentActivity, it shows a dialog that cannot be
 * closed by back or by touching outside. That dialog's OK goes to RatePromptListener and its
 * Cancel to FinishCallback.
 */
package app.ui2

import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.common.DrawableFactory
import com.braleria.wcoupon.R

class StoreCheckClickListener(val fragControl: MainListFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val helper = ExpiryHelper
        val ctx = fragControl.ctx
        var expectedInstaller = ""
        val decoder = StringDecoder()
        // A null key makes decryptWithFallback use the default key.
        val period = CipherHelper().decryptWithFallback(null, decoder.decode(3, SignatureConstants.encodedWindowData))
        if (ctx != null) {
            var packageName = ""
            try {
                // A failure here leaves the package name empty.
                packageName = ctx.applicationContext.packageName
            } catch (e: Exception) {
            }
            if (packageName.trim() == helper.expectedPackageName(decoder) || helper.isWithinWindow(period, true)) {
                val installer = try {
                    val packageManager = ctx.packageManager
                    // API 30 and up read the initiating installer from getInstallSourceInfo; older
                    // releases use getInstallerPackageName. A missing value or any exception gives
                    // an empty string.
                    if (Build.VERSION.SDK_INT >= 30) {
                        packageManager.getInstallSourceInfo(ctx.applicationContext.packageName)
                            .initiatingPackageName ?: ""
                    } else {
                        packageManager.getInstallerPackageName(ctx.applicationContext.packageName) ?: ""
                    }
                } catch (e: Exception) {
                    ""
                }.trim()
                try {
                    expectedInstaller =
                        CipherHelper().decryptWithFallback(null, decoder.decode(13, ExpiryHelper.keyTableB))
                } catch (e: Exception) {
                }
                // Package and installer match (or the period allows it): run the status check and stop here.
                if (installer == expectedInstaller.trim() || helper.isWithinWindow(period, false)) {
                    // join makes the click handler wait until BackgroundTask finishes. An
                    // interrupt ends the wait early and still returns without showing the dialog.
                    val thread = Thread(BackgroundTask(fragControl))
                    thread.start()
                    try {
                        thread.join()
                    } catch (e: InterruptedException) {
                    }
                    return
                }
            }
        }
        // Reached when a check fails or ctx is null. With no FragmentActivity, nothing is shown.
        if (ctx is FragmentActivity) {
            val fragment = CvaDialogFragment.newInstance(ctx)
            fragment.setTitleBackgroundColor(4280427042L.toInt())
            val baseDrawable = DrawableFactory.dialogBackground(
                fragment, 4294967295L.toInt(), 0, true, 0, false, 0, ctx, 0
            )
            val buttonDrawable = DrawableFactory.dialogButtonBackground(0, true, fragment, baseDrawable, ctx, 0)
            fragment.setNegativeStyle(
                DrawableFactory.dialogListBackground(0, true, fragment, buttonDrawable, ctx, 0),
                ColorUtil.borderColor(0, true)
            )
            fragment.setCancelableAndTouchOutside(false, false)
            fragment.setTitle(R.string.ADS_NEV_TIT)
            var message = ctx.getString(R.string.ADS_NEV_MSG)
            // Removes "%s", drops one space on either side of each "|", then turns each "|" into a
            // line break, so "A | B" becomes "A" and "B" on two lines.
            message = message.replace("%s", "")
            message = message.replace(" |", "|")
            message = message.replace("| ", "|")
            message = message.replace("|", "\n")
            fragment.setMessage(message)
            fragment.setPositiveButton(android.R.string.ok, RatePromptListener(fragment, ctx))
            fragment.setNegativeButton(android.R.string.cancel, FinishCallback(fragment, ctx))
            fragment.showDialog(ctx.supportFragmentManager, null)
        }
    }
}
