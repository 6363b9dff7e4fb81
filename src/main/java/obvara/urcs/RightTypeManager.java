/*
 * Reads every row of right_types, in rt_type order, into a Vector of RightType objects and lets
 * callers look one up by code. loadAll replaces the whole list each time. find searches only that
 * in-memory list, so it finds nothing until loadAll has run.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public final class RightTypeManager {

  /**
   * Starts with room for two elements and grows by two; getRightTypes hands out this same Vector.
   */
  private Vector vRightTypes = new Vector(2,2);
  private String message     = "";

  public Vector getRightTypes() { return vRightTypes; }
  public String getMessage()    { return message; }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    RightType rt = null;
    sb.append("\nRightTypeManager * * * (" + vRightTypes.size() + ")" + message.trim());
    for (int i=0; i<vRightTypes.size(); i++) {
      rt = (RightType) vRightTypes.elementAt(i);
      sb.append(rt.toString());
    }
    sb.append("\n   * * * * * * *");
    return sb.toString();
  }

  public RightType find(String type) {
    RightType rtFound = null;
    RightType rt      = null;

    // Case-insensitive linear scan that returns the first match, or null when none matches.
    for (int i=0; i<vRightTypes.size(); i++) {
      rt = (RightType) vRightTypes.elementAt(i);
      if (rt.getType().equalsIgnoreCase(type)) {
        rtFound = rt;
        break;
      }
    }
    return rtFound;
  }

  /**
   * The list and message are cleared first, so after a failure the list is empty. An empty table
   * leaves message as "" rather than "OK".
   */
  public void loadAll() {
    vRightTypes.removeAllElements();
    this.message = "";

    JDBCObject jdbcObject    = null;
    ResultSet  rs            = null;
    String     sql           = "";
    RightType  rt            = null;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "SELECT * FROM right_types ORDER BY rt_type";
      rs = jdbcObject.executeQuery(sql);
      while (rs!=null && rs.next() ) {
        rt = new RightType ( rs.getString("rt_type"),
                             rs.getString("rt_name") );
        vRightTypes.addElement(rt);
      }
      if (vRightTypes.size() > 0) message = "OK";
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message ="RightTypeManager.loadAll(): \n "+
             "Sql     ["  + sql                               + "] \n " +
              "Message [" + "ERROR ocurred trying to load all rights." + "]\n" +
              "Eception ["          + ex.getMessage()                      + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }
}
