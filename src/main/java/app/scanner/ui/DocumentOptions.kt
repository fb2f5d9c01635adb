/*
 * Turns a recognised form into an .xlsx workbook at the path held in the document's name. Each
 * block becomes its own sheet, and each cell is written at its first row and column.
 */
package app.scanner.ui

import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.io.File
import java.io.FileOutputStream

/** Writes a recognised form as an .xlsx workbook (Apache POI): one sheet per page, merged cells kept. */
object DocumentOptions {
    fun createExcel(document: Document) {
        val file = File(document.name)
        file.parentFile?.mkdirs()
        XSSFWorkbook().use { book ->
            for (block in document.blocks) {
                val sheet = book.createSheet()
                for (e in block.elements) {
                    // Reuses a row already made for an earlier cell, so the cells already placed
                    // in that row are kept.
                    val row = sheet.getRow(e.firstRow) ?: sheet.createRow(e.firstRow)
                    row.createCell(e.firstColumn).setCellValue(e.word ?: "")
                    // POI rejects a merged region made of a single cell, so only cells that span
                    // more than one row or column are merged.
                    if (e.lastRow > e.firstRow || e.lastColumn > e.firstColumn) {
                        sheet.addMergedRegion(CellRangeAddress(e.firstRow, e.lastRow, e.firstColumn, e.lastColumn))
                    }
                }
            }
            FileOutputStream(file).use { book.write(it) }
        }
    }
}
