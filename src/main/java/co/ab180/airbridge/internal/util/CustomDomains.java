/*
 * Turns the option's custom domains into a list with duplicates removed, keeping first-seen order,
 * and then lower-cases each entry.
 */
package co.ab180.airbridge.internal.util;

import android.content.Context;

import co.ab180.airbridge.AirbridgeOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CustomDomains {
    public final static List<String> normalizeCustomDomains(Context context, AirbridgeOption option) {
        // Duplicates are removed before lower-casing, so ["A.com", "a.com"] survives
        // de-duplication and comes out as ["a.com", "a.com"].
        Set<String> distinctDomains = new LinkedHashSet<String>();
        distinctDomains.addAll(option.getCustomDomains());
        Iterable customDomains = kotlin.collections.CollectionsKt.toList(distinctDomains);
        Collection res = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(customDomains, 10));
        for (String item : (Iterable<String>)customDomains) {
            res.add(item.toLowerCase());
        }

        return (List)res;
    }

}
