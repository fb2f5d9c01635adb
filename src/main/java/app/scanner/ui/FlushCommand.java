/*
 * Handles one PDF content-stream operator inside a PDFBox graphics engine. The engine finds the
 * processor by the name from getName and calls process with that operator's operands.
 */
package app.scanner.ui;

import java.io.IOException;
import java.util.List;

import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.contentstream.operator.graphics.GraphicsOperatorProcessor;
import com.tom_roush.pdfbox.cos.COSBase;

/**
 * Operator "S" ignores its operands and only strokes the current path.
 */
public final class FlushCommand extends GraphicsOperatorProcessor {
    @Override
    public void process(Operator operator, List<COSBase> list) throws IOException {
        this.context.strokePath();
    }

    @Override
    public String getName() {
        // This must match the operator token exactly, because the engine registers processors
        // under this string.
        return "S";
    }
}
