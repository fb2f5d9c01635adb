package app.scanner.ui;

import java.io.IOException;
import java.util.List;

public class TransformCommand extends Command {
    @Override
    public void execute(CommandOperator operator, List<BaseObject> list) throws IOException {
        // The first operand must be a NumberObject, or this throws. An empty list also throws, and
        // further operands are ignored.
        TransformMode mode = TransformMode.fromValue(((NumberObject) list.get(0)).intValue());
        this.engine.getState().getSubState().setMode(mode);
    }

    @Override
    public String getName() {
        return "Tr";
    }
}
