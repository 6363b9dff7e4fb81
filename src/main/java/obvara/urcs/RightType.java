/*
 * Holds one right type, a code in type and a display name in name, mirrored to a right_types row
 * keyed by rt_type. load, save and delete each open their own JDBCObject connection, run
 * parameterized SQL and close it in finally, so no connection outlives a call. Each catches its
 * exceptions and reports through message: "OK" on success, or a text with the SQL and the
 * exception text on failure.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public final class RightType {

  private String type = "";
  private String name = "";
  /**
   * The three database methods only ever assign this and never clear it, so an earlier "OK" stays
   * when a later call ends without touching a row.
   */
  private String message = "";
   
  public RightType() { this("",""); }
  public RightType(String rType, String rName) { type = rType; name = rName; }

  public String getType() { return type; }
  public String getName() { return name; }
  public void   setName(String newName) { name = newName; }
  public String getMessage() { return message; }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nRightType * * *");
    sb.append("\n   Type    : " + type);
    sb.append("\n   Name    : " + name);
    sb.append("\n   Message : " + message);
    sb.append("\n   * * * * * * *");
    return sb.toString();
  }

  /**
   * The parameter shadows the field, so the argument is the key looked up. With no matching row
   * the fields keep their old values, yet message still becomes "OK" because only a non-null
   * result set is checked.
   */
  public void load(String type) {
    JDBCObject jdbcObject    = null;
    ResultSet  rs            = null;
    String     sql           = "";

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "SELECT * FROM right_types WHERE rt_type = ?";
      rs = jdbcObject.executeQuery(sql, type);
      while (rs!=null && rs.next() ) {
        this.type = rs.getString("rt_type");
        this.name = rs.getString("rt_name");
      }
      if (rs != null) message = "OK";
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = "RightType.load("+ type+ "): \n "+
              "Sql     ["   + sql                                + "] \n " +
              "Message [" + "ERROR ocurred trying to load a right." + "]\n" +
              "Exception ["  + ex.getMessage()                    + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }

  /**
   * The SELECT decides between an INSERT of both columns and an UPDATE of rt_name alone, so save
   * never changes type in the table. message becomes "OK" only when exactly one row was affected.
   */
  public void save() {
    JDBCObject jdbcObject    = null;
    ResultSet  rs            = null;
    String     sql           = "";
    int        i = 0;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "SELECT * FROM right_types WHERE rt_type = ?";
      rs = jdbcObject.executeQuery(sql, type);
      if (!rs.next()) {
        sql = "INSERT INTO right_types ( rt_type, rt_name ) VALUES ( ?, ? )";
        i = jdbcObject.executeUpdate(sql, type, name);
      }
      else {
        sql = "UPDATE right_types SET   rt_name = ? " +
              "WHERE rt_type = ?";
        // Parameters follow placeholder order, name then type, the reverse of the INSERT.
        i = jdbcObject.executeUpdate(sql, name, type);
      }

      if (i==1) message = "OK";
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = ex.getMessage();

      this.message = "RightType.save(): \n"+
             " Sql     [" + sql                                                   + "] \n " +
             "Message [" + "ERROR ocurred trying to save a righttype."           + "] \n" +
             "Exception [" + ex.getMessage()                                      + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }

  /**
   * Deletes by the current type. Only when exactly one row goes are type and name blanked; a zero
   * count leaves the object and message as they were.
   */
  public void delete() {
    JDBCObject jdbcObject = null;
    String     sql        = "";
    int        i          = 0;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "DELETE FROM right_types WHERE rt_type = ?";

      i = jdbcObject.executeUpdate(sql, type);
      if (i==1) {
        message = "OK";
        type    = "";
        name    = "";
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message ="RightType.delete(): \n"+
              " Sql     [" + sql                                                   +  "] \n " +
              "Message [" + "ERROR ocurred trying to delete a righttype."           +  "] \n" +
              "Exception [" + ex.getMessage()                                       +  "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }
}
