package app.scanner.ui;

import java.io.IOException;
import java.util.List;

/**
 * Operator "S" ignores its operands and only flushes the graphics engine.
 */
public final class FlushCommand extends GraphicsCommand {
    @Override
    public void execute(CommandOperator operator, List<BaseObject> list) throws IOException {
        this.graphicsEngine.flush();
    }

    @Override
    public String getName() {
        return "S";
    }
}
