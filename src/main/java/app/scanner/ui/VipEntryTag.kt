/*
 * The enum names features, each carrying a lower-case string that is reported when the VIP page is
 * reached from that feature. value(), key and tag all return that same string, so callers may use
 * whichever name they expect.
 */
package app.scanner.ui

/** The feature that leads to the VIP page. */
enum class VipEntryTag(val value: String) {
    BANK_CARD("bank_card"),
    EXCEL("excel"),
    EXPORT_TXT("export_txt"),
    EXPORT_WORD("export_word"),
    E_SIGNATURE("e_signature"),
    HD("hd"),
    ICON_CHANGE("icon_change"),
    ID_CARD("id_card"),
    JOINT("joint"),
    JPG2PDF("jpg2pdf"),
    PDF2JPG("pdf2jpg"),
    PDF2PPT("pdf2ppt"),
    PDF2WORD("pdf2word"),
    PPT2PDF("ppt2pdf"),
    REMOVE_TAG("remove_tag"),
    RESIDENTS_BOOKLET("residents_booklet"),
    WATERMARK("watermark"),
    WATERMARK_SIGNATURE("watermark_signature"),
    WORD2PDF("word2pdf");

    fun value(): String = value

    val key: String get() = value
    val tag: String get() = value
}
