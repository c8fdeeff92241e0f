/*
 * Produces a tinted bitmap with text in its centre. writeTextOnDrawable decodes a resource into a
 * mutable ARGB_8888 copy and tints it with the accent color through changeBitmapColor. It then
 * draws the text in bold blue at the middle of the bitmap. Text sizes are given in dp and
 * converted to pixels by convertToPixels using the display density.
 */
package br.com.raltaren.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.R

object DrawableUtil {

    fun writeTextOnDrawable(
        context: Context,
        drawableId: Int,
        text: String
    ): BitmapDrawable {
        // Passing true to copy gives a mutable bitmap, which a Canvas needs in order to draw on
        // it.
        var bm =
            BitmapFactory.decodeResource(
                RaltarenApplication.applicationContext().resources,
                drawableId
            )
                .copy(Bitmap.Config.ARGB_8888, true)
        val tf = Typeface.create("Helvetica", Typeface.BOLD)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.BLUE
        paint.typeface = tf
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = convertToPixels(context, 11)
        val textRect = Rect()
        // The bounds are measured once, at the 11 dp size. If that width comes within 4 px of the
        // bitmap's width, the size drops to 7 dp and is not measured again.
        paint.getTextBounds(text, 0, text.length, textRect)
        bm = changeBitmapColor(bm, ContextCompat.getColor(context, R.color.colorAccent))
        val canvas = Canvas(bm)

        // Shrink the text when it does not fit inside the drawable
        if (textRect.width() >= (canvas.width - 4))
            paint.textSize = convertToPixels(
                RaltarenApplication.applicationContext(),
                7
            )
        // With textAlign CENTER, x is the horizontal middle of the text. Ascent is negative, so
        // subtracting half of descent plus ascent moves the baseline so the glyphs sit centred on
        // the bitmap's vertical middle.
        canvas.drawText(
            text,
            canvas.width / 2 - 2f,
            canvas.height / 2 - (paint.descent() + paint.ascent()) / 2,
            paint
        )

        return BitmapDrawable(RaltarenApplication.applicationContext().resources, bm)
    }

    /**
     * A LightingColorFilter multiplies each pixel's RGB by color, so white areas take the color
     * and black areas stay black; alpha is not changed. The work is done on a mutable copy, so
     * sourceBitmap is left as it was.
     */
    fun changeBitmapColor(
        sourceBitmap: Bitmap,
        color: Int
    ): Bitmap {
        val resultBitmap = sourceBitmap.copy(sourceBitmap.config!!, true)
        val paint = Paint()
        val filter: ColorFilter = LightingColorFilter(color, 1)
        paint.colorFilter = filter
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(resultBitmap, 0f, 0f, paint)
        return resultBitmap
    }


    /**
     * Example: at density 2.0, 11 dp gives 11 * 2.0 + 0.5 = 22.5 px.
     */
    private fun convertToPixels(
        context: Context,
        nDP: Int
    ): Float {
        val conversionScale =
            context.resources.displayMetrics.density
        return nDP * conversionScale + 0.5f
    }
}
