package app.scanner.ui

/** A paper size for a collage, in millimetres, with its name's string id. */
class JointSize(val sizeName: Int, val width: Int, val height: Int)
