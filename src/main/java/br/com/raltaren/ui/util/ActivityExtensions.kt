/*
 * Android extension helpers for opening a file in another app by its MIME type, showing toasts,
 * dialogs and a progress dialog, hiding the soft keyboard, and starting activities with extras and
 * a slide transition. The text-field helpers make a field read-only, add a right-side icon and
 * open a date or month picker on click. The right-side icon is detected by a touch listener that
 * hit-tests the right padding strip. When a date is picked, the field's text is set and the same
 * setup function runs again with that date, so the next opening starts on it.
 */
package br.com.raltaren.ui.util

import android.app.Activity
import android.app.ActivityOptions
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import br.com.raltaren.R
import br.com.raltaren.ui.component.CustomAutoComplete
import br.com.raltaren.ui.component.MonthYearPickerDialog
import br.com.raltaren.util.DateUtils
import br.com.raltaren.util.Messenger

import com.google.android.material.textfield.TextInputEditText

import java.io.File
import java.util.Calendar
import java.util.Date

fun Context.openFile(pathFile: File) {
    var file: File = File(pathFile.absolutePath)

    // The file name's extension after its last dot, in lower case; a name without a dot or
    // with an unlisted extension opens nothing and shows no message.
    val extenssao = "." + file.extension.toLowerCase()

    when (extenssao) {
        ".doc" -> openFile(pathFile, "application/msword")
        ".docx" -> openFile(pathFile, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
        ".jpg", ".jpeg", ".JPG" -> openFile(pathFile, "image/*")
        ".png" -> openFile(pathFile, "image/*")
        ".txt" -> openFile(pathFile, "text/*")
        ".aac" -> openFile(pathFile, "audio/*")
        ".wav" -> openFile(pathFile, "audio/*")
        ".tiff" -> openFile(pathFile, "image/*")
        ".aif" -> openFile(pathFile, "audio/*")
        ".bmp" -> openFile(pathFile, "image/*")
        ".cbr" -> openFile(pathFile, "application/x-cbr")
        ".cbz" -> openFile(pathFile, "application/x-cbz")
        ".css" -> openFile(pathFile, "text/*")
        ".csv" -> openFile(pathFile, "text/*")
        ".f4v" -> openFile(pathFile, "video/*")
        ".fb2" -> openFile(pathFile, "application/x-fb2")
        ".gif" -> openFile(pathFile, "image/*")
        ".html" -> openFile(pathFile, "text/html")
        ".ics" -> openFile(pathFile, "text/*")
        ".java" -> openFile(pathFile, "text/*")
        ".m3u8" -> openFile(pathFile, "audio/*")
        ".mp3" -> openFile(pathFile, "audio/*")
        ".mp4" -> openFile(pathFile, "video/*")
        ".odp" -> openFile(pathFile, "application/vnd.oasis.opendocument.presentation")
        ".ods" -> openFile(pathFile, "application/vnd.oasis.opendocument.spreadsheet")
        ".odt" -> openFile(pathFile, "application/vnd.oasis.opendocument.text")
        ".ogg" -> openFile(pathFile, "video/*")
        ".pdf" -> openFile(pathFile, "application/pdf")
        ".ppt" -> openFile(pathFile, "application/vnd.ms-powerpoint")
        ".pptx" -> openFile(pathFile, "application/vnd.openxmlformats-officedocument.presentationml.presentation")
        ".rtf" -> openFile(pathFile, "application/rtf")
        ".rtx" -> openFile(pathFile, "text/*")
        ".xls" -> openFile(pathFile, "application/vnd.ms-excel")
        ".xlsx" -> openFile(pathFile, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
        ".apk" -> openFile(pathFile, "application/vnd.android.package-archive")
        ".amp3" -> openFile(pathFile, "audio/*")
        ".conf" -> openFile(pathFile, "text/*")
        ".config" -> openFile(pathFile, "text/*")
        ".epub" -> openFile(pathFile, "application/epub+zip")
        ".h264" -> openFile(pathFile, "video/*")
        ".h261" -> openFile(pathFile, "video/*")
        ".h263" -> openFile(pathFile, "video/*")
        ".midi" -> openFile(pathFile, "audio/*")
        ".mpeg" -> openFile(pathFile, "video/*")
        ".opml" -> openFile(pathFile, "application/opml")
        ".rar" -> openFile(pathFile, "application/x-rar-compressed")
        ".vcf" -> openFile(pathFile, "text/*")
        ".vcs" -> openFile(pathFile, "text/*")
        ".webm" -> openFile(pathFile, "video/*")
        ".weba" -> openFile(pathFile, "audio/*")
        ".wma" -> openFile(pathFile, "audio/*")
        ".wmv" -> openFile(pathFile, "video/*")
        ".zip" -> openFile(pathFile, "application/zip")
        ".svg" -> openFile(pathFile, "image/*")
        ".asf" -> openFile(pathFile, "video/*")
        ".flv" -> openFile(pathFile, "video/*")
        ".avi" -> openFile(pathFile, "video/*")
        ".3gp" -> openFile(pathFile, "video/*")
        ".3g2" -> openFile(pathFile, "video/*")
        ".qt" -> openFile(pathFile, "video/*")
    }
}

/**
 * On Android N and later the file is wrapped in a content URI whose authority is the package name
 * plus ".provider". The file must lie under a path configured for that provider, or getUriForFile
 * throws. That call runs before the try block, so its exception reaches the caller.
 */
fun Context.openFile(file: File, mimeType: String) {
    var intent = Intent()
    intent.action = Intent.ACTION_VIEW
    // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
    intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Grants the receiving app temporary read access to the content URI; without it the viewer
        // cannot read the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        var uri: Uri =
            FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", file)
        intent.setDataAndType(uri, mimeType)
    } else {
        intent.setDataAndType(Uri.fromFile(file), mimeType);

    }

    // When no installed app handles the type, startActivity throws; the exception is caught and
    // its message is shown as a toast instead.
    try {
        startActivity(intent)
    } catch (ex: Exception) {
        makeToast(ex)
    }
}

/**
 * The given message becomes the dialog title, and the body is a fixed string resource. The
 * positive button opens this app's details screen in system settings.
 */
fun AppCompatActivity.showMessageConfiguration(message: String){
    val dialog: AlertDialog.Builder = AlertDialog.Builder(this)
    dialog.setMessage(R.string.txt_never_ask_again_message)
    dialog.setTitle(message)
    dialog.setPositiveButton(R.string.go_to_settings) { it, id ->
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a "package:<packageName>" URI, which the app details settings screen uses to
            // choose which app to show.
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }
    dialog.setNegativeButton(R.string.btn_no) { it, id ->
        it.dismiss()
    }
    dialog.show()
}

/**
 * Shows the dialog returned by GenericProgressDialog.getInstance() on this activity's fragment
 * manager. hideProgress dismisses through the same getInstance call.
 */
fun AppCompatActivity.showProgress() {
    GenericProgressDialog.getInstance().show(supportFragmentManager)
}

/**
 * Takes no receiver, so it can be called wherever the activity is not at hand.
 */
fun hideProgress() {
    GenericProgressDialog.getInstance().dismiss()
}

fun Fragment.hideKeyboard() {
    // Does nothing when the fragment has no view yet or is not attached to an activity.
    view?.let { activity?.hideKeyboard(it) }
}

fun FragmentActivity.hideKeyboard() {
    // Uses the window token of the currently focused view; when nothing has focus, a null token is
    // passed.
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.makeToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.makeToast(messanger: Messenger) {
    // Shows one short toast per message, in list order. Nothing is shown when hasMessages() is
    // false or the list is null.
    if (messanger.hasMessages() && messanger.messages != null) {
        messanger.messages?.forEach { m ->
            Toast.makeText(this, m.msg, Toast.LENGTH_SHORT).show()
        }
    }
}

fun Context.makeToast(ex: Exception) {
    // Shows the exception's message text; this is the overload openFile uses for failed launches.
    Toast.makeText(this, ex.message, Toast.LENGTH_SHORT).show()
}

fun Activity.showToast(text: String) {
    // Posts the toast through runOnUiThread, so it may be called from a background thread, unlike
    // the makeToast overloads.
    this.runOnUiThread {
        Toast.makeText(this, text, Toast.LENGTH_SHORT)
            .show()
    }
}

fun AppCompatActivity.startNewActivity(cls: Class<out Any>) {
    // Starts the target with no extras.
    startNewActivity(cls, null)
}

fun AppCompatActivity.startNewActivity(
    targetActivity: Class<out Any>,
    params: List<Pair<String, Parcelable>>?
) {
    // Each pair becomes a Parcelable extra under its key. A repeated key keeps the last value, and
    // a null list adds no extras.
    val intent: Intent = Intent(this, targetActivity).apply {
        if (params != null) {
            for (param in params) {
                putExtra(param.first, param.second)
            }
        }
    }

    // From Lollipop on, the slide animation travels in the ActivityOptions bundle. On older
    // versions, overridePendingTransition must run right after startActivity to take effect. The
    // new screen slides in from the left while the current one slides out to the right.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        val bundle = ActivityOptions.makeCustomAnimation(
            this,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).toBundle()

        startActivity(intent, bundle)
    } else {

        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }
}

