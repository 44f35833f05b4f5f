/*
 * Pairs a venue's binary bytes with a version string; Lombok's setter and all-args constructor
 * reject a null version.
 */
package pl.jalbetor.ips.pack.utils;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class VenuePackage {
    byte[] binary;
    @NonNull String version;
}
