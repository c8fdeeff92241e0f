/*
 * Stand-in for firebase-messaging's FirebaseMessaging, which needs a Firebase project and Google's
 * servers. It takes that class's place in the build (the AAR's copy is left out when it is
 * unpacked) and keeps this device's topic subscriptions in memory. FirebaseMessagingService and
 * RemoteMessage stay the real library's.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    /** The topics this device is subscribed to, by name, without the "/topics/" prefix. */
    val topics: MutableSet<String> = LinkedHashSet()

    fun subscribeToTopic(topic: String): Task<Void> {
        topics.add(topic.removePrefix("/topics/"))
        return Tasks.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        topics.remove(topic.removePrefix("/topics/"))
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
