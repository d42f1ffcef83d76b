/*
 * Prepares unpacked library archive directories for an aapt v1 build by mutating the app manifest
 * DOM in place and rewriting each library's resource XML on disk. main parses the app manifest
 * once, visits the library directories in sorted name order, and for each one with a manifest
 * fixes its res tree and merges its elements into that shared DOM. The merged DOM is written only
 * after every library is processed. Because a matching element is never replaced, an
 * earlier-sorted library's copy wins.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build helper run by tools/aapt.sh (java AarPrep.java appManifest aarsDir mergedManifest).
 * 1. Rewrites the unpacked AARs' resources that aapt2 reads and aapt v1 doesn't.
 * 2. Writes the app manifest with the AARs' permissions and components merged in.
 * 3. Prints the AAR packages that have resources, ':'-separated, for aapt --extra-packages.
 */
public class AarPrep {
    /**
     * Namespace passed to getAttributeNS to read android:name, the key that decides whether two
     * manifest elements are the same.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Captures the name after @+id/, e.g. "@+id/top.bar" yields "top.bar".
     */
    private static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    public static void main(String[] args) throws Exception {
        Document app = parse(new File(args[0]));
        String appPackage = app.getDocumentElement().getAttribute("package");
        Element application = (Element) app.getElementsByTagName("application").item(0);
        Set<String> packages = new TreeSet<>();
        File[] aars = new File(args[1]).listFiles(File::isDirectory);
        // Sorting fixes the merge order, and with it which duplicate is kept, across runs and file
        // systems.
        java.util.Arrays.sort(aars);
        for (File aar : aars) {
            File res = new File(aar, "res");
            File manifest = new File(aar, "AndroidManifest.xml");
            // The package name comes from the manifest, so a directory without one is skipped even
            // if it holds resources.
            if (!manifest.exists()) continue;
            Document lib = parse(manifest);
            String pkg = lib.getDocumentElement().getAttribute("package");
            if (res.isDirectory()) {
                fixResources(res);
                packages.add(pkg);
            }
            mergeManifest(app, application, lib, appPackage);
        }
        // The app's own package is removed so it is never listed as an extra package of itself.
        packages.remove(appPackage);
        File out = new File(args[2]);
        out.getParentFile().mkdirs();
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(app), new StreamResult(out));
        // Uses print, not println. The TreeSet yields alphabetical order, e.g. "a.b:c.d". An empty
        // set prints nothing.
        System.out.print(String.join(":", packages));
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets getAttributeNS and getNamespaceURI match the android and tools
        // URIs.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    /** aapt v1 knows no <id name=""/>, no format on a redeclared android: attr, and no forward @id. */
    private static void fixResources(File res) throws Exception {
        // Collects ids across all files of this res tree, dropping duplicates while keeping
        // first-seen order.
        Set<String> ids = new LinkedHashSet<>();
        try (var files = Files.walk(res.toPath())) {
            // Every .xml file, layouts included, is scanned for @+id. Only files in values folders
            // are rewritten below.
            for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(path, StandardCharsets.UTF_8);
                Matcher matcher = NEW_ID.matcher(text);
                while (matcher.find()) ids.add(matcher.group(1));
                // Matches the values folder and its qualified variants such as values-v21.
                if (!path.getParent().getFileName().toString().startsWith("values")) continue;
                // Turns <id name="x"/> into <item type="id" name="x"/>. The second pattern drops
                // the format from a redeclared android: attr, e.g. format="color|reference".
                String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr format=\"[a-z|]+\" name=\"(android:[A-Za-z]+)\"\\s*/>", "<attr name=\"$1\"/>");
                // Files are rewritten only when a pattern matched.
                if (!fixed.equals(text)) Files.writeString(path, fixed, StandardCharsets.UTF_8);
            }
        }
        // No id file is generated when no @+id was found.
        if (ids.isEmpty()) return;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Path values = res.toPath().resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("aarprep_ids.xml"), xml.append("</resources>\n"), StandardCharsets.UTF_8);
    }

    /** Adds the library's permissions and application components; same-named ones merge children. */
    private static void mergeManifest(Document app, Element application, Document lib, String appPackage) {
        Element root = lib.getDocumentElement();
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Prefix match, so uses-permission-sdk-23 is caught too. Permissions are added under
            // the manifest root, not under application.
            if (node instanceof Element e && e.getTagName().startsWith("uses-permission")) {
                addOrMerge(app, app.getDocumentElement(), e, appPackage);
            }
        }
        NodeList libApps = root.getElementsByTagName("application");
        // A library without an application element contributes only permissions.
        if (libApps.getLength() == 0) return;
        for (Node node = libApps.item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element e) addOrMerge(app, application, e, appPackage);
        }
    }

    /**
     * A child matches when its tag and android:name equal those of the incoming element; two
     * missing names read as "" and therefore match. On a match the children are merged
     * recursively. Matching meta-data is left as it is, so the first value wins.
     */
    private static void addOrMerge(Document app, Element parent, Element e, String appPackage) {
        String name = e.getAttributeNS(ANDROID, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element existing && existing.getTagName().equals(e.getTagName())
                    && existing.getAttributeNS(ANDROID, "name").equals(name)) {
                if (!"meta-data".equals(e.getTagName())) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (c instanceof Element child) addOrMerge(app, existing, child, appPackage);
                    }
                }
                return;
            }
        }
        // A node from the library document must be imported into the app document before it can be
        // appended. The deep import copies its whole subtree.
        Element copy = (Element) app.importNode(e, true);
        stripTools(copy, appPackage);
        parent.appendChild(copy);
    }

    /** Drops tools: attributes and fills in ${applicationId}. */
    private static void stripTools(Element e, String appPackage) {
        var attributes = e.getAttributes();
        // Runs backwards because removing an attribute shifts the indexes of those after it in the
        // map.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Node a = attributes.item(i);
            if ("http://schemas.android.com/tools".equals(a.getNamespaceURI())) {
                e.removeAttributeNode((org.w3c.dom.Attr) a);
            } else if (a.getNodeValue().contains("${applicationId}")) {
                a.setNodeValue(a.getNodeValue().replace("${applicationId}", appPackage));
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element child) stripTools(child, appPackage);
        }
    }
}
