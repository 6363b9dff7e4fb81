/*
 * Represents one named value attached to an owner given by ownerId and ownerType, stored as a
 * type_data row keyed by td_id. An empty id means the object has no row yet: save then draws a new
 * id from SequenceManager and inserts, while a non-empty id makes save update every column. load
 * and delete work by id, each on its own short-lived JDBCObject connection, and like save they
 * report only through message, "OK" on success.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public class TypeData {

  private String id          = "";
  private String ownerId   = "";
  private String ownerType = "";
  private String name        = "";
  private String value       = "";
  private String message     = "";

  public TypeData() {
    this("", "", "", "", "" );
  }

  /**
   * Arguments come in the order id, owner id, owner type, name, value, the same order
   * TypeDataManager reads the columns in.
   */
  public TypeData( String id, String ownerid, String ownertype, String name, String dataValue ) {
    this.id          = id;
    this.ownerId   = ownerid;
    this.ownerType = ownertype;
    this.name        = name;
    this.value       = dataValue;
  }

  public String getId()        { return id; }
  public String getOwnerId()   { return ownerId; }
  public String getOwnerType() { return ownerType; }
  public String getName()      { return name; }
  public String getValue()     { return value; }
  public void   setValue(String newValue) { value = newValue; }
  public String getMessage()   { return message; }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\nTypeData * * *");
    sb.append("\n   Id         : " + id);
    sb.append("\n   Owner Id   : " + ownerId);
    sb.append("\n   Owner Type : " + ownerType);
    sb.append("\n   Name       : " + name);
    sb.append("\n   Value      : " + value);
    sb.append("\n   Message    : " + message);
    sb.append("\n   * * * * * * *");
    return sb.toString();
  }

  /**
   * Every field is blanked first, so a missing row leaves an empty object whose message stays ""
   * (see the id check below) instead of the previous record.
   */
  public void load(String id) {
    this.id          = "";
    this.ownerId   = "";
    this.ownerType = "";
    this.name        = "";
    this.value       = "";
    this.message     = "";

    JDBCObject jdbcObject    = null;
    ResultSet  rs            = null;
    String     sql           = "";

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "SELECT * FROM type_data WHERE td_id = ?";
      rs = jdbcObject.executeQuery(sql, id);
      while ( rs.next() ) {
        this.id          = rs.getString("td_id");
        this.ownerId   = rs.getString("td_owner_id");
        this.ownerType = rs.getString("td_owner_type");
        this.name        = rs.getString("td_name");
        this.value       = rs.getString("td_value");
      }
      if (this.id.trim().length() > 0) message = "OK";
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = "TypeData.load(): \n"+
              " Sql     [" + sql                                                         + "] \n " +
              "Message [" + "ERROR ocurred trying to load a typedata." + "] \n" +
              "Exception [" + ex.getMessage()                                         + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }

  public void save() {
    JDBCObject jdbcObject    = null;
    String     sql           = "";
    int        i             = 0;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      if (this.id.trim().length() <= 0) {
        // The sequence commits on its own connection before the INSERT runs, so an id drawn here
        // stays used even if the insert fails. "0" is the sequence's failure value; it is turned
        // into an exception whose text ends up in message.
        String newId = SequenceManager.getNextSequence("TYPE_DATA");
        if (newId.equals("0")) throw new Exception("No TYPE_DATA sequence: " + SequenceManager.getMessage());

        sql = "INSERT INTO type_data ( td_id, td_owner_type, td_owner_id, td_name, td_value ) " +
                    "VALUES ( ?, ?, ?, ?, ? )";
        // Values follow the statement's column order, owner type before owner id, which differs
        // from the constructor's order.
        i = jdbcObject.executeUpdate(sql, newId, this.ownerType, this.ownerId, this.name, this.value);
        // The id is set even when the count is not 1, so the next save on this object runs an
        // UPDATE.
        this.id = newId;
      }

      else {
        sql = "UPDATE type_data SET td_owner_type = ?, " +
                    "td_owner_id   = ?, " +
                    "td_name       = ?, " +
                    "td_value      = ? " +
              "WHERE td_id       = ?";
        i = jdbcObject.executeUpdate(sql, this.ownerType, this.ownerId, this.name, this.value, this.id);
      }
      // A failure without an exception, such as an UPDATE that matched no row, is reported here
      // with the SQL but no exception text.
      if (i==1) this.message = "OK";
      else      this.message = "TypeData.save(): \n"+
            " Sql     [" + sql                                         + "] \n " +
            "Message [" + "ERROR ocurred trying to save a typedata." + "]" ;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = ex.getMessage();
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }

  public void delete() {
    this.message = "";
    JDBCObject jdbcObject    = null;
    String     sql           = "";
    int        i             = 0;

    try {
      jdbcObject = new JDBCObject();
      jdbcObject.connectionCreate();

      sql = "DELETE FROM type_data WHERE td_id = ?";

      // Only a one-row delete clears the fields, which turns the object back into an unsaved one
      // with an empty id.
      i = jdbcObject.executeUpdate(sql, this.id);
      if (i==1) {
        this.message     = "OK";
        this.id          = "";
        this.ownerId   = "";
        this.ownerType = "";
        this.name        = "";
        this.value       = "";
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      this.message = "TypeData.delete(): \n"+
              " Sql     ["                                                         + sql        + "] \n " +
              "Message [" + "ERROR ocurred trying to load a typedata." + "] \n" +
              "Exception ["  + ex.getMessage()                                       + "]";
    }
    finally {
      if (jdbcObject != null) jdbcObject.connectionClose();
    }
  }
}
