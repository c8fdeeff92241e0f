package br.com.raltaren.ui.main

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import br.com.raltaren.R
import kotlinx.android.synthetic.main.activity_pdf_view.*
import java.io.File

/**
 * Shows the PDF file whose absolute path comes in the "assets" extra, one image per page, one
 * below the other in a scroll view.
 */
class PdfViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)

        // FLAG_SECURE blocks screenshots of the report, as on the screen that opens this one.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val file = File(intent.getStringExtra("assets")!!)
        // Closing the renderer also closes the file descriptor it was given.
        val renderer = PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        val width = resources.displayMetrics.widthPixels

        for (index in 0 until renderer.pageCount) {
            val page = renderer.openPage(index)
            // Each page is drawn at the screen width, keeping its aspect ratio. Pages are
            // transparent where nothing is drawn, so the bitmap starts white.
            val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()

            val imageView = ImageView(this)
            imageView.adjustViewBounds = true
            imageView.setImageBitmap(bitmap)
            pdf_view_pages_layout.addView(
                imageView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
        renderer.close()
    }
}
