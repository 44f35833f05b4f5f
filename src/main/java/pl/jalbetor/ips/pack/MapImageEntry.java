/*
 * Names one map image by floor id and file extension; both must be non-null.
 */
package pl.jalbetor.ips.pack;

import lombok.Data;
import lombok.NonNull;

@Data
public class MapImageEntry {
    @NonNull
    private Long floorId;
    @NonNull
    private String extension;
}
