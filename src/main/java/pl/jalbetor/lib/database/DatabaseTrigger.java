/*
 * Builds one CREATE TRIGGER statement in the constructor from a timing, an event, a table, an
 * optional WHEN expression and body statements, and keeps it with the trigger name. TriggerWhen
 * and TriggerCondition are closed sets of clause texts that only their own constants and factory
 * can create.
 */
package pl.jalbetor.lib.database;

import pl.jalbetor.lib.lang.StringUtils;

public class DatabaseTrigger implements DatabaseObject {

   public static final class TriggerCondition {

      /**
       * Fixed event clauses; UPDATE here fires on a change to any column, while the UPDATE factory
       * below can limit it to named columns.
       */
      public static final TriggerCondition DELETE = new TriggerCondition("DELETE");
      public static final TriggerCondition INSERT = new TriggerCondition("INSERT");
      public static final TriggerCondition UPDATE = new TriggerCondition("UPDATE");
      private final String mTriggerConditionClause;

      private TriggerCondition( String triggerCondition ) {
         this.mTriggerConditionClause = triggerCondition;
      }

      public static TriggerCondition UPDATE( DatabaseTableColumn... updatableColumns ) {
         // A null or empty array gives a plain "UPDATE". Otherwise "OF" and the column names follow, comma-joined.
         return new TriggerCondition("UPDATE" + (updatableColumns == null || updatableColumns.length == 0 ? "" : (" OF " + StringUtils.join(updatableColumns, ","))));
      }

      static String clauseOf( TriggerCondition cond ) {
         return cond.getClause();
      }

      private String getClause() {
         return mTriggerConditionClause;
      }
   };

   public static final class TriggerWhen {

      public static final TriggerWhen BEFORE = new TriggerWhen("BEFORE");
      public static final TriggerWhen AFTER = new TriggerWhen("AFTER");
      public static final TriggerWhen INSTEAD_OF = new TriggerWhen("INSTEAD OF");
      private final String mTriggerWhenClause;

      private TriggerWhen( String triggerWhen ) {
         this.mTriggerWhenClause = triggerWhen;
      }

      static String clauseOf( DatabaseTrigger.TriggerWhen when ) {
         return when.getClause();
      }

      private String getClause() {
         return mTriggerWhenClause;
      }
   };
   private final String mTriggerName;
   private final String mTriggerCreateStatement;

   /**
    * Example: name t, AFTER, INSERT, table items, no expression and statements 'A' and 'B' give
    * 'CREATE TRIGGER t AFTER INSERT ON items BEGIN A; B; END'. A null timing is left out and a
    * null expression omits WHEN; the condition must not be null, since clauseOf reads from it.
    */
   public DatabaseTrigger( String triggerName, DatabaseTrigger.TriggerWhen triggerWhen,
           DatabaseTrigger.TriggerCondition triggerCondition,
           String tableName, String expression,
           String... statements ) {
      this.mTriggerName = triggerName;
      StringBuilder b = new StringBuilder();
      b.append("CREATE TRIGGER ").append(triggerName);
      if (triggerWhen != null) {
         b.append(" ").append(DatabaseTrigger.TriggerWhen.clauseOf(triggerWhen));
      }
      b.append(" ").append(DatabaseTrigger.TriggerCondition.clauseOf(triggerCondition));
      b.append(" ON ").append(tableName);
      if (expression != null) {
         b.append(" WHEN ").append(expression);
      }
      b.append(" BEGIN ");
      // Each statement is followed by '; ', so callers pass statements without a terminator; an
      // empty array gives 'BEGIN END'.
      for (final String statement : statements) {
         b.append(statement).append("; ");
      }
      b.append("END");
      mTriggerCreateStatement = b.toString();
   }

   @Override
   public String getCreateStatement() {
      return mTriggerCreateStatement;
   }

   @Override
   public String getDropStatement() {
      // IF EXISTS lets the drop succeed when the trigger is absent.
      return "DROP TRIGGER IF EXISTS " + mTriggerName;
   }

   @Override
   public String getName() {
      return mTriggerName;
   }
}
