/*
 * Checks that the messaging service posts a notification only for messages that carry a
 * notification part. Robolectric's shadow NotificationManager is used to count and read what was
 * posted. Each RemoteMessage is built straight from a Bundle, and the keys under the
 * gcm.notification prefix form the notification part that the Firebase messaging library reads.
 */
package br.com.raltaren.ui.main

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import br.com.raltaren.service.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun onlyAMessageWithANotificationIsShown() {
        // setupService creates the service and runs its onCreate before messages are delivered.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // A data-only message carrying just a "news" key posts nothing.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("news", "1") }))
        assertEquals(0, notifications.size())
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.notification.e", "1")
            putString("gcm.notification.title", "Boletim Geoclima")
            putString("gcm.notification.body", "Chuva forte prevista para amanhã.")
        }))
        // The first posted notification goes to the "Aviso" channel. Its body is put into the
        // big-text style, so the full text is read from EXTRA_BIG_TEXT.
        val shown = notifications.getNotification(0)
        assertEquals("Aviso", shown.channelId)
        assertEquals("Boletim Geoclima", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Chuva forte prevista para amanhã.", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }
}
