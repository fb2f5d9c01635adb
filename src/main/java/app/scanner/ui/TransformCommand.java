/*
 * Handles the PDF content-stream operator Tr by setting the text rendering mode in the text state
 * of the current graphics state.
 */
package app.scanner.ui;

import java.io.IOException;
import java.util.List;

import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.contentstream.operator.OperatorProcessor;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;

public class TransformCommand extends OperatorProcessor {
    @Override
    public void process(Operator operator, List<COSBase> list) throws IOException {
        // Only the first operand is read, and it must be a number. An empty list or a non-number
        // operand throws before the state changes.
        RenderingMode mode = RenderingMode.fromInt(((COSNumber) list.get(0)).intValue());
        this.context.getGraphicsState().getTextState().setRenderingMode(mode);
    }

    @Override
    public String getName() {
        return "Tr";
    }
}
