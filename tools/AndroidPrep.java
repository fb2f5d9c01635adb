/*
 * Turns the AARs on the Maven classpath into what a plain JVM test run of the app needs, all in
 * one pass through main. Each AAR is read once: explodeJar unpacks its jars, its resources are
 * copied or rewritten (values files through toAaptV1), and its manifest package is kept for R
 * generation. The app's assets are then merged over the AARs' assets, and a single aapt v1 call
 * compiles the app's resources together with every main AAR's res folder. An owner map shared by
 * all the AARs lets explodeJar warn when two of them ship the same class file. A missing tool, a
 * failing aapt run or an uncaught exception ends the JVM with a non-zero status, which stops the
 * Maven build.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher:  java tools/AndroidPrep.java BASEDIR AAPT FRAMEWORK_RES_APK
 *
 * Inputs (written by maven-dependency-plugin:build-classpath in phase initialize):
 *   target/aars-main.txt  AAR files of compile/runtime scope, in POM order (= overlay priority)
 *   target/aars-all.txt   the same plus test-scope AARs (e.g. androidx.test:monitor)
 * Outputs:
 *   target/classes/...              classes.jar + libs/*.jar of every main AAR, exploded
 *   target/test-classes/...         the same for test-only AARs
 *   target/android/aar/NAME/res     each main AAR's res/
 *   target/generated-sources/r      R.java for the app package and for every AAR package
 *   target/android/resources.ap_    resource APK (resources.arsc + binary manifest + res/)
 *   target/test-classes/com/android/tools/test_config.properties   tells Robolectric about it
 */
public class AndroidPrep {
  /**
   * Finds the first package="..." attribute anywhere in the text, with spaces allowed around the
   * equals sign; it serves both the AAR manifests and the app's own manifest.
   */
  static final Pattern PKG = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    // The three arguments are positional and not checked, so fewer than three ends in
    // ArrayIndexOutOfBoundsException before anything is written.
    Path base = Paths.get(args[0]).toAbsolutePath();
    String aapt = args[1];
    String frameworkRes = args[2];
    Path target = base.resolve("target");
    Path classes = target.resolve("classes");
    Path testClasses = target.resolve("test-classes");
    Path android = target.resolve("android");
    Path aarRoot = android.resolve("aar");
    Path rDir = target.resolve("generated-sources/r");
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path appAssets = base.resolve("src/main/assets");
    Path assets = android.resolve("assets");   // the app's assets merged with the main AARs' (as AGP does)
    Path resApk = android.resolve("resources.ap_");

    List<String> mainAars = readList(target.resolve("aars-main.txt"));
    List<String> allAars = readList(target.resolve("aars-all.txt"));
    Set<String> mainSet = new HashSet<>(mainAars);
    // Main AARs come first in their listed order, followed by the test-only ones; for example,
    // main [a, b] and all [a, c, b] give [a, b, c], and resDirs and the -S arguments follow this
    // order.
    List<String> ordered = new ArrayList<>(mainAars);
    for (String a : allAars) if (!mainSet.contains(a)) ordered.add(a);

    // Earlier output is cleared so that an AAR dropped from the list leaves no res, assets or R
    // files behind; target/classes and target/test-classes are not cleared here.
    deleteTree(aarRoot);
    deleteTree(assets);
    deleteTree(rDir);
    Files.createDirectories(rDir);
    Map<String, String> owner = new HashMap<>();   // exploded class file -> AAR (to report clashes)
    List<Path> resDirs = new ArrayList<>();
    // Keeps packages in first-seen order and holds each one once, so --extra-packages never names
    // a package twice.
    LinkedHashSet<String> libPackages = new LinkedHashSet<>();

