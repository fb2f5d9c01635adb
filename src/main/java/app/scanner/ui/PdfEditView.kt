package app.scanner.ui

/** The screen a [PdfEditPresenter] builds for. */
interface PdfEditView
