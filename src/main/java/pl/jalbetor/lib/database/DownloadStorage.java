/*
 * Declares keyed download requests and a setter for a path generator.
 */
package pl.jalbetor.lib.database;

import pl.jalbetor.lib.system.file.PathGenerator;

public interface DownloadStorage<K> {

   public void download( K key );

   public void setUriGenerator( PathGenerator<String> pg );
}
