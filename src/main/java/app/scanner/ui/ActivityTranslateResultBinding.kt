package app.scanner.ui

import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingComponent

/** Binding of layout activity_translate_result: the source text, the translation and whether the keyboard is up. */
class ActivityTranslateResultBinding(component: DataBindingComponent?, root: View) : HandBinding(component, root) {
    val ocrResultEdit: EditText = root.findViewById(R.id.ocr_result_edit)
    val translateResult: EditText = root.findViewById(R.id.translate_result)
    var keyboardVisible = false
}
