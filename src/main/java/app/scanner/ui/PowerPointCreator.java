/*
 * Builds PowerPoint presentations from slide items through the DocumentCreator hooks, and counts
 * slides in existing files. createShow sizes a new OOXML show from the model and stores the page
 * aspect ratio in a static field. fillSlide then sends each item to a photo, text-box or
 * title-and-content slide builder. writeTo serializes the result. Photo slides read image bounds
 * into one lazily created options object and compare them with that static ratio, so createShow
 * must run before photo slides are added.
 */
package app.scanner.ui;

import android.graphics.BitmapFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSheet;
import org.apache.poi.xslf.usermodel.XSLFSimpleShape;
import org.apache.poi.xslf.usermodel.XSLFSlideLayout;
import org.apache.poi.xslf.usermodel.XSLFSlideMaster;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

public final class PowerPointCreator extends DocumentCreator<SlideItem, XMLSlideShow, SlideModel> {
    // Width / height of the current page size
    public static float aspectRatio = 1.0F;
    public static final PowerPointCreator instance;
    /**
     * The options are created on the first getDecodeOptions call and reused after that, so every
     * decode writes into the same object and its out fields are read straight afterward.
     */
    public static final Lazy<BitmapFactory.Options> optionsLazy;

    public PowerPointCreator() {
    }

