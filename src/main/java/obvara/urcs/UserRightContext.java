/*
 * Represents one row of the userrightscontext table, linking a user id to a right and a context
 * value with a free-text abstract. The right is held both by name and by id. The five-argument
 * constructor and save resolve the name to an id through Right.loadByName, while load reads both
 * from a join with the rights table. save inserts when id is empty and updates otherwise. Each
 * operation opens and closes its own connection and reports its outcome in message instead of
 * throwing.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * UserRightContexts table representation.
 */
public final class UserRightContext {
	// ----------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------
	public UserRightContext() {
	}

	/**
	 * Looks up the right by name during construction, so building one costs a database read. The
	 * id is kept as given, and an empty id makes save insert a new row.
	 */
	public UserRightContext(String id_, String userid_, String rightName_,
			String context_, String abstract_) {
		id = id_;
		userID = userid_;
		right = rightName_;
		contextValue = context_;
		contextAbstract = abstract_;
		Right tempRight = new Right();
		tempRight.loadByName(right);
		rightID = tempRight.getId();
	}

	// ----------------------------------------------------------------------
	// UserRightContext class attributes
	// ----------------------------------------------------------------------
	private String id = "";
	private String userID = "";
	private String right = "";
	/**
	 * Kept in step with right only by the constructor, save and load; setRight by itself does not
	 * change it.
	 */
	private String rightID = "";
	private String contextValue = "";
	private String contextAbstract = "";
	/**
	 * Set to "OK" only after exactly one row was affected or found. Otherwise it holds an error
	 * text, or is left unchanged when delete or save affected a different number of rows.
	 */
	private String message = "";

	// ----------------------------------------------------------------------
	// Getter & Setter methods
	// ----------------------------------------------------------------------
	public String getId() {
		return id;
	}

	public String getUserID() {
		return userID;
	}

	public String getRight() {
		return right;
	}

	public String getRightID() {
		return rightID;
	}

	public String getContextValue() {
		return contextValue;
	}

