// Stand-in for the app's cloud server (stubs/): translation by Debian's apertium for the installed pairs.
package cloudstub;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The app speaks two-letter codes (en, es, zh, auto); apertium names its pairs with ISO 639-3 (eng-spa). */
final class Translator {
    private static final Map<String, String> TWO_LETTER = new HashMap<>();

    static {
        for (String code : Locale.getISOLanguages()) TWO_LETTER.put(new Locale(code).getISO3Language(), code);
    }

    private Translator() {}

    /** Installed pairs as [from, to, mode], codes in two letters. */
    static List<String[]> pairs() throws Exception {
        List<String[]> pairs = new ArrayList<>();
        for (String mode : run(List.of("apertium", "-l"), null).split("\\s+")) {
            if (!mode.matches("[a-z]{2,3}-[a-z]{2,3}")) continue;
            String[] ft = mode.split("-");
            pairs.add(new String[]{TWO_LETTER.getOrDefault(ft[0], ft[0]), TWO_LETTER.getOrDefault(ft[1], ft[1]), mode});
        }
        return pairs;
    }

    /** Every language on either side of an installed pair, as {language, abbr}. */
    static List<Map<String, String>> languages() throws Exception {
        Map<String, Map<String, String>> langs = new LinkedHashMap<>();
        for (String[] p : pairs()) {
            for (int i = 0; i < 2; i++) {
                langs.computeIfAbsent(p[i], code -> Map.of("language", new Locale(code).getDisplayLanguage(Locale.ENGLISH), "abbr", code));
            }
        }
        return new ArrayList<>(langs.values());
    }

    /** One {text} segment per line of the translation. Source "auto" takes the first pair into `to`. */
    static List<Map<String, String>> translate(String text, String from, String to) throws Exception {
        if (text == null || to == null) throw new IllegalArgumentException("text and to are required");
        String mode = null;
        for (String[] p : pairs()) {
            if (p[1].equals(to) && (p[0].equals(from) || "auto".equals(from) || from == null)) {
                mode = p[2];
                break;
            }
        }
        if (mode == null) throw new IllegalArgumentException("no installed pair " + from + "-" + to);
        List<Map<String, String>> segments = new ArrayList<>();
        for (String line : run(List.of("apertium", "-u", mode), text).split("\n")) segments.add(Map.of("text", line));
        return segments;
    }

    private static String run(List<String> cmd, String input) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream os = p.getOutputStream()) {
            if (input != null) os.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 && input != null) throw new IOException("apertium failed");
        return out.strip();
    }
}
