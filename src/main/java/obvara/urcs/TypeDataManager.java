/*
 * Keeps an in-memory list of TypeData objects for one owner. load fills it from type_data, and
 * callers search it by name or id. add and remove change only the list. delete removes the listed
 * rows one by one through each TypeData's own delete.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public class TypeDataManager {

  private String  message = "";
  private Vector  vTypeDatas  = new Vector(2,2);

  public  String  getMessage() { return this.message; }
  public  Vector  getTypeDatas() { return this.vTypeDatas; }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nTypeDataManager * * * ("+
              vTypeDatas.size() +") "+    this.message.trim());
    for (int i=0; i<vTypeDatas.size(); i++)
      sb.append(vTypeDatas.elementAt(i).toString());
    sb.append("\n   * * * * * * *");
    return sb.toString();
  }

  public void addTypeData(TypeData typeData) {
    this.vTypeDatas.addElement(typeData);
  }

  /**
   * TypeData does not override equals, so only the very same instance is removed.
   */
  public void removeTypeData(TypeData typeData) {
    if ( vTypeDatas.contains(typeData) ) {
      this.vTypeDatas.remove(typeData);
    }
  }

  /**
   * Both finders are case-insensitive linear scans that return the first match or null.
   */
  public TypeData findByName(String name) {
    TypeData td = null;
    TypeData rc = null;
    for (int i=0; i<vTypeDatas.size(); i++) {
      td = (TypeData) vTypeDatas.elementAt(i);
      if (td.getName().equalsIgnoreCase(name)) {
        rc = td;
        break;
      }
    }
    return rc;
  }

  public TypeData findById(String id) {
    TypeData td = null;
    TypeData rc = null;
    for (int i=0; i<vTypeDatas.size(); i++) {
      td = (TypeData) vTypeDatas.elementAt(i);
      if (td.getId().equalsIgnoreCase(id)) {
        rc = td;
        break;
      }
    }
    return rc;
  }

  public void load(String ownerId, String ownerType) {
    String sql = "SELECT * FROM type_data WHERE td_owner_id   = ? " +
                         "AND   td_owner_type = ? " +
                         "ORDER BY td_name";
    this.load(sql, ownerId, ownerType);
  }

  /**
   * Clears the list and message before querying. The values are bound to the placeholders in
   * order, and message becomes "OK" only when at least one row was read.
   */
  private void load(String sql, String... values) {
    vTypeDatas.removeAllElements();
    this.message = "";

    JDBCObject jdbcObject    = null;
    ResultSet  rs            = null;
    TypeData   td            = null;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      rs = jdbcObject.executeQuery(sql, values);

      while (rs.next() ) {
        td = new TypeData ( rs.getString("td_id"),
                            rs.getString("td_owner_id"),
                            rs.getString("td_owner_type"),
                            rs.getString("td_name"),
                            rs.getString("td_value") );
        this.vTypeDatas.addElement(td);
      }
      if (vTypeDatas.size() > 0) this.message = "OK";
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = "TypeData.load(): \n"+
              " Sql     [" + sql                                                  + "] \n " +
              "Message [" + "ERROR ocurred trying to load typedata objects." + "]\n "  +
              "Exception [" + ex.getMessage()                                          + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }

  /**
   * Stops at the first TypeData whose delete does not report "OK", copies its message, and then
   * drops from the list only the items before it. Example: with three items where the second
   * fails, i is 1, so just the first is removed and the failed one and the third stay listed. An
   * empty list ends with message "OK".
   */
  public void delete() {
    this.message = "OK";
    TypeData td = null;
    int i = 0;

    for (; i<vTypeDatas.size(); i++) {
      td = (TypeData) vTypeDatas.elementAt(i);
      td.delete();
      if (!td.getMessage().trim().equalsIgnoreCase("OK")) {
        this.message = td.getMessage();
        break;
      }
    }
    this.vTypeDatas.subList(0, i).clear();
  }
}
