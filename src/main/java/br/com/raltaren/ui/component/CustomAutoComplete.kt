package br.com.raltaren.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/**
 * The auto-complete field of the registry and report forms. ActivityExtensions adds its right
 * select icon (addRightSelectDrawable, onRightDrawableClicked).
 */
class CustomAutoComplete(context: Context, attrs: AttributeSet?) : AppCompatAutoCompleteTextView(context, attrs)
