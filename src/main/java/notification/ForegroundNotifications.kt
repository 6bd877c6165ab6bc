/*
 * Builds the ongoing notification for the reader scan, first registering its low-importance
 * channel on API 26 and later, where notifications need a channel.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.assaabloy.accentra.access.R

/**
 * The notification shown while the reader scan runs in the foreground.
 */
object ForegroundNotifications {

    /**
     * Shared by the channel and the builder; they must match for the notification to use this
     * channel.
     */
    private const val CHANNEL_ID = "reader_scan"

    fun create(context: Context): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(NotificationManager::class.java)
            // A null manager skips channel creation; calling again with the same id does not add a
            // second channel.
            manager?.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.reader_scan_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
            .setContentTitle(context.getString(R.string.reader_scan_title))
            .setOngoing(true)
            .build()
    }
}
