/*
 * Parses the app manifest namespace-aware, records and strips its tools:node="remove" elements,
 * then merges each library manifest in argument order into that one DOM before rewriting
 * attributes and writing the result indented. The static appPkg and removed set are filled from
 * the app manifest before any library is read, and the merge steps depend on both. Elements are
 * matched by a tag#name key, so an element from a later library either joins an earlier one with
 * the same key or is appended.
 */
import java.io.File;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * A small stand-in for AGP's manifest merger, enough for aapt and Robolectric:
 * copies each library manifest's permissions and <application> components
 * (activity, service, receiver, provider, meta-data, ...) into the app manifest,
 * merging elements of the same name (e.g. androidx.startup.InitializationProvider's
 * meta-data from several libraries), makes library-relative class names absolute,
 * fills ${applicationId}, honours tools:node="remove" in the app manifest and drops tools:*.
 * Usage: java ManifestMerge.java <out.xml> <app-manifest.xml> [<lib-manifest.xml>...]
 */
public class ManifestMerge {
    /**
     * The android namespace; names are read with it, so parsing has to be namespace-aware.
     */
    static final String A = "http://schemas.android.com/apk/res/android";
    static final String T = "http://schemas.android.com/tools";
    /**
     * Expands relative names in the app's own elements when keys are built, and replaces
     * ${applicationId}.
     */
    static String appPkg;
    /**
     * Keys are tag#name with no parent path, so a removed key drops a matching library element at
     * any depth.
     */
    static final Set<String> removed = new HashSet<>();

    public static void main(String[] args) throws Exception {
        var f = DocumentBuilderFactory.newInstance();
        // Without this, getAttributeNS finds nothing and every key would end in "#".
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(new File(args[1]));
        Element root = app.getDocumentElement();
        appPkg = root.getAttribute("package");
        Element appApp = child(root, "application");
        // Runs before the library loop so that removed is complete before the first mergeInto
        // checks it.
        dropRemoved(root);
        for (int i = 2; i < args.length; i++) {
            Document lib = f.newDocumentBuilder().parse(new File(args[i]));
            Element libRoot = lib.getDocumentElement();
            String libPkg = libRoot.getAttribute("package");
            for (Element e : children(libRoot)) {
                String n = e.getTagName();
                // startsWith also takes uses-permission-sdk-23; other top-level tags such as
                // uses-sdk are not copied.
                if (n.startsWith("uses-permission") || n.equals("permission") || n.equals("uses-feature") || n.equals("queries")) {
                    mergeInto(root, e, libPkg, app);
                }
            }
            Element libApp = child(libRoot, "application");
            if (libApp != null) for (Element e : children(libApp)) mergeInto(appApp, e, libPkg, app);
        }
        // Runs last so that copied library attributes also lose tools:* and get ${applicationId}
        // filled in.
        fix(root);
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        t.transform(new DOMSource(app), new StreamResult(new File(args[0])));
    }

    static void mergeInto(Element parent, Element e, String libPkg, Document doc) {
        // Example: in library com.lib, an activity named ".Foo" gives "activity#com.lib.Foo".
        String k = key(e, libPkg);
        if (removed.contains(k) || "remove".equals(e.getAttributeNS(T, "node"))) return;
        Element existing = null;
        // A key ending in "#" has no android:name, for example intent-filter, so such elements are
        // always appended and never matched.
        if (!k.endsWith("#")) for (Element c : children(parent)) if (key(c, appPkg).equals(k)) { existing = c; break; }
        if (existing == null) {
            // Nodes from another Document cannot be appended directly, so a deep copy is imported
            // first.
            Element copy = (Element) doc.importNode(e, true);
            absolutize(copy, libPkg);
            parent.appendChild(copy);
        } else {
            // On a match, only the library element's children are merged in turn; its own
            // attributes are not copied.
            for (Element c : children(e)) mergeInto(existing, c, libPkg, doc);
        }
    }

    private static void dropRemoved(Element parent) {
        for (Element e : children(parent)) {
            if ("remove".equals(e.getAttributeNS(T, "node"))) { removed.add(key(e, appPkg)); parent.removeChild(e); }
            else dropRemoved(e);
        }
    }

    static String key(Element e, String pkg) {
        String name = e.getAttributeNS(A, "name");
        if (name.startsWith(".")) name = pkg + name;
        return e.getTagName() + "#" + name;
    }

    /**
     * Only the element itself is rewritten, not its descendants; meta-data names are keys, so they
     * stay as written.
     */
    static void absolutize(Element e, String pkg) {
        String name = e.getAttributeNS(A, "name");
        if (name.startsWith(".") && !e.getTagName().equals("meta-data")) e.setAttributeNS(A, "android:name", pkg + name);
    }

    static void fix(Element e) {
        for (Node n = e.getFirstChild(); n != null; ) {          // drop blank text, so that INDENT lays it out anew
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank()) e.removeChild(n);
            n = next;
        }
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing from the live NamedNodeMap shifts the later indices.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (T.equals(a.getNamespaceURI()) || (a.getName().equals("xmlns:tools"))) { e.removeAttributeNode(a); continue; }
            // Example: "${applicationId}.provider" with package com.app becomes
            // "com.app.provider".
            if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", appPkg));
        }
        for (Element c : children(e)) fix(c);
    }

    static Element child(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Returns a snapshot list of element children only, so callers can remove children from the
     * parent while they loop.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }
}
