package app.scanner.ui;

import com.ixvafen.scanner.R;

/** Layouts of the conversion-records and import-result screens. */
public final class LayoutResources {
    public static final int activity_document_convert = R.layout.activity_document_convert;
    /** The import result binds the same views as the export result. */
    public static final int activity_import_result = R.layout.activity_export_result;
}
