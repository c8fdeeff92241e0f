/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed registration token is logged and stored
 * through PreferencesUtils, and an incoming message that carries a notification payload is shown
 * as a local system notification. showNotification picks a title, creates the "Aviso" channel on
 * Android 8.0 and later, then builds and posts the notification on that channel.
 */
package br.com.raltaren.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import br.com.raltaren.R
import br.com.raltaren.util.PreferencesUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService(){
    companion object {
        private const val TAG = "FCM Service"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("FIREBASE_TOKEN", token)
        PreferencesUtils.saveFirebaseToken(token)
    }

    /**
     * Messages without a notification payload, such as data-only messages, are not shown.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        if (notification != null) {
            showNotification(notification)
        }
    }

    fun showNotification(notification: RemoteMessage.Notification) {
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The title falls back to the app name when the payload has no title, and the same text
        // names the channel and heads the notification.
        var channelTitle = getString(R.string.app_name)
        if (notification.title != null) {
            channelTitle = notification.title!!
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chanel = NotificationChannel("Aviso", channelTitle, NotificationManager.IMPORTANCE_DEFAULT)
            chanel.description = notification.body
            chanel.enableLights(true)
            chanel.lightColor = Color.RED
            // The values are milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            chanel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            chanel.enableVibration(true)

            notificationManager.createNotificationChannel(chanel)
        }
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, "Aviso")
            .setContentTitle(channelTitle)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.body))
        // A fixed id of 0 means each new notification replaces the one from this service that is
        // still showing, instead of stacking beside it.
        notificationManager.notify(0, builder.build())
    }
}
