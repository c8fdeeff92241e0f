package br.com.raltaren

import org.robolectric.shadows.ShadowLooper

/**
 * What the device does around the app under Robolectric: Retrofit hands its callbacks to the main
 * thread, as on Android, and the main looper runs while the app waits on the network.
 */
object Device {

    /** Points the app's server settings at a server on this machine. */
    fun pointAt(baseURL: String) {
        System.setProperty("raltaren.baseURL", "${baseURL}mobile-api/")
        System.setProperty("raltaren.contractPagesURL", baseURL)
        androidPlatform()
    }

    /** Retrofit picks its Android platform (callbacks on the main looper) only on a Dalvik VM. */
    private fun androidPlatform() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, Device::class.java.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
