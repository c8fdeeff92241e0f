package br.com.raltaren.ui.main

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import br.com.raltaren.R
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page whose address comes in the "URL" extra.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        // FLAG_SECURE blocks screenshots of the report, as VideoViewActivity does for videos.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Without a WebViewClient, redirects would be handed to an outside browser.
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(intent.getStringExtra("URL")!!)
    }
}
