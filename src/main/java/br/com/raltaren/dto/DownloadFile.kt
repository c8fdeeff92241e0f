/*
 * Groups a file name, Uri and OkHttp response body, all nullable.
 */
package br.com.raltaren.dto

import android.net.Uri
import okhttp3.ResponseBody

class DownloadFile {
    var fileName: String? = null
    var uri: Uri? = null
    var responseBody: ResponseBody? = null
}
