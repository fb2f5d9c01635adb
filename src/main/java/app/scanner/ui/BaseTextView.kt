package app.scanner.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's text view base. */
open class BaseTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
