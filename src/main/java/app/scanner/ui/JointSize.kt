package app.scanner.ui

/** A paper size for a collage, in centimetres (the save draws at mm2px of it times 10), with its name's string id. */
class JointSize(val sizeName: Int, val width: Float, val height: Float)