/**
 * Same launch and transition as above, carrying a single Long extra; the overload is chosen by the
 * value's type.
 */
fun AppCompatActivity.startNewActivity(
    targetActivity: Class<out Any>,
    paramName: String,
    value: Long
) {
    val intent: Intent = Intent(this, targetActivity).apply {
        putExtra(paramName, value)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        val bundle = ActivityOptions.makeCustomAnimation(
            this,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).toBundle()

        startActivity(intent, bundle)
    } else {

        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }
}

/**
 * Same as the Long variant, but the single extra is an Int.
 */
fun AppCompatActivity.startNewActivity(targetActivity: Class<out Any>, paramName: String, value: Int) {
    val intent: Intent = Intent(this, targetActivity).apply {
        putExtra(paramName, value)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        val bundle = ActivityOptions.makeCustomAnimation(
            this,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).toBundle()

        startActivity(intent, bundle)
    } else {

        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }
}

/**
 * Declared on FragmentActivity, not AppCompatActivity, so any FragmentActivity can use it; carries
 * one String extra.
 */
fun FragmentActivity.startNewActivity(targetActivity: Class<out Any>, paramName: String, value: String) {
    val intent: Intent = Intent(this, targetActivity).apply {
        putExtra(paramName, value)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        val bundle = ActivityOptions.makeCustomAnimation(
            this,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).toBundle()

        startActivity(intent, bundle)
    } else {

        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }
}

