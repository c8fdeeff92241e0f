package br.com.raltaren.ui.main

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import br.com.raltaren.R
import br.com.raltaren.ui.interfaces.BackButtonInterface
import br.com.raltaren.ui.util.setImageActionBar
import kotlinx.android.synthetic.main.activity_video_view.*

class VideoViewActivity : AppCompatActivity(),BackButtonInterface {

    private var mediacontroller :MediaController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)
        // Must follow setContentView, because init reaches views in the inflated layout.
        this.init()
        // get intent data
        val i = intent
        // Get the URL from intent
        val url = i?.getStringExtra("URL") as String
        // create a media controller
        mediacontroller = MediaController(this)
        // Anchoring places the playback controls over the video view.
        mediacontroller!!.setAnchorView(video_view)
        // Get the URI from string
        var uri : Uri? = null;
        // url is non-null here; a missing "URL" extra already fails the cast above.
        uri = Uri.parse(url)
        // restart the video when it ends
        video_view!!.setOnCompletionListener {
            // Restarting on completion makes playback loop without end.
            video_view!!.start()
        }
        // set the media controller in the VideoView
        video_view!!.setMediaController(mediacontroller)
        // set the uri for the video view
        video_view!!.setVideoURI(uri)
        video_view!!.requestFocus()
        // start a video
        video_view!!.start()
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
    }


    fun init(){
        setImageActionBar()
        back_activity_button.setupCallBack(this)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return false
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    override fun onBackClick() {
        onBackPressed()
    }



}
