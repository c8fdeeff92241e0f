/*
 * Three functions report whether the device has a usable network, and all three follow the same
 * decision chain. There must be an active network, its capabilities must be readable, and its
 * transport must be wifi or cellular. Two are Context extensions declared inside the object and
 * one takes the context as a parameter; that form is their only difference. The check looks only
 * at the transport, not at whether the network reports validated internet access. Each outcome
 * except a missing network or null capabilities is logged under the "Network" tag.
 */
package br.com.raltaren.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log

object NetworkUtils {

    /**
     * This is a member extension of the object, so callers must have NetworkUtils in scope, for
     * example inside with(NetworkUtils), before calling it on a Context.
     */
    fun Context.isConnectedToNetwork(): Boolean {
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // activeNetwork is null when there is no default network, for example with wifi
                // and mobile data both off. That case goes straight to false.
                val activeNetwork: Network? = cm.activeNetwork
                Log.d("Network","active network ${activeNetwork}")
                when {
                    activeNetwork != null -> {
                        // Wifi and cellular transports are both treated as connected
                        val capabilities: NetworkCapabilities? =
                            cm.getNetworkCapabilities(activeNetwork)
                        when {
                            // Capabilities are null when the network is no longer known, for
                            // example if it dropped between the two calls. This counts as not
                            // connected.
                            capabilities == null -> false
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                Log.d("Network", "wifi connected")

                                true
                            }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                Log.d("Network", "cellular network connected")

                                true
                            }
                            else -> {
                                // Reached for any other transport, such as ethernet or bluetooth,
                                // so a wired-only device reports false here.
                                Log.d("Network", "internet not connected")
                                false
                            }
                        }
                    }
                    else -> false
                }
            }
            // Versions before Android 6 are reported as not connected
            else -> false
        }
        // Example: on API 29 with an active wifi network the result is true; the same device with
        // only ethernet gets false.
        return hasNetwork
    }

    /**
     * Same chain as isConnectedToNetwork, so for the same device state both return the same
     * answer.
     */
    fun Context.isOnline(): Boolean {
        val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // A null active network returns false without the capabilities lookup.
                val activeNetwork: Network? = cm.activeNetwork
                Log.d("Network", "active network ${activeNetwork}")
                when {
                    activeNetwork != null -> {
                        // Wifi and cellular transports are both treated as connected
                        val capabilities: NetworkCapabilities? =
                            cm.getNetworkCapabilities(activeNetwork)
                        when {
                            // Null capabilities count as offline.
                            capabilities == null -> false
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                Log.d("Network", "wifi connected")

                                true
                            }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                Log.d("Network", "cellular network connected")

                                true
                            }
                            else -> {
                                // Any transport other than wifi or cellular ends here as offline.
                                Log.d("Network", "internet not connected")
                                false
                            }
                        }
                    }
                    else -> false
                }
            }
            // Versions before Android 6 are reported as not connected
            else -> false
        }
        // On API levels below 23 this is false whatever the real connection state is.
        return hasNetwork
    }
    /**
     * Plain-parameter form of the same check, callable from Java or where the extensions are not
     * in scope. Its results match the two extensions.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                // With no default network the chain stops at the else branch and returns false.
                val activeNetwork: Network? = cm.activeNetwork
                Log.d("Network","active network ${activeNetwork}")
                when {
                    activeNetwork != null -> {
                        // Wifi and cellular transports are both treated as connected
                        val capabilities: NetworkCapabilities? =
                            cm.getNetworkCapabilities(activeNetwork)
                        when {
                            // A null capabilities object returns false before any transport is
                            // inspected.
                            capabilities == null -> false
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                                Log.d("Network", "wifi connected")

                                true
                            }
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                                Log.d("Network", "cellular network connected")

                                true
                            }
                            else -> {
                                // Ethernet, bluetooth and other non-wifi, non-cellular transports
                                // all return false.
                                Log.d("Network", "internet not connected")
                                false
                            }
                        }
                    }
                    else -> false
                }
            }
            // Versions before Android 6 are reported as not connected
            else -> false
        }
        // True only when every step passed: API 23 or higher, an active network, readable
        // capabilities and a wifi or cellular transport.
        return hasNetwork
    }

}