/**
 * Same as the String variant, with one Parcelable extra.
 */
fun FragmentActivity.startNewActivity(targetActivity: Class<out Any>, paramName: String, value: Parcelable) {
    val intent: Intent = Intent(this, targetActivity).apply {
        putExtra(paramName, value)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        val bundle = ActivityOptions.makeCustomAnimation(
            this,
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        ).toBundle()

        startActivity(intent, bundle)
    } else {

        startActivity(intent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)

    }
}

/**
 * Launches for a result: requestCode comes back in the caller's onActivityResult. No transition
 * animation is applied; both branches of the version check make the same call.
 */
fun AppCompatActivity.startNewstartActivityForResult(
    targetActivity: Class<out Any>,
    requestCode: Int,
    paramName: String,
    value: Long) {

    val intent: Intent = Intent(
        this,
        targetActivity
    ).apply {
        putExtra(paramName, value)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        startActivityForResult(intent, requestCode)

    } else {
        startActivityForResult(intent, requestCode)

    }
}

/**
 * Int-extra variant of the result launch above.
 */
fun AppCompatActivity.startNewstartActivityForResult(
    targetActivity: Class<out Any>,
    requestCode: Int,
    paramName: String,
    value: Int) {

    val intent: Intent = Intent(
        this,
        targetActivity
    ).apply {
        putExtra(paramName, value)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        startActivityForResult(intent, requestCode)

    } else {
        startActivityForResult(intent, requestCode)

    }
}

/**
 * Result launch with no extras.
 */
fun AppCompatActivity.startNewstartActivityForResult(
    targetActivity: Class<out Any>,
    requestCode: Int) {

    val intent: Intent = Intent(
        this,
        targetActivity
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        startActivityForResult(intent, requestCode)

    } else {
        startActivityForResult(intent, requestCode)

    }
}

/**
 * Replaces any earlier touch listener on the field. totalPaddingRight includes the right drawable
 * and its padding. For example, with width 600 and totalPaddingRight 80, touches at x ≥ 520 hit
 * the icon. Every event in that strip is consumed, so the field does not react there, but the
 * callback runs only on ACTION_UP. Touches elsewhere return false and get normal handling.
 */
@Suppress("ClickableViewAccessibility")
fun TextInputEditText.onRightDrawableClicked(onClicked: (view: TextInputEditText) -> Unit) {
    this.setOnTouchListener { v, event ->
        var hasConsumed = false
        if (v is TextInputEditText) {
            if (event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                hasConsumed = true
            }
        }
        hasConsumed
    }
}

/**
 * Passing null for the other three positions removes any left, top or bottom drawables the field
 * had.
 */
fun TextInputEditText.addRightCancelDrawable(onClicked: (view: TextInputEditText) -> Unit) {
    this.setCompoundDrawablesWithIntrinsicBounds(
        null, null,
        ContextCompat.getDrawable(
            context,
            android.R.drawable.ic_notification_clear_all
        ), null
    )

    onRightDrawableClicked(onClicked)
}

/**
 * Same setup as the cancel icon, but with the search icon on a CustomAutoComplete.
 */
