/*
 * Builds a one-line device description of the form "serial - device name" from Build fields, with
 * the name passed through a word capitalizer.
 */
package br.com.raltaren.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import br.com.raltaren.RaltarenApplication

class AndroidInformation {
    companion object{
        fun getDeviceInformations() : String{
            return "${getSerial()} - ${getDeviceName()}"
        }

        /**
         * From API 26 the serial needs READ_PHONE_STATE. Without that permission the method
         * returns an empty string, and the description then begins with " - ". Older versions read
         * the static Build.SERIAL field.
         */
        @Suppress("MissingPermission")
        private fun getSerial(): String {
            var serial: String
            val context = RaltarenApplication.applicationContext()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return ""
                }
                serial = Build.getSerial()
            } else {
                serial = Build.SERIAL
            }
            return serial
        }

        /**
         * startsWith is case-sensitive. Manufacturer "Google" with model "Pixel 5" gives "Google
         * Pixel 5". Model "Google Pixel" gives "Google Pixel" with no repeated brand. Manufacturer
         * "google" with model "Google Pixel" gives "Google Google Pixel".
         */
        private fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                capitalize(manufacturer) + " " + model
            }
        }

        /**
         * Uppercases the first letter after the start or after any whitespace and leaves other
         * characters as they are: "samsung galaxy s10" becomes "Samsung Galaxy S10". A leading
         * digit does not clear the flag, so "3com x" becomes "3Com X".
         */
        private fun capitalize(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true
            val phrase = StringBuilder()
            for (c in arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c))
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase.append(c)
            }
            return phrase.toString()
        }
    }
}