	public String getContextAbstract() {
		return contextAbstract;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Changes only the name; save recomputes rightID from it before writing.
	 */
	public void setRight(String rightName_) {
		right = rightName_;
	}

	/**
	 * Any value set here is replaced when save resolves right by name.
	 */
	public void setRightID(String rightID_) {
		rightID = rightID_;
	}

	public void setContextValue(String context_) {
		contextValue = context_;
	}

	public void setContextAbstract(String abstract_) {
		contextAbstract = abstract_;
	}

	// ----------------------------------------------------------------------
	// toString
	// ----------------------------------------------------------------------
	public String toString() {
		StringBuffer temp = new StringBuffer();
		temp.append("\nUserRolecontext * * *");
		temp.append("\n   Id               : " + id);
		temp.append("\n   UserID           : " + userID);
		temp.append("\n   Right            : " + right);
		temp.append("\n   Right ID         : " + rightID);
		temp.append("\n   Context Value    : " + contextValue);
		temp.append("\n   Context Abstract : " + contextAbstract);
		temp.append("\n   Message          : " + message);
		temp.append("\n   * * * * * * *");
		return temp.toString();
	} // toString

	// ----------------------------------------------------------------------
	// Read, delete, save
	// ----------------------------------------------------------------------
	public void delete() {
		JDBCObject dbLink = null;
		String sql = "";
		int rowCount = 0;
		try {
			dbLink = new JDBCObject();
			dbLink.connectionCreate();
			sql = "DELETE userrightscontext WHERE urc_id = ?";
			PreparedStatement ps = dbLink.getConnection().prepareStatement(sql);
			ps.setString(1, id);
			rowCount = ps.executeUpdate();
			ps.close();
			if (rowCount == 1) {
				message = "OK";
				userID = "";
				right = "";
				rightID = "";
				contextValue = "";
				contextAbstract = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "UserRightContext.delete(): \n " + "Sql     [" + sql
					+ "] \n "
					+ "Message [ERROR ocurred trying to delete this URC.]\n "
					+ "Exception [" + e.getMessage() + "]";

		} finally {
			if (dbLink != null) {
				dbLink.connectionClose();
			}
		}
	} // delete

	/**
	 * Always re-resolves rightID from the right name before writing, so the stored right follows
	 * the name.
	 */
	public void save() {
		JDBCObject dbLink = null;
		String sql = "";
		int rowCount = 0;
		try {
			dbLink = new JDBCObject();
			dbLink.connectionCreate();

			// Converting right name to rightID
			Right tempRight = new Right();
			tempRight.loadByName(right);
			rightID = tempRight.getId();

			PreparedStatement ps = null;
			// A null or blank id selects the insert path. After a successful insert, id holds the
			// new sequence value, so a second save updates the same row.
			if ((id == null) || (id.trim().equalsIgnoreCase(""))) {
				// Create new UserRightContext
				id = SequenceManager.getNextSequence("USERRIGHTSCONTEXT");
				// A "0" from SequenceManager means no value was issued; id is reset to empty so
				// that a later save tries the insert again.
				if (id.equals("0")) {
					id = "";
					throw new Exception("No USERRIGHTSCONTEXT sequence: " + SequenceManager.getMessage());
				}
				// Urc id, user id and right id are bound as parameters, while context value and
				// abstract go in as quoted literals through escapeSql.
				sql = "INSERT INTO userrightscontext ( urc_id, urc_userid, urc_rightid, "
						+ "urc_contextvalue, urc_contextabstract ) "
						+ "VALUES ( ?, ?, ?"
						+ ",  '" + escapeSql(contextValue) + "', "
						+ "'" + escapeSql(contextAbstract) + "' )";
				ps = dbLink.getConnection().prepareStatement(sql);
				ps.setString(1, id);
				ps.setString(2, userID);
				ps.setString(3, rightID);
			} else {
				// Update UserRightContext
				sql = "UPDATE userrightscontext "
						+ "SET urc_userid          = ?,  "
						+ "    urc_rightid         = ?,  "
						+ "    urc_contextvalue    = '" + escapeSql(contextValue) + "', "
						+ "    urc_contextabstract = '" + escapeSql(contextAbstract)
						+ "'  " + "WHERE urc_id = ?";
				ps = dbLink.getConnection().prepareStatement(sql);
				ps.setString(1, userID);
				ps.setString(2, rightID);
				ps.setString(3, id);
			}

			rowCount = ps.executeUpdate();
			ps.close();
			if (rowCount == 1) {
				message = "OK";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "UserRightContext.save(): \n " + "Sql     [" + sql
					+ "] \n "
					+ "Message [ERROR ocurred trying to save this URC.]\n "
					+ "Exception [" + e.getMessage() + "]";
		} finally {
			if (dbLink != null) {
				dbLink.connectionClose();
			}
		}
	}

	/**
	 * Reads the row by id, joined with rights so that the right name comes back along with its id.
	 * A context whose right id has no rights row counts as not found. When nothing matches, the
	 * fields keep their previous values; when several rows match, the last one read fills them.
	 */
	public void load(String id_) {
		JDBCObject dbLink = null;
		ResultSet rs = null;
		String sql = "";
		boolean recordsFound = false;
		try {
			dbLink = new JDBCObject();
			dbLink.connectionCreate();
			sql = "SELECT userrightscontext.*, rights.right_name "
					+ "FROM userrightscontext, rights "
					+ "WHERE rights.right_id = userrightscontext.urc_rightid "
					+ "AND   userrightscontext.urc_id = ?";
			PreparedStatement ps = dbLink.getConnection().prepareStatement(sql);
			ps.setString(1, id_);
			rs = ps.executeQuery();
			while (rs.next()) {
				recordsFound = true;
				id = parseValue(rs.getString("urc_id"));
				userID = parseValue(rs.getString("urc_userid"));
				right = parseValue(rs.getString("right_name"));
				rightID = parseValue(rs.getString("urc_rightid"));
				contextValue = parseValue(rs.getString("urc_contextvalue"));
				contextAbstract = parseValue(rs
						.getString("urc_contextabstract"));
			}
			if (recordsFound) {
				message = "OK";
			} else {
				message = "UserRightContext.load(): \n " + "Sql     [" + sql
						+ "] \n " + "Message [No URC with id (" + id_ + ").]";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "UserRightContext.load(): \n " + "Sql     [" + sql
					+ "] \n "
					+ "Message [ERROR ocurred trying to load this URC.]\n "
					+ "Exception [" + e.getMessage() + "]";
		} finally {
			if (dbLink != null) {
				dbLink.connectionClose();
			}
		}
	}

	// ---------------------------------------------------------------------
	// Private helper methods
	// ---------------------------------------------------------------------
	private String parseValue(String param_) {
		return (param_ == null ? "" : param_.trim());
	} // parseValue

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String escapeSql(String value_) {
		return (value_ == null ? null : value_.replace("'", "''"));
	} // escapeSql
}