fun CustomAutoComplete.addRightSelectDrawable(onClicked: (view: CustomAutoComplete) -> Unit) {
    this.setCompoundDrawablesWithIntrinsicBounds(
        null, null,
        ContextCompat.getDrawable(
            context,
            android.R.drawable.ic_menu_search
        ), null
    )

    onRightDrawableClicked(onClicked)
}

/**
 * Uses the same strip test as the TextInputEditText version but passes the CustomAutoComplete to
 * the callback. The test runs only when the view is a TextInputEditText; otherwise the listener
 * returns false.
 */
@Suppress("ClickableViewAccessibility")
fun CustomAutoComplete.onRightDrawableClicked(onClicked: (view: CustomAutoComplete) -> Unit) {
    this.setOnTouchListener { v, event ->
        var hasConsumed = false
        if (v is TextInputEditText) {
            if (event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                hasConsumed = true
            }
        }
        hasConsumed
    }
}

fun TextInputEditText.onDatePickerDialog(context: FragmentActivity) {
    // Starts the picker on today's date; Calendar.MONTH is 0-based (January is 0), which is the
    // scale DatePickerDialog expects.
    val c = Calendar.getInstance()
    val mYear = c.get(Calendar.YEAR)
    val mMonth = c.get(Calendar.MONTH)
    val mDay = c.get(Calendar.DAY_OF_MONTH)

    onDatePickerDialog(context, mYear, mMonth, mDay)
}

fun TextInputEditText.onDatePickerDialog(context: FragmentActivity, year: Int, month: Int, day: Int) {

    // Clearing keyListener and setting inputType to 0 stops typing into the field. Text changes
    // only through the picker or the clear icon.
    keyListener = null
    inputType = 0
    addRightCancelDrawable { it.text?.clear() }

    // The listener captures year, month and day. Each pick calls this function again with the new
    // date, replacing the listener so the next opening starts on that date.
    setOnClickListener {
        createDatePicker(context, year, month, day)
    }
}

private fun TextInputEditText.createDatePicker(context: FragmentActivity, mYear: Int , mMonth: Int,  mDay: Int) {

    // Hides the keyboard before the dialog appears.
    context.hideKeyboard()

    // monthOfYear from DatePickerDialog is 0-based and goes to createDate unchanged. The !! throws
    // inside the callback if createDate returns null.
    val datePickerDialog = DatePickerDialog(context, R.style.DialogTheme,
        { view, year, monthOfYear, dayOfMonth ->

            val newDate: Date = DateUtils.createDate(dayOfMonth, monthOfYear, year)!!

            this@createDatePicker.setText(DateUtils.format(newDate, "dd/MM/yyyy"))

            // The picked date is split back into parts to re-arm the field. The month from
            // getMonth is passed as is, so reopening on the right month depends on getMonth using
            // the same 0-based scale.
            val _mYear = DateUtils.getyear(newDate)!!
            val _mMonth = DateUtils.getMonth(newDate)!!
            val  _mDay = DateUtils.getDay(newDate)!!

            onDatePickerDialog(context, _mYear, _mMonth, _mDay)

        }, mYear, mMonth, mDay)
    datePickerDialog.show()
}

/**
 * Pairs two date fields. Picking a date here also arms the other field's picker on that date when
 * the other field is still empty.
 */
fun TextInputEditText.onDatePickerDialogSetOtherIsNull(
    context: FragmentActivity,
    nextInputText: TextInputEditText) {
    val c = Calendar.getInstance()
    val mYear = c.get(Calendar.YEAR)
    val mMonth = c.get(Calendar.MONTH)
    val mDay = c.get(Calendar.DAY_OF_MONTH)

    onDatePickerDialogSetOtherIsNull(context, mYear, mMonth, mDay, nextInputText)
}

fun TextInputEditText.onDatePickerDialogSetOtherIsNull(
    context: FragmentActivity,
    year: Int,
    month: Int,
    day: Int,
    nextInputText: TextInputEditText
) {

    // Same read-only setup as onDatePickerDialog, but the click opens the variant that also knows
    // the partner field.
    keyListener = null
    inputType = 0
    addRightCancelDrawable { it.text?.clear() }

    setOnClickListener {
        createDatePicker(context, nextInputText, year, month, day)
    }
}

