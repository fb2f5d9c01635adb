// Stand-in for the app's cloud server (stubs/): OCR and table recognition by Debian's tesseract-ocr.
package cloudstub;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Runs tesseract for words with boxes, then groups them into text lines or table cells. */
final class Ocr {
    private Ocr() {}

    /** One recognised word: text and box in image pixels, with tesseract's block/paragraph/line key. */
    record Word(String text, int left, int top, int width, int height, String line) {
        int cx() { return left + width / 2; }
        int cy() { return top + height / 2; }
    }

    /** Text blocks, one per recognised line: text, left, top, width, height. */
    static List<Map<String, Object>> lines(File image, String language) throws Exception {
        Map<String, List<Word>> byLine = new LinkedHashMap<>();
        for (Word w : words(image, language)) byLine.computeIfAbsent(w.line(), k -> new ArrayList<>()).add(w);
        List<Map<String, Object>> blocks = new ArrayList<>();
        for (List<Word> ws : byLine.values()) blocks.add(block(ws));
        return blocks;
    }

    /**
     * The table on the image as one page of cells, each with its first/last row and column index and
     * its words. Ruled tables are read from their lines; merged cells are those whose separating
     * rule is missing. Without rules, each text line is a row and each word gap a column.
     */
    static Map<String, Object> form(File image) throws Exception {
        BufferedImage img = ImageIO.read(image);
        if (img == null) throw new IOException("not an image");
        boolean[][] dark = dark(img);
        List<Integer> ys = rules(dark, true), xs = rules(dark, false);
        List<Map<String, Object>> cells;
        if (ys.size() >= 2 && xs.size() >= 2) {
            // the rules are painted over before reading, so that tesseract sees the words alone
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            for (int y : ys) g.fillRect(0, y - 4, img.getWidth(), 9);
            for (int x : xs) g.fillRect(x - 4, 0, 9, img.getHeight());
            g.dispose();
            File clean = new File(image.getParentFile(), "clean.png");
            ImageIO.write(img, "png", clean);
            cells = ruled(dark, ys, xs, words(clean, null));
        } else {
            cells = unruled(words(image, null));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("rows", cells);
        page.put("header", List.of());
        page.put("footer", List.of());
        return Map.of("pages", List.of(page));
    }

    private static List<Map<String, Object>> ruled(boolean[][] dark, List<Integer> ys, List<Integer> xs, List<Word> words) {
        int rows = ys.size() - 1, cols = xs.size() - 1;
        int[] group = new int[rows * cols];
        for (int i = 0; i < group.length; i++) group[i] = i;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // join with the right neighbour when the vertical rule between them is not drawn in this row
                if (c + 1 < cols && !drawn(dark, xs.get(c + 1), ys.get(r), ys.get(r + 1), false)) union(group, r * cols + c, r * cols + c + 1);
                if (r + 1 < rows && !drawn(dark, ys.get(r + 1), xs.get(c), xs.get(c + 1), true)) union(group, r * cols + c, (r + 1) * cols + c);
            }
        }
        Map<Integer, int[]> span = new LinkedHashMap<>();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int[] s = span.computeIfAbsent(find(group, r * cols + c), k -> new int[]{rows, 0, cols, 0});
                s[0] = Math.min(s[0], r); s[1] = Math.max(s[1], r); s[2] = Math.min(s[2], c); s[3] = Math.max(s[3], c);
            }
        }
        List<Map<String, Object>> cells = new ArrayList<>();
        for (int[] s : span.values()) {
            int top = ys.get(s[0]), bottom = ys.get(s[1] + 1), left = xs.get(s[2]), right = xs.get(s[3] + 1);
            StringBuilder text = new StringBuilder();
            String line = null;
            for (Word w : words) {
                if (w.cx() < left || w.cx() >= right || w.cy() < top || w.cy() >= bottom) continue;
                if (text.length() > 0) text.append(w.line().equals(line) ? " " : "\n");
                text.append(w.text());
                line = w.line();
            }
            cells.add(cell(s[0], s[1], s[2], s[3], text.toString()));
        }
        return cells;
    }

    private static List<Map<String, Object>> unruled(List<Word> words) {
        List<Map<String, Object>> cells = new ArrayList<>();
        String line = null;
        int row = -1, col = 0;
        Word prev = null;
        StringBuilder text = new StringBuilder();
        for (Word w : words) {
            boolean newLine = !w.line().equals(line);
            boolean gap = prev != null && !newLine && w.left() - (prev.left() + prev.width()) > 2 * w.height();
            if ((newLine || gap) && text.length() > 0) {
                cells.add(cell(row, row, col, col, text.toString()));
                text.setLength(0);
                col++;
            }
            if (newLine) {
                row++;
                col = 0;
                line = w.line();
            }
            if (text.length() > 0) text.append(' ');
            text.append(w.text());
            prev = w;
        }
        if (text.length() > 0) cells.add(cell(row, row, col, col, text.toString()));
        return cells;
    }

    private static Map<String, Object> cell(int r0, int r1, int c0, int c1, String word) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("row", List.of(r0, r1));
        m.put("column", List.of(c0, c1));
        m.put("word", word);
        return m;
    }

    private static Map<String, Object> block(List<Word> ws) {
        int l = Integer.MAX_VALUE, t = Integer.MAX_VALUE, r = 0, b = 0;
        StringBuilder text = new StringBuilder();
        for (Word w : ws) {
            l = Math.min(l, w.left()); t = Math.min(t, w.top());
            r = Math.max(r, w.left() + w.width()); b = Math.max(b, w.top() + w.height());
            if (text.length() > 0) text.append(' ');
            text.append(w.text());
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("text", text.toString());
        m.put("left", l);
        m.put("top", t);
        m.put("width", r - l);
        m.put("height", b - t);
        return m;
    }

    // ---- tesseract

    /** Tesseract language for the app's codes: zh/en, or both for auto-detect and unknown codes. */
    static String tessLanguage(String language) {
        String l = language == null ? "" : language.toLowerCase();
        if (l.startsWith("zh") || l.equals("chi_sim")) return "chi_sim";
        if (l.equals("en") || l.equals("eng")) return "eng";
        return new File("/usr/share/tesseract-ocr/5/tessdata/chi_sim.traineddata").exists() ? "eng+chi_sim" : "eng";
    }

    static List<Word> words(File image, String language) throws Exception {
        ProcessBuilder pb = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout", "-l", tessLanguage(language), "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD);
        // one thread: on a busy machine tesseract's own threads took 1-120 s for a page that one thread reads in 0.2 s
        pb.environment().put("OMP_THREAD_LIMIT", "1");
        Process p = pb.start();
        String tsv = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("tesseract failed");
        List<Word> words = new ArrayList<>();
        for (String row : tsv.split("\n")) {
            // level page block par line word left top width height conf text
            String[] f = row.split("\t");
            if (f.length < 12 || !f[0].equals("5") || f[11].isBlank()) continue;
            words.add(new Word(f[11].trim(), Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                    Integer.parseInt(f[9]), f[1] + "." + f[2] + "." + f[3] + "." + f[4]));
        }
        return words;
    }

    // ---- table rules

    private static boolean[][] dark(BufferedImage img) {
        boolean[][] d = new boolean[img.getHeight()][img.getWidth()];
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int rgb = img.getRGB(x, y);
                int gray = (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
                d[y][x] = gray < 128;
            }
        }
        return d;
    }

    /** Positions of long straight dark runs (at least a third of the image), adjacent ones merged. */
    private static List<Integer> rules(boolean[][] d, boolean horizontal) {
        int n = horizontal ? d.length : d[0].length, len = horizontal ? d[0].length : d.length;
        List<Integer> found = new ArrayList<>();
        int runStart = -1;
        for (int i = 0; i <= n; i++) {
            boolean rule = false;
            if (i < n) {
                int run = 0, best = 0;
                for (int j = 0; j < len; j++) {
                    run = (horizontal ? d[i][j] : d[j][i]) ? run + 1 : 0;
                    best = Math.max(best, run);
                }
                rule = best >= len / 3;
            }
            if (rule && runStart < 0) runStart = i;
            if (!rule && runStart >= 0) {
                found.add((runStart + i - 1) / 2);
                runStart = -1;
            }
        }
        return found;
    }

    /** Whether the rule at pos is drawn (mostly dark, within 2 px) between from and to. */
    private static boolean drawn(boolean[][] d, int pos, int from, int to, boolean horizontal) {
        int hits = 0, total = 0;
        for (int k = from + 3; k < to - 3; k++, total++) {
            for (int o = -2; o <= 2; o++) {
                int y = horizontal ? pos + o : k, x = horizontal ? k : pos + o;
                if (y >= 0 && y < d.length && x >= 0 && x < d[0].length && d[y][x]) {
                    hits++;
                    break;
                }
            }
        }
        return total == 0 || hits * 10 >= total * 8;
    }

    private static int find(int[] g, int i) {
        while (g[i] != i) i = g[i] = g[g[i]];
        return i;
    }

    private static void union(int[] g, int a, int b) {
        g[find(g, a)] = find(g, b);
    }
}
