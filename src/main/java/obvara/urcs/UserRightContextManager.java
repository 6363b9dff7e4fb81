/*
 * Keeps one user's right contexts in memory and answers permission questions about them. load()
 * replaces the list with rows from the userrightscontext table joined to rights. delete() removes
 * that user's rows from the table and, on success, clears the list. The lookups scan the list in
 * order and compare case-insensitively. Each database method reports its outcome through message
 * instead of throwing.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public final class UserRightContextManager
{
  /**
   * Entries come from load() or addUserRightContext(); only the latter rejects an id already
   * present, compared ignoring case.
   */
  private Vector vURCs = new Vector(2, 2);
  private String userID = "";
  /**
   * Empty until load() or delete() runs, then "OK" on success or an error description otherwise.
   */
  private String message = "";

  public UserRightContextManager(String userID)
  {
    this.userID = userID;
  }

  public Vector getUserRightContexts()
  {
    return vURCs;
  }

  public String getUserID()
  {
    return userID;
  }

  public String getMessage()
  {
    return message;
  }

  /**
   * Returns the first entry whose id matches ignoring case, or null when none does.
   */
  public UserRightContext getUserRightContext(String id)
  {
    UserRightContext urc = null;
    UserRightContext temp = null;
    for (int i = 0; i < vURCs.size(); i++)
    {
      temp = (UserRightContext)vURCs.elementAt(i);
      if (temp.getId().equalsIgnoreCase(id))
      {
        urc = temp;
        break;
      }
    }
    return urc;
  }

  public boolean hasRightByName(String name)
  {
    boolean has = false;
    for (int i = 0; i < vURCs.size(); i++)
    {
      // Matches on the right name copied from the rights table during load().
      if (((UserRightContext)vURCs.elementAt(i)).getRight().equalsIgnoreCase(name))
      {
        has = true;
        break;
      }
    }
    return has;
  }

  public boolean hasRightByCode(String code)
  {
    boolean has = false;
    UserRightContext temp = null;
    Right right = null;
    for (int i = 0; i < vURCs.size(); i++)
    {
      temp = (UserRightContext)vURCs.elementAt(i);
      right = new Right();
      right.loadById(temp.getRightID());
      // Entries whose Right fails to load (message not "OK") are skipped, so their codes never
      // match.
      if (right.getMessage().equalsIgnoreCase("OK"))
      {
        if (right.getCode().equalsIgnoreCase(code))
        {
          has = true;
          break;
        }
      }
    }
    return has;
  }

  /**
   * All three of right name, context value and context abstract must match on the same entry, each
   * ignoring case.
   */
  public boolean hasRightInContext(String name, String contextValue, String contextAbstract)
  {
    boolean has = false;
    UserRightContext temp = null;
    for (int i = 0; i < vURCs.size(); i++)
    {
      temp = (UserRightContext)vURCs.elementAt(i);
      if (temp.getRight().equalsIgnoreCase(name))
      {
        if (temp.getContextValue().equalsIgnoreCase(contextValue))
        {
          if (temp.getContextAbstract().equalsIgnoreCase(contextAbstract))
          {
            has = true;
            break;
          }
        }
      }
    }
    return has;
  }

  public void addUserRightContext(UserRightContext urc)
  {
    boolean cannotadd = false;
    for (int i = 0; i < vURCs.size(); i++)
    {
      // An id that is already present, ignoring case, leaves the list unchanged without any error.
      if (((UserRightContext)vURCs.elementAt(i)).getId().equalsIgnoreCase(urc.getId()))
      {
        cannotadd = true;
        break;
      }
    }
    if (!cannotadd)
    {
      vURCs.addElement(urc);
    }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    UserRightContext urc = null;
    sb.append("\nUserRightContextManager * * * (" + vURCs.size() + ")" + message.trim());
    for (int i = 0; i < vURCs.size(); i++)
    {
      urc = (UserRightContext)vURCs.elementAt(i);
      sb.append(urc.toString());
    }
    sb.append("\n   * * * * * * *");
    return sb.toString();
  }

  public void load()
  {
    // The list is cleared first, so a failure part-way through leaves only the rows read before
    // the exception.
    vURCs.removeAllElements();
    message = "";
    JDBCObject jdbc = null;
    ResultSet rs = null;
    String sql = "";
    UserRightContext urc = null;
    try
    {
      jdbc = new JDBCObject();
      jdbc.connectionCreate();
      // The join to rights supplies right_name; rows come back sorted by right name, then context
      // value.
      sql = "SELECT userrightscontext.*, rights.right_name FROM userrightscontext, rights "+
            "WHERE rights.right_id = userrightscontext.urc_rightid AND urc_userid = "+numericUserID()+" "+
            "ORDER BY rights.right_name, userrightscontext.urc_contextvalue";
      rs = jdbc.executeQuery(sql);
      while (rs.next())
      {
        // Each column passes through parseValue, so a NULL column becomes "" and the lookups'
        // equalsIgnoreCase calls get a string.
        urc = new UserRightContext(parseValue(rs.getString("urc_id")), parseValue(rs.getString("urc_userid")),
                                   parseValue(rs.getString("right_name")), parseValue(rs.getString("urc_contextvalue")),
                                   parseValue(rs.getString("urc_contextabstract")));
        vURCs.addElement(urc);
      }
      message = "OK";
    }
    catch (Exception e)
    {
      e.printStackTrace();
      message = "UserRightContext.load(): \n Sql     [" + sql + "] \n " +
                "Message [ERROR ocurred trying to load all URCs for (" + userID + ").]";
    }
    finally
    {
      // The connection is closed whether the query succeeded or threw.
      if (jdbc != null)
      {
        jdbc.connectionClose();
      }
    }
  }

  public void delete()
  {
    JDBCObject jdbc = null;
    String sql = "";
    int iStatus = 0;
    try
    {
      jdbc = new JDBCObject();
      jdbc.connectionCreate();
      sql = "DELETE FROM userrightscontext WHERE urc_userid = "+numericUserID();
      iStatus = jdbc.executeUpdate(sql);
      // Any non-negative status counts as success, including zero rows deleted when the user had
      // none.
      if (iStatus >= 0)
      {
        // The in-memory list is cleared only after the table update succeeds.
        vURCs.removeAllElements();
        message = "OK";
      }
      else
      {
        message = "UserRightContext.delete(" + iStatus + "): \n " + "Sql     [" + sql + "] \n " +
                  "Result  [" + iStatus + "] \n " +
                  "Message [ERROR ocurred trying to delete all URCs for (" + userID + ").]";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Here message becomes the exception's own text, which Throwable allows to be null.
      message = e.getMessage();
    }
    finally
    {
      if (jdbc != null)
      {
        jdbc.connectionClose();
      }
    }
  }

  private String numericUserID()
  {
    // Trims and round-trips the id through long, so " 0042 " becomes "42"; a non-numeric id throws
    // NumberFormatException, which load() and delete() catch.
    return String.valueOf(Long.parseLong(userID.trim()));
  }

  /**
   * Turns null into "" and trims anything else, so " x " becomes "x".
   */
  private String parseValue(String theValue)
  {
    String value = "";
    if (theValue == null)
    {
      value = "";
    }
    else
    {
      value = theValue.trim();
    }
    return value;
  }

}