private fun TextInputEditText.createDatePicker(
    context: FragmentActivity,
    nextInputText: TextInputEditText,
    mYear: Int ,
    mMonth: Int, mDay: Int) {

     context.hideKeyboard()

    val datePickerDialog = DatePickerDialog(context, R.style.DialogTheme,
        { view, year, monthOfYear, dayOfMonth ->

            val newDate: Date = DateUtils.createDate(dayOfMonth, monthOfYear, year)!!

            this@createDatePicker.setText(DateUtils.format(newDate, "dd/MM/yyyy"))

            val _mYear = DateUtils.getyear(newDate)!!
            val _mMonth = DateUtils.getMonth(newDate)!!
            val _mDay = DateUtils.getDay(newDate)!!

            // Re-arms this field on the chosen date, keeping the same partner.
            onDatePickerDialogSetOtherIsNull(context, _mYear, _mMonth, _mDay, nextInputText)

            // Only an empty or blank partner is touched; a partner that already holds a date keeps
            // its own picker start.
            if (nextInputText.text.toString().isNullOrEmpty() ||
                nextInputText.text.toString().isNullOrBlank()) {

                val _mYear = DateUtils.getyear(newDate)!!
                val _mMonth = DateUtils.getMonth(newDate)!!
                val  _mDay = DateUtils.getDay(newDate)!!

                // Arms the partner's picker on the chosen date without writing any text into it.
                // This field is passed as the partner's partner, so a pick made there first seeds
                // this field the same way.
                nextInputText.onDatePickerDialogSetOtherIsNull(context, _mYear, _mMonth, _mDay, this)
            }

        }, mYear, mMonth, mDay)
    datePickerDialog.show()
}

fun AppCompatActivity.setImageActionBar() {
    // Does nothing when the activity has no support action bar. Otherwise it enables the up arrow
    // and makes the bar visible.
    if (supportActionBar != null) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.show()
    }
}

/**
 * Configura o seletor de mês/ano partindo da data atual.
 */
fun TextInputEditText.onDatePickerMonthDialog(context: FragmentActivity, firstDay: Boolean){

    val cal = Calendar.getInstance()
    val mYear = cal.get(Calendar.YEAR)
    // The +1 turns Calendar's 0-based month into the 1-based month passed to
    // MonthYearPickerDialog; March gives 2, then 3.
    val mMonth = cal.get(Calendar.MONTH) + 1
    val mDay = cal.get(Calendar.DATE)

    onDatePickerMonthDialog(context, firstDay, mYear, mMonth, mDay)
}

/**
 * Month-picker version of the read-only setup. firstDay decides whether the picked date is
 * replaced by getLastDayOfMonth (false) or kept as the dialog returns it (true).
 */
fun TextInputEditText.onDatePickerMonthDialog(
    context: FragmentActivity,
    firstDay: Boolean, year: Int, month: Int, day: Int) {

    keyListener = null
    inputType = 0
    addRightCancelDrawable { it.text?.clear() }

    setOnClickListener {
        createDatePicker_(context, null, firstDay, year, month, day)
    }
}

private fun TextInputEditText.createDatePicker_(
    context: FragmentActivity,
    nextInputText: TextInputEditText?,
    firstDay: Boolean, mYear: Int ,
    mMonth: Int, mDay: Int) {

    val cal = Calendar.getInstance()
    // Opens the picker on the month, day and year it was last armed with.
    val dialog = MonthYearPickerDialog.newInstance(mMonth, mDay, mYear, -1,  -1)
    dialog.setListener { view, year, monthOfYear, dayOfMonth ->

        var newDate: Date? = DateUtils.createDate(dayOfMonth, monthOfYear - 1, year)

        if (!firstDay) newDate = DateUtils.getLastDayOfMonth(newDate)

        // Throws if createDate or getLastDayOfMonth returned null.
        this@createDatePicker_.setText(DateUtils.format(newDate!!, "dd/MM/yyyy"))

        val mYear = DateUtils.getyear(newDate!!)!!
        val  mMonth = DateUtils.getMonth(newDate!!)!!
        val  mDay = DateUtils.getDay(newDate!!)!!

        // Adds 1 again so the next opening receives a 1-based month. For example, a stored month 3
        // reopens the dialog on 4, which is April.
        this@createDatePicker_.onDatePickerMonthDialog(context, firstDay, mYear, mMonth + 1, mDay)
    }
    // Shown on the activity's fragment manager with an empty tag.
    dialog.show(context.supportFragmentManager, "")
}

/**
 * For callers whose list is typed Pair<String, Any>; each value is a Parcelable, as the overload
 * above takes them.
 */
@JvmName("startNewActivityWithAny")
fun AppCompatActivity.startNewActivity(targetActivity: Class<out Any>, params: List<Pair<String, Any>>?) =
    startNewActivity(targetActivity, params?.map { Pair(it.first, it.second as Parcelable) })
