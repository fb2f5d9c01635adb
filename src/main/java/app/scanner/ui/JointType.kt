package app.scanner.ui

/**
 * A collage template: cells of [itemWidth] x [itemHeight] in [rows] x [columns] per page, the page margins and
 * the gaps between cells. A fixed-size template is drawn on a 272 x 384 grid; the others are measured in
 * millimetres of the paper (A4 being 210 x 297).
 */
class JointType(
    val name: String,
    val iconRes: Int,
    val itemWidth: Int,
    val itemHeight: Int,
    val rows: Int,
    val columns: Int,
    val marginStart: Int,
    val marginTop: Int,
    val spaceX: Int,
    val spaceY: Int,
    val isFixedSize: Boolean
) {
    /** The form Java callers use: bit 1024 of [mask] marks [isFixedSize] as not given (then true). */
    constructor(
        name: String, iconRes: Int, itemWidth: Int, itemHeight: Int, rows: Int, columns: Int, marginStart: Int,
        marginTop: Int, spaceX: Int, spaceY: Int, isFixedSize: Boolean, mask: Int, marker: Any?
    ) : this(name, iconRes, itemWidth, itemHeight, rows, columns, marginStart, marginTop, spaceX, spaceY, isFixedSize || mask and 1024 != 0)
}
