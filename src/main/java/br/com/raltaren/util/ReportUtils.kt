/*
 * Writes report files, received either as Base64 text or as a streamed HTTP body, into storage and
 * opens them in the host activity, or opens a URL in a web or video screen when no Base64 data is
 * present. Each iniciarDownload overload first stores the activity in a field that the private
 * helpers read with !!, so the helpers work only after one of those calls. Base64 content is
 * decoded and written synchronously, while DownloadFile content is streamed on an AsyncTask worker
 * in 4 KB chunks.
 */
package br.com.raltaren.util

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.util.Base64

import androidx.fragment.app.FragmentActivity

import br.com.raltaren.dto.DownloadFile
import br.com.raltaren.dto.DownloadFileBase64
import br.com.raltaren.ui.main.PdfViewActivity
import br.com.raltaren.ui.main.VideoViewActivity
import br.com.raltaren.ui.main.WebViewActivity
import br.com.raltaren.ui.util.makeToast
import br.com.raltaren.ui.util.openFile
import br.com.raltaren.ui.util.startNewActivity

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import kotlin.math.pow

class ReportUtils {

    private var totalFileSize: Int = 0
    private var activity: FragmentActivity? = null
    private var downloader: Downloader? = null

    fun iniciarDownload(activity: FragmentActivity, downloadFileBase64: DownloadFileBase64) {
        this.iniciarDownload(activity, downloadFileBase64, false)
    }

    /**
     * With Base64 data, webView true writes the file to Downloads and passes its absolute path to
     * PdfViewActivity under the key assets, while false writes and opens it through downloadFile.
     * Without Base64 data the url is required: one ending in html, in any letter case, goes to
     * WebViewActivity, and anything else goes to VideoViewActivity.
     */
    fun iniciarDownload(activity: FragmentActivity, downloadFileBase64: DownloadFileBase64, webView: Boolean) {
        this.activity = activity

        if(downloadFileBase64.stringBase64 != null) {
            if(webView) {
                val decoded = Base64.decode(downloadFileBase64.stringBase64, Base64.DEFAULT)
                // getFile returns the stream already open, so this block must close it, which the
                // finally does even if write throws.
                val (file, outputStream) = getFile(null, downloadFileBase64.fileName!!)

                try {
                    outputStream.write(decoded)
                    outputStream.flush()
                } finally {
                    outputStream.close()
                }

                val path = file!!.absolutePath
                activity.startNewActivity(PdfViewActivity::class.java, "assets", path)
            } else downloadFile(downloadFileBase64)

        } else {
            if (downloadFileBase64.url!!.endsWith("html", true) ) {
                activity.startNewActivity(WebViewActivity::class.java, "URL", downloadFileBase64.url!!)
            } else {
                activity.startNewActivity(VideoViewActivity::class.java, "URL", downloadFileBase64.url!!)
            }
        }

    }

    @Throws(IOException::class)
    private fun downloadFile(downloadFileBase64: DownloadFileBase64) {

        // Unlike the webView path, this goes through getFile(name, bytes), which on Android 10 and
        // later writes into the app's own Downloads folder rather than the public one.
        val decoded = Base64.decode(downloadFileBase64.stringBase64, Base64.DEFAULT)
        val file = getFile(downloadFileBase64.fileName!!, decoded)

        activity!!.openFile(file!!)
    }

    /**
     * Returns at once; the body is read and saved on the Downloader worker thread.
     */
    fun iniciarDownload(activity: FragmentActivity, downloadFile: DownloadFile) {
        this.activity = activity
        Downloader().execute(downloadFile)
    }

    private fun downloadFile(downloadFile: DownloadFile) {

        try {
            if (downloadFile.fileName == null)
                downloadFile.fileName = "report.pdf"

            val fileSize = downloadFile.responseBody!!.contentLength()

            val buffer = ByteArray(4096)
            val bufferInputStream = downloadFile.responseBody?.byteStream()

            val (file, outputStream) = getFile(null, downloadFile.fileName!!)

            var total = 0L
            val startTime = System.currentTimeMillis()
            var timeCount = 1

            while (true) {
                val  readed = bufferInputStream!!.read(buffer)
                if (readed == -1)
                    break
                total += readed

                // Sizes are tracked in megabytes; progress is refreshed at most once per second
                totalFileSize = (fileSize / 1024.0.pow(2.0)).toInt()
                val current = Math.round(total / 1024.0.pow(2.0)).toDouble()

                // Example: fileSize 10,485,760 and total 2,621,440 give totalFileSize 10, current
                // 3.0 (2.5 rounded), and progress 25.
                val progress = (total * 100 / fileSize).toInt()
                val timeRequried = System.currentTimeMillis() - startTime

                val download = Download()
                download.totalFileSize = totalFileSize

                // currentFileSize and progress are set only on the first chunk after each further
                // whole second has passed.
                if (timeRequried > timeCount * 1000) {
                    download.currentFileSize = current.toInt()
                    download.progress = progress
                    timeCount++
                }
                outputStream.write(buffer, 0, readed)

            }

            outputStream.flush()
            outputStream.close()

            activity!!.openFile(file!!)

        } catch (e: Exception) {
            activity!!.makeToast(e)
            e.printStackTrace()
        }
    }

    @Throws(FileNotFoundException::class)
    private fun getFileOutpuStrem(fileName: String): FileOutputStream {

        val state = Environment.getExternalStorageState()

        if (state == null) {
            val fos = activity!!.openFileOutput(fileName, Context.MODE_PRIVATE)
            return fos
        }

        val file = fileInDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        val fos = FileOutputStream(file)

        return fos
    }

    @Throws(IOException::class)
    private fun fileInDir(dir: File?, fileName: String): File {
        val file = File(dir, fileName)
        if (dir != null && !file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
            throw FileNotFoundException("Invalid file name: $fileName")
        }
        return file
    }

    @Throws(IOException::class)
    private fun getFile(fileName: String, decodedBytes: ByteArray): File? {
        val state = Environment.getExternalStorageState()

        var outputStream: OutputStream
        var file: File? = null

        if (state == null) {
            outputStream = activity!!.openFileOutput(fileName, Context.MODE_PRIVATE)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = fileInDir(activity!!.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                outputStream = FileOutputStream(file)
            } else {
                file = fileInDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
                outputStream = FileOutputStream(file)
            }
        }

        try {
            outputStream.write(decodedBytes)
            outputStream.flush()
        } finally {
            outputStream.close()
        }

        return file
    }

    @Throws(FileNotFoundException::class)
    private fun getFile(output: OutputStream?, fileName: String): Pair<File?, OutputStream> {

        val state = Environment.getExternalStorageState()

        var outputStream: OutputStream
        var file: File? = null

        if (state == null) {
            outputStream = activity!!.openFileOutput(fileName, Context.MODE_PRIVATE)
        } else {
            file = fileInDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            outputStream = FileOutputStream(file)
        }

        return Pair(file, outputStream)
    }

    /**
     * Only doInBackground does work, calling downloadFile on the worker thread and always
     * returning null; the other callbacks just delegate to AsyncTask.
     */
    private inner class Downloader: AsyncTask<DownloadFile, Int, Int>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(values[0])
        }

        override fun doInBackground(vararg params: DownloadFile): Int? {
            downloadFile(params[0])
            return null
        }

        override fun onPostExecute(result: Int?) {
            super.onPostExecute(result)
        }

    }

}
