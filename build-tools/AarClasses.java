// Build step: copies the classes of each AAR (classes.jar and libs/*.jar, META-INF left out) into a classes folder,
// since Maven puts no AAR on a class path. Usage: java AarClasses.java OUT_DIR AAR...
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public class AarClasses {
	public static void main(String[] args) throws IOException {
		Path out = Paths.get(args[0]);
		// Each argument after the output folder is one AAR, and all of them unpack into the same
		// folder. If two AARs hold the same class path, the one named later on the command line
		// wins, because copyJar replaces existing files.
		for (int i = 1; i < args.length; i++) {
			try (ZipFile aar = new ZipFile(args[i])) {
				for (ZipEntry e : java.util.Collections.list(aar.entries())) {
					String n = e.getName();
					if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
						copyJar(aar.getInputStream(e), out);
					}
				}
			}
		}
	}

	static void copyJar(InputStream in, Path out) throws IOException {
		ZipInputStream jar = new ZipInputStream(in);
		for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
			if (e.isDirectory() || e.getName().startsWith("META-INF")) continue;
			Path p = out.resolve(e.getName());
			// Directory entries are skipped above, so each file's parent folders are created here
			// before it is copied.
			Files.createDirectories(p.getParent());
			Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