    for (String aar : ordered) {
      boolean main = mainSet.contains(aar);
      // The file name without .aar, e.g. /repo/core-1.9.0.aar gives core-1.9.0, names the AAR in
      // clash warnings and its folder under target/android/aar.
      String name = Paths.get(aar).getFileName().toString().replaceFirst("\\.aar$", "");
      Path resOut = aarRoot.resolve(name);
      try (ZipFile zip = new ZipFile(aar)) {
        for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
          ZipEntry e = en.nextElement();
          String n = e.getName();
          if (e.isDirectory()) continue;
          // Jars go to classes for main AARs and to test-classes for test-only ones; every other
          // branch requires main, so a test-only AAR adds no resources, assets or package.
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (InputStream in = zip.getInputStream(e)) {
              explodeJar(in, main ? classes : testClasses, name, owner);
            }
          } else if (main && n.startsWith("res/values") && n.endsWith(".xml")) {
            // This branch comes before the plain res/ copy below, so values files are rewritten
            // rather than copied unchanged; the prefix also matches qualified folders such as
            // res/values-v21/.
            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            Path out = resOut.resolve(n);
            Files.createDirectories(out.getParent());
            Files.writeString(out, toAaptV1(xml));
          } else if (main && n.startsWith("res/layout") && n.endsWith(".xml")) {
            // aapt v1 rejects forward references to ids declared later in the file
            // (material 1.3+: '@id/material_clock_period_am_button'); "@+id/" is accepted
            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            Path out = resOut.resolve(n);
            Files.createDirectories(out.getParent());
            // For example, "@id/foo" becomes "@+id/foo"; only references that begin right after a
            // quote are changed.
            Files.writeString(out, xml.replace("\"@id/", "\"@+id/"));
          } else if (main && n.startsWith("assets/")) {
            // The entry keeps its assets/ prefix, so it lands in target/android/assets, the folder
            // the app's assets are later copied into.
            copy(zip, e, android.resolve(n));
          } else if (main && n.startsWith("res/")) {
            copy(zip, e, resOut.resolve(n));
          } else if (main && n.equals("AndroidManifest.xml")) {
            String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = PKG.matcher(xml);
            if (m.find()) libPackages.add(m.group(1));
          }
        }
      }
      // An AAR becomes a -S folder only when at least one file was written under its res/.
      if (main && Files.isDirectory(resOut.resolve("res"))) resDirs.add(resOut.resolve("res"));
    }

    String appPackage = readPackage(manifest);
    // The app's package already gets its R through -M, so it is left out of --extra-packages.
    libPackages.remove(appPackage);
    // the app's own code reads R from several packages besides the manifest's (one per line)
    Path appR = base.resolve("tools/r-packages.txt");
    if (Files.exists(appR))
      for (String l : Files.readAllLines(appR)) if (!l.isBlank() && !l.trim().equals(appPackage)) libPackages.add(l.trim());

    // -f overwrites existing output, -m places R.java in package folders under -J, and
    // --auto-add-overlay lets a later -S folder add new resources instead of only overriding
    // existing ones.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(),
        "-I", frameworkRes,
        "-J", rDir.toString(),
        "-F", resApk.toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // The app's assets are copied last with REPLACE_EXISTING, so an app asset replaces any AAR
    // asset at the same path.
    if (Files.isDirectory(appAssets)) try (var s = Files.walk(appAssets)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path out = assets.resolve(appAssets.relativize(f).toString());
        Files.createDirectories(out.getParent());
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // -A is passed only when some AAR or the app supplied at least one asset.
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!libPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", libPackages)); }
    Files.createDirectories(android);
    // The saved command puts each option on its own continued line, e.g. "aapt package \" then "
    // -f", so it can be rerun by hand; it is written before the checks below, so it exists even
    // when a check fails.
    StringBuilder shown = new StringBuilder(cmd.get(0) + " " + cmd.get(1));
    for (String s : cmd.subList(2, cmd.size())) shown.append(s.startsWith("-") ? " \\\n  " : " ").append(s);
    Files.writeString(android.resolve("aapt-command.txt"), shown + "\n");

    if (!Files.isRegularFile(Paths.get(frameworkRes)))
      fail("framework resources not found: " + frameworkRes + " (apt-get install android-framework-res)");
    Process p;
    try {
      // Merging stderr into stdout lets the single read below drain both streams, so aapt cannot
      // block on a full error pipe; waitFor runs only after that read.
      p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    } catch (IOException ex) {
      fail("cannot run '" + aapt + "' (apt-get install aapt): " + ex.getMessage());
      // This return only satisfies Java's definite assignment of p, since fail has already exited.
      return;
    }
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // The output is saved even on success, so warnings can be read afterwards.
    Files.writeString(android.resolve("aapt-output.txt"), out);
    if (rc != 0) {
      System.err.println(out);
      System.err.println("aapt failed (exit " + rc + "); command in " + android.resolve("aapt-command.txt"));
      System.exit(rc);
    }

    // This file is written only after aapt succeeded; the paths in it are absolute because base
    // was made absolute.
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.write(cfg, List.of(
        "android_merged_manifest=" + manifest,
        "android_resource_apk=" + resApk,
        "android_custom_package=" + appPackage,
        "android_merged_assets=" + assets));
    // The + 1 counts the app's package, which was removed from libPackages above.
    System.out.println("AndroidPrep: " + ordered.size() + " AARs (" + resDirs.size()
        + " with res), R for " + (libPackages.size() + 1) + " packages, " + resApk);
  }

  /**
   * Matches only self-closing id tags whose one attribute is name, e.g. <id name="x"/>; an id tag
   * with other attributes is left unchanged.
   */
  static final Pattern ID_TAG = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*/>");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
  static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

  /** Rewrites the aapt2-only syntax found in AAR values files into what aapt v1 accepts. */
  static String toAaptV1(String xml) {
    // <id name="x"/>  ->  <item type="id" name="x"/>
    xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\"$1/>");
    // <attr name="android:alpha" format="float"/> inside declare-styleable: aapt v1 reads the
    // format as a second definition of the framework attribute ("has already been defined")
    Matcher m = ATTR_TAG.matcher(xml);
    // For example, <attr name="android:alpha" format="float"/> becomes <attr
    // name="android:alpha"/>, while <attr name="alpha" format="float"/> is kept as it is.
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String tag = m.group();
      if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
      // quoteReplacement is needed because appendReplacement would otherwise read any $ or \ in
      // the tag as a group reference.
      m.appendReplacement(sb, Matcher.quoteReplacement(tag));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static void fail(String msg) {
    System.err.println("AndroidPrep: " + msg);
    // Exit status 2 for the tool's own failures, while an aapt failure passes aapt's exit status
    // through.
    System.exit(2);
  }

  static void explodeJar(InputStream in, Path dest, String aarName, Map<String, String> owner)
      throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      String n = e.getName();
      // Every jar's manifest and every module descriptor, including versioned ones under
      // META-INF/versions, are skipped.
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
      String prev = owner.put(n, aarName);
      // Clashes are reported only between different AARs and never for META-INF files; in every
      // case the last jar written wins.
      if (prev != null && !prev.equals(aarName) && !n.startsWith("META-INF/"))
        System.out.println("AndroidPrep: WARNING " + n + " is in both " + prev + " and " + aarName);
      Path out = dest.resolve(n).normalize();
      // Normalizing first lets this check catch entries such as ../x that would resolve outside
      // dest; such an entry aborts the build.
      if (!out.startsWith(dest)) throw new IOException("bad entry " + n);
      Files.createDirectories(out.getParent());
      // Copying from the ZipInputStream reads only the current entry's bytes.
      Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static void copy(ZipFile zip, ZipEntry e, Path out) throws IOException {
    Files.createDirectories(out.getParent());
    try (InputStream in = zip.getInputStream(e)) {
      Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static String readPackage(Path manifest) throws IOException {
    Matcher m = PKG.matcher(Files.readString(manifest));
    // A manifest without a package attribute stops the build before aapt runs.
    if (!m.find()) throw new IOException("no package attribute in " + manifest);
    return m.group(1);
  }

  static List<String> readList(Path f) throws IOException {
    List<String> out = new ArrayList<>();
    if (!Files.exists(f)) return out;
    // The classpath file holds entries joined by the platform path separator (':' on Unix); a
    // missing file gives an empty list, so the run goes ahead with no AARs.
    for (String s : Files.readString(f).split(Pattern.quote(File.pathSeparator))) {
      s = s.trim();
      if (!s.isEmpty()) out.add(s);
    }
    return out;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (var s = Files.walk(p)) {
      // Reverse order deletes children before their parent folders; a failed delete is ignored.
      s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
    }
  }
}
