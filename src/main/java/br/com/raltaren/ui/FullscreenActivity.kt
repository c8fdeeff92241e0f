/*
 * Shows a splash screen with the version text, then opens LoginActivity after a delay and clears
 * the task's activities. The delayed runnable is removed in onDestroy so it cannot run after the
 * screen is gone.
 */
package br.com.raltaren.ui

import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.raltaren.R
import br.com.raltaren.ui.login.LoginActivity
import br.com.raltaren.ui.util.startNewActivity

class FullscreenActivity : AppCompatActivity() {
    private var mDelayHandler: Handler? = null
    /**
     * Delay in milliseconds, as postDelayed expects.
     */
    private val SPLASH_DELAY: Long = 5000

    internal val mRunnable: Runnable = Runnable {
        // Skips the navigation if the activity is already finishing.
        if (!isFinishing) {

            startNewActivity(LoginActivity::class.java)
            finishAffinity() //finish activity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        findViewById<TextView>(R.id.number_version_text_view).text = "${getString(R.string.version)} 2.1.02"
        mDelayHandler = Handler()
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    public override fun onDestroy() {

        if (mDelayHandler != null) {
            // Removes the pending runnable so it cannot start the login screen after this activity
            // is destroyed.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }
        super.onDestroy()
    }
}
