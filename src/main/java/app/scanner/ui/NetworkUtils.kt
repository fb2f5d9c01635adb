/*
 * Reports connectivity through ConnectivityManager and finds a non-loopback IPv4 address by
 * walking the network interfaces.
 */
package app.scanner.ui

import android.content.Context
import android.net.ConnectivityManager
import java.net.Inet4Address
import java.net.NetworkInterface

/** Network state of the device. */
object NetworkUtils {
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        // A null service or no active network reads as not connected.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /** The first IPv4 address of the device that is not the loopback, or "". */
    @JvmStatic
    fun getIpAddress(context: Context): String {
        try {
            // The first non-loopback IPv4 address in list order is returned; IPv6 addresses are
            // skipped.
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                for (address in nif.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) return address.hostAddress ?: ""
                }
            }
        } catch (e: Exception) {
            // Any failure while listing the interfaces is logged and yields the empty string.
            Log2.e("NetworkUtils", e.toString())
        }
        return ""
    }

    @JvmStatic
    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one with no known capabilities, counts as not on Wi-Fi.
        val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
    }
}
