package app.scanner.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Builds a document of type D from a model M and its items I: create the document, fill one slide
 * per item, write it out, release it.
 */
public abstract class DocumentCreator<I, D, M> {
    public abstract D createShow(M model);

    public abstract void fillSlide(D document, I item) throws IOException;

    public abstract void releaseShow(D document);

    public abstract void writeTo(D document, OutputStream stream) throws IOException;
}
