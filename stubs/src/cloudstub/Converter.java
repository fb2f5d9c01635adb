// Stand-in for the app's cloud server (stubs/): document conversion with Apache PDFBox and POI.
package cloudstub;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/** docx/pptx/images -> pdf, pdf -> docx/pptx/jpg. The kind of an upload is read from its bytes. */
final class Converter {
    private static final float DPI = 150f;

    private Converter() {}

    /** The output extension for a requested type ("image" gives a JPEG). */
    static String extension(String type) {
        String t = type == null ? "" : type.toLowerCase();
        return switch (t) {
            case "pdf", "docx", "pptx" -> t;
            case "jpg", "jpeg", "image" -> "jpg";
            default -> throw new IllegalArgumentException("unsupported type " + type);
        };
    }

    static void convert(List<File> in, String type, File out) throws Exception {
        String from = kind(in.get(0));
        String to = extension(type);
        switch (from + "->" + to) {
            case "docx->pdf" -> docxToPdf(in.get(0), out);
            case "pptx->pdf" -> pptxToPdf(in.get(0), out);
            case "image->pdf" -> imagesToPdf(in, out);
            case "pdf->docx" -> pdfToDocx(in.get(0), out);
            case "pdf->pptx" -> pdfToPptx(in.get(0), out);
            case "pdf->jpg" -> pdfToJpg(in.get(0), out);
            default -> throw new IllegalArgumentException("cannot convert " + from + " to " + to);
        }
    }

    static String kind(File f) throws IOException {
        byte[] head = new byte[4];
        try (InputStream is = new FileInputStream(f)) {
            is.read(head);
        }
        if (head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F') return "pdf";
        if (head[0] == 'P' && head[1] == 'K') {
            try (ZipFile zip = new ZipFile(f)) {
                if (zip.getEntry("word/document.xml") != null) return "docx";
                if (zip.getEntry("ppt/presentation.xml") != null) return "pptx";
            }
        }
        return ImageIO.read(f) != null ? "image" : "unknown";
    }

    // ---- to pdf

    /** Lays out the paragraphs and table rows of a .docx as wrapped text on A4 pages. */
    static void docxToPdf(File in, File out) throws IOException {
        List<String> lines = new ArrayList<>();
        try (XWPFDocument doc = new XWPFDocument(new FileInputStream(in))) {
            for (IBodyElement e : doc.getBodyElements()) {
                if (e instanceof XWPFParagraph p) {
                    lines.add(p.getText());
                } else if (e instanceof XWPFTable t) {
                    for (XWPFTableRow row : t.getRows()) {
                        List<String> cells = new ArrayList<>();
                        for (XWPFTableCell c : row.getTableCells()) cells.add(c.getText());
                        lines.add(String.join(" | ", cells));
                    }
                }
            }
        }
        try (PDDocument pdf = new PDDocument()) {
            PDFont font = font(pdf);
            float size = 12, leading = 16, margin = 50, width = PDRectangle.A4.getWidth() - 2 * margin;
            PDPageContentStream cs = null;
            float y = 0;
            for (String para : lines) {
                for (String line : wrap(font, size, width, encodable(font, para))) {
                    if (cs == null || y < margin) {
                        if (cs != null) cs.close();
                        PDPage page = new PDPage(PDRectangle.A4);
                        pdf.addPage(page);
                        cs = new PDPageContentStream(pdf, page);
                        y = PDRectangle.A4.getHeight() - margin;
                    }
                    cs.beginText();
                    cs.setFont(font, size);
                    cs.newLineAtOffset(margin, y);
                    cs.showText(line);
                    cs.endText();
                    y -= leading;
                }
            }
            if (cs != null) cs.close();
            if (pdf.getNumberOfPages() == 0) pdf.addPage(new PDPage(PDRectangle.A4));
            pdf.save(out);
        }
    }

    /** Draws each slide with POI and places the picture on a page of the slide's size. */
    static void pptxToPdf(File in, File out) throws IOException {
        try (XMLSlideShow ppt = new XMLSlideShow(new FileInputStream(in)); PDDocument pdf = new PDDocument()) {
            Dimension size = ppt.getPageSize();
            float scale = DPI / 72f;
            for (XSLFSlide slide : ppt.getSlides()) {
                BufferedImage img = new BufferedImage(Math.round(size.width * scale), Math.round(size.height * scale),
                        BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.scale(scale, scale);
                slide.draw(g);
                g.dispose();
                addImagePage(pdf, img, size.width, size.height);
            }
            pdf.save(out);
        }
    }

    /** One A4-wide page per image, keeping its aspect ratio. */
    static void imagesToPdf(List<File> in, File out) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            for (File f : in) {
                BufferedImage img = ImageIO.read(f);
                if (img == null) throw new IOException("not an image: " + f.getName());
                float w = PDRectangle.A4.getWidth();
                addImagePage(pdf, img, w, w * img.getHeight() / img.getWidth());
            }
            pdf.save(out);
        }
    }

