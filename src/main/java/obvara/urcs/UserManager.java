/*
 * Keeps an in-memory list of User objects filled from the users table by the load methods, each of
 * which builds a query and hands it to load. load empties the list first, so every call replaces
 * the previous contents. On failure, message holds the SQL and exception text, while the list
 * keeps any users read before the error. getUser and addUser search the list one entry at a time,
 * by id and by username respectively.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * Manages retrieval and manipulation of User objects.
 */
public final class UserManager {

	// ----------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------
	public UserManager() {
	}

	// ----------------------------------------------------------------------
	// User Manager class attributes
	// ----------------------------------------------------------------------
	private Vector<User> vUsers = new Vector<User>(2, 2);
	/**
	 * Empty after a successful load; this class never sets it to "OK".
	 */
	private String message = "";

	// ----------------------------------------------------------------------
	// Getter methods
	// ----------------------------------------------------------------------
	public String getMessage() {
		return message;
	}

	public Vector getUsers() {
		return vUsers;
	}

	/**
	 * Returns the first user whose id matches, ignoring case, or null when none does.
	 */
	public User getUser(String id_) {
		User retVal = null;
		User tempUser = null;
		for (int ii = 0; ii < vUsers.size(); ii++) {
			tempUser = vUsers.elementAt(ii);
			if (tempUser.getId().equalsIgnoreCase(id_)) {
				retVal = tempUser;
				break;
			}
		}
		return retVal;
	} // getUser

	// ----------------------------------------------------------------------
	// Helper methods
	// ----------------------------------------------------------------------
	public void addUser(User u_) {
		boolean newUser = true;
		User user = null;
		for (int ii = 0; ii < vUsers.size(); ii++) {
			user = vUsers.elementAt(ii);
			if (user.getUsername().equalsIgnoreCase(u_.getUsername())) {
				newUser = false;
				break;
			}
		}
		if (newUser) {
			vUsers.addElement(u_);
		}
	}

	public String toString() {
		StringBuffer temp = new StringBuffer();
		temp.append("\nUserManager * * * (" + vUsers.size() + ")"
				+ message.trim());
		for (int ii = 0; ii < vUsers.size(); ii++) {
			temp.append(vUsers.elementAt(ii).toString());
		}
		temp.append("\n   * * * * * * *");
		return temp.toString();
	}

	/**
	 * Empties only the list and leaves message unchanged.
	 */
	public void clear() {
		vUsers.removeAllElements();
	}

	// ----------------------------------------------------------------------
	// Load methods
	// ----------------------------------------------------------------------
	public void loadActiveWithRightContext(String rightName_, String context_) {
		Right right = new Right();
		right.loadByName(rightName_);

		String sql = "SELECT users.* "
				+ "FROM users, userrightscontext "
				+ "WHERE users.user_id = userrightscontext.urc_userid "
				+ "AND   userrightscontext.urc_rightid = "
				+ right.getId()
				+ " "
				+ "AND   userrightscontext.urc_contextvalue = '"
				+ escapeSql(context_) + "' " + "AND   users.user_activeind = 'Y' "
				+ "ORDER BY users.user_username";
		load(sql);
	} // loadActiveWithRightContext

	public void loadActive() {
		load("SELECT * FROM users WHERE user_activeind = 'Y' ORDER BY user_username");
	}

	public void loadNonActive() {
		load("SELECT * FROM users WHERE user_activeind = 'N' ORDER BY user_username");
	}

	public void loadAll() {
		load("SELECT * FROM users ORDER BY user_username");
	}

	private void load(String psql_) {
		clear();
		message = "";
		JDBCObject dbLink = null;
		ResultSet rs = null;
		User tempUser = null;

		try {
			dbLink = new JDBCObject();
			dbLink.connectionCreate();
			rs = dbLink.executeQuery(psql_);

			// Each row becomes a User through its five-argument constructor, so every user starts
			// with message "OK" without a separate query.
			while (rs.next()) {
				tempUser = new User(parseValue(rs.getString("user_id")),
						parseValue(rs.getString("user_username")),
						parseValue(rs.getString("user_activeind")), rs
								.getBytes("user_hashpassword"), rs
								.getBytes("user_salt"));
				vUsers.addElement(tempUser);
			}

		} catch (Exception ne) {
			ne.printStackTrace();
			message = "UserManager.load(): \n Sql     [" + psql_ + "] \n "
					+ "Exception [" + ne.getMessage() + "]";
		} finally {
			if (dbLink != null) {
				dbLink.connectionClose();
			}
		}
	} // load

	private String parseValue(String param_) {
		return (param_ == null ? "" : param_.trim());
	} // parseValue

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String escapeSql(String value_) {
		return (value_ == null ? null : value_.replace("'", "''"));
	} // escapeSql
} // class UserManager
