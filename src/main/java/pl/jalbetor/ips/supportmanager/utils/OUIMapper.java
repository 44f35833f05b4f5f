/*
 * Maps the first six characters of a BSSID to an organization name, using lines that contain the
 * "(base 16)" marker. Call load before lookups; each load clears the previous entries.
 */
package pl.jalbetor.ips.supportmanager.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

public class OUIMapper {

    public static final String DELIMETER = "(base 16)";
    HashMap<String, String> ouisMap = new HashMap<String, String>();

    public OUIMapper() {
    }

    public String getOrganization(String bssid) {
        // The prefix is looked up as given, while load lowercases keys, so it must arrive
        // lowercase with no separators.
        String oui = bssid.substring(0, 6);
        return ouisMap.get(oui);
    }

    public void load(InputStream inputStream) throws IOException {
        ouisMap.clear();
        for (String line : pl.jalbetor.lib.system.file.FileUtils.getInstance().readLinesToList(inputStream)) {
            if (line.contains(DELIMETER)) {
                // The first whitespace-separated token becomes the key, and the text after the
                // marker, trimmed, becomes the name.
                String[] frags = line.split("\\s+");
                String oui = frags[0];
                String organizationName = line.substring(line.indexOf(DELIMETER) + DELIMETER.length()).trim();
                ouisMap.put(oui.toLowerCase(), organizationName);
            }
        }
    }

    public Set<String> getOUIs() {
        return ouisMap.keySet();
    }
}
