// Build step: pins the resources of res/ to the ids the committed R.java gives them, so aapt's resource table
// matches the numbers compiled into the code. Writes OUT_DIR/values/public.xml: every R.id is pinned and declared,
// every other entry is pinned where res/ defines it. Usage: java PublicXml.java R.java RES_DIR OUT_DIR
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

public class PublicXml {
	public static void main(String[] args) throws IOException {
		// Collected before R.java is read, so each field can be checked against what res/ really
		// defines as it is written.
		Set<String> defined = defined(Paths.get(args[1]));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		String type = null;
		// The most recent class header names the resource type of the int fields that follow it.
		// Fields of the styleable class are never written.
		Matcher cls = Pattern.compile("class (\\w+) \\{").matcher(""), field = Pattern.compile("int (\\w+) *= *(0x[0-9a-fA-F]+);").matcher("");
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			if (cls.reset(line).find()) {
				type = cls.group(1);
			} else if (field.reset(line).find() && !"styleable".equals(type)) {
				String name = field.group(1);
				// A style field that res/ does not know under its own name is retried with every
				// underscore turned into a dot. For example, field Theme_App is looked up and
				// written as Theme.App.
				if ("style".equals(type) && !defined.contains("style/" + name)) name = name.replace('_', '.');
				// For ids, both an item and a public line are written. For example, int title_name
				// = 0x7f0a0012 under class id gives an item named title_name and a public entry
				// with id 0x7f0a0012.
				if ("id".equals(type)) {
					xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				} else if (!defined.contains(type + "/" + name)) {
					continue;
				}
				xml.append("  <public type=\"").append(type).append("\" name=\"").append(name)
						.append("\" id=\"").append(field.group(2)).append("\"/>\n");
			}
		}
		Path out = Paths.get(args[2], "values");
		Files.createDirectories(out);
		Files.write(out.resolve("public.xml"), xml.append("</resources>\n").toString().getBytes("UTF-8"));
	}

	// type/name of every resource that res/ defines, as files or as values
	static Set<String> defined(Path res) throws IOException {
		Set<String> set = new HashSet<>();
		// Captures the attributes before and after name= separately, so an item's type attribute
		// is found on either side. Any tag ending in array counts as type array.
		Matcher value = Pattern.compile("<(string|color|dimen|style|attr|array|string-array|integer-array|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>").matcher("");
		Matcher itemType = Pattern.compile("type=\"(\\w+)\"").matcher("");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// The folder name up to its first dash is the type, so drawable-hdpi counts as
				// drawable. A file's name up to its first dot is its resource name, so
				// res/layout-land/main.xml gives layout/main.
				String dir = f.getParent().getFileName().toString().split("-")[0], name = f.getFileName().toString();
				if (!dir.equals("values")) {
					set.add(dir + "/" + name.substring(0, name.indexOf('.')));
					continue;
				}
				value.reset(new String(Files.readAllBytes(f), "UTF-8"));
				while (value.find()) {
					String tag = value.group(1), type = tag.endsWith("array") ? "array" : tag;
					if (tag.equals("item")) {
						// An item with no type attribute, such as one inside a style or an array,
						// defines no resource of its own and is skipped.
						if (!itemType.reset(value.group(2) + value.group(4)).find()) continue;
						type = itemType.group(1);
					}
					set.add(type + "/" + value.group(3));
				}
			}
		}
		return set;
	}
}
