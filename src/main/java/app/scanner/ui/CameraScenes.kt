package app.scanner.ui

/** Bank-card scene: the card's front, in a guide frame. */
class BankCardFragment : BaseGuideFragment() {
    override val documentType: String get() = "bank_card"
    override val minCount: Int = 1
    override val maxCount: Int = 1
}

/** OCR scene: one page, whose text is recognised after the crop. */
class OcrFragment : CameraScanFragment()

/** Photo-translation scene: one page, translated after the crop. */
class TranslationFragment : CameraScanFragment()

/** PDF-signature scene: the pages to sign, several at once (multi mode). */
class PdfSignatureFragment : CameraScanFragment()

/** ID-card scan through the file-scan controls, without its guide. */
class IdCardScanFragment : CameraScanFragment()
