import java.io.IOException;
import java.io.InputStream;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.*;

/**
 * Build helper (JDK only), run by Maven: java tools/UnpackAars.java AAR_DIR CLASSES_DIR [--mkdir DIR]... [--linked A,B]
 * Unpacks each AAR_DIR/x.aar into AAR_DIR/x/ (again only when the .aar is newer), unzips its classes.jar and
 * libs/*.jar (without META-INF/) into CLASSES_DIR, and warns about an AAR with res/ that is not in --linked
 * (the AARs whose res/ the pom hands to aapt).
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]), classesDir = Paths.get(args[1]);
        List<String> linked = new ArrayList<>();
        // Options come in pairs, so a last option with no value after it is never read, because
        // the loop needs i + 1 < args.length.
        for (int i = 2; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--mkdir" -> Files.createDirectories(Paths.get(args[i + 1]));
                case "--linked" -> linked.addAll(Arrays.asList(args[i + 1].trim().split("[,\\s]+")));
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Files.createDirectories(classesDir);
        if (!Files.isDirectory(aarDir)) return;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = aarDir.resolve(name), marker = out.resolve(".unpacked");
            // Unpacks again when the marker is missing, as after a run that stopped mid-unzip, or
            // when the marker is older than the .aar.
            if (!Files.exists(marker)
                    || Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                // Clearing the folder drops files that an older archive had; it also deletes the
                // old marker, so createFile below does not meet an existing file.
                deleteTree(out);
                unzip(aar, out, false);
                Files.createFile(marker);
            }
            List<Path> jars = new ArrayList<>();
            // classes.jar is merged first and the libs jars follow in name order, all into the
            // same classesDir.
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs"))) {
                try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(jar, classesDir, true);
            Path res = out.resolve("res");
            if (!linked.contains(name) && Files.isDirectory(res)) {
                // A res/ that holds only empty folders gives no warning and skips to the next
                // archive.
                try (Stream<Path> s = Files.walk(res)) {
                    if (s.noneMatch(Files::isRegularFile)) continue;
                }
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(out.resolve("AndroidManifest.xml")));
                System.out.println("[UnpackAars] WARNING: " + name + " has resources that aapt does not link: add -S "
                        + res + " and " + (m.find() ? m.group(1) : "its package") + " to --extra-packages");
            }
        }
    }

    /** Unzips zip into dir; classesOnly: skip META-INF/ and files already there with the same size. */
    private static void unzip(Path zip, Path dir, boolean classesOnly) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalizing folds '..' parts, so an entry such as ../x resolves outside dir and
                // aborts the whole unzip with an IOException.
                Path target = dir.resolve(e.getName()).normalize();
                if (!target.startsWith(dir.normalize())) throw new IOException("bad entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // A jar's META-INF/ is never merged. The size check skips rewriting unchanged
                // classes, but ZipInputStream reports size -1 when the entry header lacks it, so
                // such entries are always copied.
                if (classesOnly && (e.getName().startsWith("META-INF/")
                        || (Files.exists(target) && Files.size(target) == e.getSize()))) continue;
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before parents, for example out/res/a.xml, then out/res,
            // then out, so each folder is empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
