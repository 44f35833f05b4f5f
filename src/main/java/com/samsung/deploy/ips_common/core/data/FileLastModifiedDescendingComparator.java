/*
 * Orders files newest first by their last-modified time.
 */
package com.samsung.deploy.ips_common.core.data;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class FileLastModifiedDescendingComparator implements Comparator<File>, Serializable {

    @Override
    public int compare(final File object1, final File object2) {
        // The arguments are swapped to reverse the order. A file whose time is unavailable reports
        // 0 and sorts last.
        return Long.compare(object2.lastModified(), object1.lastModified());
    }

}
