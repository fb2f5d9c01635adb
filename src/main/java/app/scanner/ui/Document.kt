package app.scanner.ui

/** A recognised form: name is the path of the workbook to write, one block per page. */
class Document(val name: String, val blocks: List<Block>)

/** One page of a form: its cells. */
class Block(val elements: List<Element>)

/** One cell: its text and the first/last row and column it spans. */
class Element(val word: String?, val firstRow: Int, val lastRow: Int, val firstColumn: Int, val lastColumn: Int)
