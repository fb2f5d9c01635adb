package app.scanner.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The scan tab's function cards, in the order of the layout's eight card slots: file scan, OCR,
 * papers, form recognition, photo translation, doc convert, images to PDF, PDF to images.
 */
class PageViewModel(application: Application) : AndroidViewModel(application) {
    val items: LiveData<List<CardItem>> = MutableLiveData(
        listOf(
            R.string.file_scan to R.drawable.home_scan_file_scan,
            R.string.ocr to R.drawable.home_scan_ocr,
            R.string.papers to R.drawable.home_scan_papers,
            R.string.form_recognition to R.drawable.home_scan_excel,
            R.string.take_photo_and_translation to R.drawable.home_scan_translation,
            R.string.doc_convert to R.drawable.home_scan_doc_convert,
            R.string.img2pdf to R.drawable.home_scan_img2pdf,
            R.string.pdf2img to R.drawable.home_scan_pdf2img
        ).map { (text, icon) -> CardItem(application.getString(text), icon) }
    )
}