    // Returns the slide count of the given file, or 0 when it cannot be read
    public final int countSlides(String filePath, String suffix) {
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(filePath);
        } catch (Exception e) {
            Log2.error("PowerPointCreator", e.getMessage());
            // A file that cannot be opened yields 0 instead of an exception.
            return 0;
        }
        int count;
        try {
            FileInputStream stream = fileInputStream;
            Locale locale = Locale.getDefault();
            // Only the suffix "ppt", in any case, selects the binary HSLF reader; any other suffix
            // is parsed as OOXML.
            String lowerCase = suffix.toLowerCase(locale);
            count = lowerCase.equals("ppt") ? new HSLFSlideShow(stream).getSlides().size() : new XMLSlideShow(stream).getSlides().size();
        } catch (Throwable th) {
            // Close the stream while keeping the original failure
            try {
                throw th;
            } catch (Throwable th2) {
                try {
                    // closeFinally closes the stream and attaches any close failure to th as
                    // suppressed, then the same failure is rethrown; if it is an Exception it is
                    // logged and 0 is returned, while an Error still propagates.
                    CloseableKt.closeFinally(fileInputStream, th);
                    throw th2;
                } catch (Exception e2) {
                    Log2.error("PowerPointCreator", e2.getMessage());
                    return 0;
                }
            }
        }
        try {
            // On success the stream is closed with no primary failure; a failure while closing
            // also turns the result into 0.
            CloseableKt.closeFinally(fileInputStream, null);
            return count;
        } catch (Exception e3) {
            Log2.error("PowerPointCreator", e3.getMessage());
            return 0;
        }
    }

    @Override
    public XMLSlideShow createShow(SlideModel model) {
        XMLSlideShow presentation = new XMLSlideShow();
        // The page size is overridden only when both dimensions are present; otherwise the
        // presentation keeps its default size.
        if (model.getWidth() != null && model.getHeight() != null) {
            presentation.setPageSize(new Dimension(model.getWidth().intValue(), model.getHeight().intValue()));
        }
        // Static and overwritten by each call, so the most recently created show determines how
        // later photo slides are fitted.
        aspectRatio = (float) presentation.getPageSize().width / presentation.getPageSize().height;
        XSLFSlideMaster master = (XSLFSlideMaster) presentation.getSlideMasters().get(0);
        return presentation;
    }

    @Override
    public void fillSlide(XMLSlideShow presentation, SlideItem item) throws IOException {
        // Type 0 treats the content as an image path, type 1 as free text, and type 2 uses title
        // and content; any other type adds no slide.
        switch (item.getType()) {
            case 0:
                addPhotoSlide(presentation, item.getContent());
                return;
            case 1:
                addTextBoxSlide(presentation, item.getContent());
                return;
            case 2:
                addTitleAndContentSlide(presentation, item);
                return;
            default:
                return;
        }
    }

    // Adds the image centered on a new slide, scaled to fit the page
    public final void addPhotoSlide(XMLSlideShow presentation, String imagePath) throws IOException {
        XSLFSheet slide = presentation.createSlide();
        File imageFile = new File(imagePath);
        // The image is embedded declared as JPEG whatever its real format.
        XSLFSimpleShape picture = slide.createPicture(presentation.addPicture(imageFile, PictureData.PictureType.JPEG));
        // The returned bitmap is ignored; the call only fills outWidth and outHeight on the shared
        // options.
        BitmapFactory.decodeFile(imagePath, getDecodeOptions());
        float aspectRatioImage = (float) getDecodeOptions().outWidth / getDecodeOptions().outHeight;
        int width = presentation.getPageSize().width;
        int height = presentation.getPageSize().height;
        // An image wider than the page spans the full width and is centered vertically: on a
        // 720x540 page, a 4000x2000 image gives a height of 360, y = 90 and an anchor of
        // (0,90,720,360).
        if (aspectRatioImage > aspectRatio) {
            float newWidth = width / aspectRatioImage;
            int y = (int) ((height - newWidth) / 2);
            picture.setAnchor(new Rectangle(0, y, width, (int) newWidth));
            return;
        }
        // Otherwise, including equal ratios, it spans the full height and is centered
        // horizontally: on a 720x540 page, a 3000x4000 image gives a width of 405 and x = 157
        // (157.5 truncated).
        float newHeight = height * aspectRatioImage;
        int x = (int) ((width - newHeight) / 2);
        picture.setAnchor(new Rectangle(x, 0, (int) newHeight, height));
    }

    public final void addTitleAndContentSlide(XMLSlideShow presentation, SlideItem item) {
        XSLFSlideMaster master = (XSLFSlideMaster) presentation.getSlideMasters().get(0);
        XSLFSlideLayout layout = master.getLayout(SlideLayout.TITLE_AND_CONTENT);
        XSLFSheet slide = presentation.createSlide(layout);
        // Placeholder 0 holds the title and placeholder 1 the body; the title is cleared and left
        // empty when the item has none.
        XSLFTextShape titleShape = slide.getPlaceholder(0);
        titleShape.clearText();
        if (item.getTitle() != null) {
            titleShape.setText(item.getTitle());
            titleShape.setTextAutofit(TextShape.TextAutofit.SHAPE);
        }
        XSLFTextShape bodyShape = slide.getPlaceholder(1);
        bodyShape.clearText();
        bodyShape.setText(item.getContent());
        bodyShape.setTextAutofit(TextShape.TextAutofit.SHAPE);
    }

    public final void addTextBoxSlide(XMLSlideShow presentation, String content) {
        XSLFSheet slide = presentation.createSlide();
        XSLFTextBox textBox = slide.createTextBox();
        // The margin is a fixed 50 on every side: a 720x540 page gives a 620x440 box at (50,50).
        Rectangle anchor = new Rectangle(50, 50, presentation.getPageSize().width - 100, presentation.getPageSize().height - 100);
        textBox.setAnchor(anchor);
        textBox.setText(content);
    }

    @Override
    public void releaseShow(XMLSlideShow presentation) {
    }

    @Override
    public void writeTo(XMLSlideShow presentation, OutputStream stream) throws IOException {
        presentation.write(stream);
    }

    public final BitmapFactory.Options getDecodeOptions() {
        return optionsLazy.getValue();
    }

    static {
        // Creates the shared instance and a lazy holder that calls OptionsInitializer.instance on
        // first access.
        PowerPointCreator powerPointCreator = new PowerPointCreator();
        instance = powerPointCreator;
        optionsLazy = LazyKt.lazy(OptionsInitializer.instance);
    }
}