    private static void addImagePage(PDDocument pdf, BufferedImage img, float w, float h) throws IOException {
        PDPage page = new PDPage(new PDRectangle(w, h));
        pdf.addPage(page);
        PDImageXObject x = LosslessFactory.createFromImage(pdf, img);
        try (PDPageContentStream cs = new PDPageContentStream(pdf, page)) {
            cs.drawImage(x, 0, 0, w, h);
        }
    }

    // ---- from pdf

    /** The text of each page as paragraphs, with a page break between pages. */
    static void pdfToDocx(File in, File out) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(in); XWPFDocument doc = new XWPFDocument()) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                String[] lines = stripper.getText(pdf).split("\\r?\\n");
                for (int j = 0; j < lines.length; j++) {
                    var run = doc.createParagraph().createRun();
                    run.setText(lines[j]);
                    if (j == lines.length - 1 && i < pdf.getNumberOfPages()) run.addBreak(BreakType.PAGE);
                }
            }
            try (OutputStream os = new FileOutputStream(out)) {
                doc.write(os);
            }
        }
    }

    /** Each page rendered as a picture filling one slide of the first page's size. */
    static void pdfToPptx(File in, File out) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(in); XMLSlideShow ppt = new XMLSlideShow()) {
            PDRectangle box = pdf.getPage(0).getMediaBox();
            ppt.setPageSize(new Dimension(Math.round(box.getWidth()), Math.round(box.getHeight())));
            PDFRenderer renderer = new PDFRenderer(pdf);
            for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(renderer.renderImageWithDPI(i, DPI, ImageType.RGB), "png", png);
                XSLFPictureData data = ppt.addPicture(png.toByteArray(), PictureData.PictureType.PNG);
                ppt.createSlide().createPicture(data).setAnchor(new Rectangle2D.Double(0, 0, box.getWidth(), box.getHeight()));
            }
            try (OutputStream os = new FileOutputStream(out)) {
                ppt.write(os);
            }
        }
    }

    /** All pages rendered and stacked top to bottom in one JPEG. */
    static void pdfToJpg(File in, File out) throws IOException {
        try (PDDocument pdf = Loader.loadPDF(in)) {
            PDFRenderer renderer = new PDFRenderer(pdf);
            List<BufferedImage> pages = new ArrayList<>();
            int w = 0, h = 0;
            for (int i = 0; i < pdf.getNumberOfPages(); i++) {
                BufferedImage p = renderer.renderImageWithDPI(i, DPI, ImageType.RGB);
                pages.add(p);
                w = Math.max(w, p.getWidth());
                h += p.getHeight();
            }
            BufferedImage all = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = all.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            int y = 0;
            for (BufferedImage p : pages) {
                g.drawImage(p, 0, y, null);
                y += p.getHeight();
            }
            g.dispose();
            ImageIO.write(all, "jpg", out);
        }
    }

    // ---- text helpers

    /** DejaVu Sans (Debian fonts-dejavu-core) when present, else Helvetica. */
    private static PDFont font(PDDocument pdf) throws IOException {
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        return ttf.exists() ? PDType0Font.load(pdf, ttf) : new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    }

    /** Replaces the characters the font cannot show by '?'. */
    private static String encodable(PDFont font, String s) {
        StringBuilder b = new StringBuilder();
        s.replace('\t', ' ').codePoints().forEach(cp -> {
            String c = new String(Character.toChars(cp));
            try {
                font.encode(c);
                b.append(c);
            } catch (Exception e) {
                b.append('?');
            }
        });
        return b.toString();
    }

    private static List<String> wrap(PDFont font, float size, float width, String text) throws IOException {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("(?<= )|(?<=\\p{IsHan})")) {
            if (line.length() > 0 && font.getStringWidth(line + word) / 1000 * size > width) {
                out.add(line.toString());
                line.setLength(0);
            }
            line.append(word);
        }
        out.add(line.toString());
        return out;
    }
}
