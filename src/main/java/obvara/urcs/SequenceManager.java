/*
 * Issues the next number of a per-table counter kept in unique_identities and returns it as a
 * string, with "0" meaning failure and the reason in getMessage. The method is static and
 * synchronized, so calls in one JVM run one at a time and can share the static connection object
 * and scratch fields. SELECT ... FOR UPDATE holds the counter row against other database sessions
 * until executeCommit.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public class SequenceManager {

  private static JDBCObject jdbc    = null;
  private static ResultSet  rs      = null;
  private static String     sql     = "";
  private static int        ret     = 0;
  private static String     message = "";

  public static String getMessage() { return message; }

  public static synchronized String getNextSequence(String tableName) {
    long newValue = 0;
    message = "";

    try {
      if (jdbc == null) jdbc = new JDBCObject();
      jdbc.connectionCreate(false);

      sql = "SELECT ui_identity FROM unique_identities "+
            "WHERE  ui_table_name = '" + tableName + "' "+
            "FOR UPDATE";

      rs = jdbc.executeQuery(sql);
      if (!rs.next()) {
        // first sequence value is 1
        newValue = 1;
        sql = "INSERT INTO unique_identities ( ui_table_name, ui_identity )" +
              "VALUES  ( '" + tableName + "', " + newValue + " )";
        ret = jdbc.executeUpdate(sql);
        if (ret !=1 ) {
          newValue = 0;
          message = "Error when trying to INSERT (" + sql + ")";
        }
      }
      else {
        // Example: a stored 41 yields 42, which is written back and returned as "42".
        newValue = rs.getLong("ui_identity") + 1;

        sql = "UPDATE unique_identities SET    ui_identity   =  " + newValue + " "+
              "WHERE  ui_table_name = '" + tableName + "'";
        ret = jdbc.executeUpdate(sql);
        if (ret != 1) {
          newValue = 0;
          message  = "Error when trying to UPDATE (" + sql + ")";
        }
      }
      if ( message.trim().length() ==0 ) message = "OK";
      jdbc.executeCommit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      message = ex.getMessage();
    }
    finally {
      if (jdbc != null) jdbc.connectionClose();
    }
    return String.valueOf(newValue);
  }
}
