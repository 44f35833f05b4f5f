package pl.jalbetor.lib.database;

/**
 * Schema object that can produce its own CREATE and DROP statements.
 */
public interface DatabaseObject {

   public String getCreateStatement();

   public String getDropStatement();

   public String getName();
}
