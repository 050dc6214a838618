/*
 * Builds and posts the reminder notification, then reschedules reminders. AlarmTask supplies the
 * context. The flag chooses between the fixed resource texts and the custom title and message, and
 * a blank custom value falls back to the matching resource text. Tapping the notification opens
 * ActivityWC through one shared PendingIntent. A fixed notification id means each new reminder
 * replaces the one shown before, and refreshAlarms runs only after posting.
 */
package app.ui2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.braleria.wcoupon.ActivityWC
import com.braleria.wcoupon.R
import com.braleria.wcoupon.WCReminder
import kotlin.jvm.internal.Ref

/**
 * Posts the reminder notification that opens ActivityWC, then refreshes the reminder.
 */
class NotificationTask(
    private val holder: AlarmTask,
    private val useDefault: Boolean,
    private val customTitle: Ref.ObjectRef<String?>,
    private val customMessage: Ref.ObjectRef<String?>
) : Runnable {
    override fun run() {
        with (holder) {
            // Without a context the task ends and posts nothing.
            val ctx = context ?: return
            val title: String?
            val message: String?

            if (useDefault) {
                title = ctx.getString(R.string.ntf_stb)
                message = ctx.getString(R.string.ntf_cfd)
            } else {
                // The title falls back when the custom title is blank, and the message falls back
                // under the same rule.
                title = if (isBlank(customTitle.element)) ctx.getString(R.string.ntf_stb) else customTitle.element
                message = if (!isBlank(customMessage.element)) customMessage.element else ctx.getString(R.string.ntf_cfd)
            }

            val notificationManager: NotificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notifyIntent = Intent(ctx, ActivityWC::class.java)
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses and updates the
            // same PendingIntent.
            // FLAG_IMMUTABLE is required from targetSdk 31 on.
            val pendingIntent = PendingIntent.getActivity(ctx, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // On Android 8 and later the channel must exist before posting. Creating a channel
            // whose id already exists leaves that channel in place, so repeated reminders are
            // harmless.
            val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = ctx.getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val channel = NotificationChannel("notiData", name, importance)
                channel.enableVibration(true)
                notificationManager.createNotificationChannel(channel)

                NotificationCompat.Builder(ctx, "notiData")
            } else {
                @Suppress("DEPRECATION")
                NotificationCompat.Builder(ctx)
            }

            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setTicker(ctx.getString(R.string.app_name))
            builder.setSmallIcon(R.drawable.ic_noti)
            var largeIcon = BitmapFactory.decodeResource(ctx.resources, R.mipmap.ic_launcher)

            // Scale the large icon down to the allowed notification size on older platforms
            if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                val rs = ctx.resources
                val maxWidth = rs.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width)
                val maxHeight = rs.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height)

                if (largeIcon.width > maxWidth || largeIcon.height > maxHeight) {
                    // max(1, …) keeps the division away from zero. A 192×192 icon with 64×64
                    // limits gives factor 1/3 on both axes and so 64×64; the smaller factor keeps
                    // the aspect ratio.
                    val scaleDownWidth = maxWidth.toDouble() / Math.max(1, largeIcon.width)
                    val scaleDownHeight = maxHeight.toDouble() / Math.max(1, largeIcon.height)
                    val shrinkFactor = Math.min(scaleDownWidth, scaleDownHeight)
                    // Rounding up keeps a very thin icon from scaling to zero pixels.
                    largeIcon = Bitmap.createScaledBitmap(largeIcon, Math.ceil(largeIcon.width * shrinkFactor).toInt(), Math.ceil(largeIcon.height * shrinkFactor).toInt(), true)
                }
            }

            builder.setLargeIcon(largeIcon)
            builder.setContentIntent(pendingIntent)
            builder.setAutoCancel(true)
            builder.setOngoing(false)
            // The pattern alternates wait and vibrate: wait 1000 ms, vibrate 1000 ms, wait 200 ms,
            // vibrate 200 ms.
            builder.setVibrate(longArrayOf(1000, 1000, 200, 200))
            // Notification id 1 is fixed, so a new reminder replaces any reminder still shown.
            notificationManager.notify(1, builder.build())
            WCReminder.refreshAlarms(ctx)
        }
    }

}
