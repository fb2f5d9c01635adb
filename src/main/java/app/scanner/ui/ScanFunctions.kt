package app.scanner.ui

/** The functions a popup can remind of; the values are the camera's scene ids (R.array.scenes_id) and "conversion". */
object ScanFunctions {
    enum class Function(val value: String) {
        SCAN("file_scan"),
        OCR("OCR"),
        TRANSLATION("interpret"),
        CARD("card"),
        EXCEL("excel"),
        CONVERSION(PreviewSource.CONVERSION.value)
    }
}
