/*
 * Stand-in for firebase-iid's FirebaseInstanceId, which needs a Firebase project and Google's
 * servers: it hands out a token made on the device, the same for the whole run.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor() {

    private val result = object : InstanceIdResult {
        override val id = UUID.randomUUID().toString()
        override val token = "local-" + UUID.randomUUID()
    }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
