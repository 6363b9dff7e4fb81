/*
 * Holds one row of the users table in its fields, plus a message string. Each operation sets the
 * message to "OK" on success or to an error text, and callers read it through getMessage instead
 * of catching exceptions. readByID and readByUsername both go through select, which overwrites the
 * fields from the row found. validate reads by username and then checks the active flag and the
 * salted hash. insert and update both go through change, which writes the row and then re-reads it
 * by id. delete removes the user's right contexts before the user row.
 */
package obvara.urcs;

import obvara.crypto.LoginW32Dll;
import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * User table representation.
 */
public final class User {

	// ----------------------------------------------------------------------
	// constructors
	// ----------------------------------------------------------------------
	public User() {
	}

	/**
	 * Builds a user from column values that are already loaded, as UserManager.load does, and
	 * marks it "OK" without touching the database; the byte arrays are stored as given.
	 */
	public User(String id_, String username_, String activeind_,
			byte[] password_, byte[] salt_) {
		id = id_;
		username = username_;
		activeInd = activeind_;
		passwordHash = password_;
		passwordSalt = salt_;
		message = "OK";
	}

	// ----------------------------------------------------------------------
	// User class attributes
	// ----------------------------------------------------------------------
	private byte[] passwordHash = new byte[0];
	/**
	 * Hash and salt start as empty arrays, but clear and a row with NULL columns set them to null,
	 * which validate reports as a password that has not been activated.
	 */
	private byte[] passwordSalt = new byte[0];
	/**
	 * Result of the last operation: "OK" on success, otherwise an error text; it is empty for a
	 * new instance.
	 */
	private String message = "";
	private String id = "";
	private String username = "";
	/**
	 * Defaults to "Y" for a new instance, but clear sets it to empty, which validate treats as
	 * inactive just like "N".
	 */
	private String activeInd = "Y";

	// ----------------------------------------------------------------------
	// Getter methods
	// ----------------------------------------------------------------------
	public String getMessage() {
		return message;
	}

	public String getUsername() {
		return username;
	}

	public byte[] getPasswordHash() {
		return passwordHash;
	}

	public byte[] getPasswordSalt() {
		return passwordSalt;
	}

	public String getId() {
		return id;
	}

	public String getActiveInd() {
		return activeInd;
	}

	// ----------------------------------------------------------------------
	// toString and validate
	// ----------------------------------------------------------------------
	public String toString() {
		// convertBytes casts each byte to a char, so hash and salt print as raw characters, not as
		// hex.
		StringBuffer temp = new StringBuffer();
		temp.append("\nUser * * *");
		temp.append("\n   Id            : " + id);
		temp.append("\n   Username      : " + username);
		temp.append("\n   Password Hash : " + convertBytes(passwordHash));
		temp.append("\n   Password Salt : " + convertBytes(passwordSalt));
		temp.append("\n   Active Ind    : " + activeInd);
		temp.append("\n   Message       : " + message);
		temp.append("\n   * * * * * * *");
		return temp.toString();
	} // toString

	/**
	 * Returns true only when the username lookup succeeded, the user is neither "N" nor blank, and
	 * the password matches the stored salt and hash; each failure path sets message to say why.
	 * The read replaces all fields, so afterwards the instance holds the looked-up user even when
	 * validation fails.
	 */
	public boolean validate(String username, String password) {
		boolean retVal = false;
		readByUsername(username);
		// select sets "OK" only for a found row with a non-empty username, so for a missing user
		// message keeps the not-found text and false is returned.
		if (message.trim().equalsIgnoreCase("OK")) {
			retVal = true;
			if (activeInd.equalsIgnoreCase("N") || activeInd.length() <= 0) {
				message = "User is NOT active.";
				retVal = false;
			} else {
				// Passwords are stored as salted hashes
				if (passwordHash != null && passwordSalt != null) {
					if (!LoginW32Dll.compPwdHash(password, passwordSalt,
							passwordHash)) {
						message = "Username and/or Password provided is incorrect.";
						retVal = false;
					}
				} else {
					message = "Password is null and has not been activated. Please contact your system administrator.";
					retVal = false;
				}
			}
		}
		return retVal;
	} // validate

	// ----------------------------------------------------------------------
	// Read, delete, insert and update methods.
	// ----------------------------------------------------------------------
	public void readByID(String id_) {
		String sql = "SELECT * FROM users WHERE user_id = ?";
		select(sql, id_);
	} // readByID

	public void readByUsername(String username_) {
		String sql = "SELECT * FROM users WHERE user_username = ?";
		select(sql, username_);
	} // readByUsername

	/**
	 * Runs the query with one bound string parameter and copies the result into the fields. If
	 * several rows match, each one clears and overwrites the fields, so the last row wins. The
	 * connection is closed in finally whether or not the query failed. On an exception, message
	 * holds the exception text and the fields keep whatever state they had reached.
	 */
	private void select(String psql, String param_) {
		JDBCObject dbLink = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		boolean recordsFound = false;
		try {
			dbLink = new JDBCObject();
			dbLink.connectionCreate();
			ps = dbLink.getConnection().prepareStatement(psql);
			ps.setString(1, param_);
			rs = ps.executeQuery();
			while (rs != null && rs.next()) {
				recordsFound = true;
				// Clearing per row also resets message, so a row's outcome never inherits text
				// from an earlier read.
				clear();
				id = parseValue(rs.getString("user_id"));
				username = parseValue(rs.getString("user_username"));
				activeInd = parseValue(rs.getString("user_activeind"));
				passwordHash = rs.getBytes("user_hashpassword");
				passwordSalt = rs.getBytes("user_salt");
				// A row with a blank username is reported as an error rather than as a found user.
				if (username.length() > 0) {
					message = "OK";
				} else {
					message = "User.select(): \n Sql     [" + psql + "] \n "
							+ "Message [ERROR ocurred trying to read an user.]";

				}
			}
			if (!recordsFound) {
				clear();
				// The same text is set when readByID finds nothing, even though that lookup is by
				// id.
				message = "User with this username does not exist.";
			}
		} catch (Exception ne) {
			ne.printStackTrace();
			message = ne.getMessage();
		} finally {
			if (dbLink != null) {
				dbLink.connectionClose();
			}
		}
	} // select

	/**
	 * Deletes the user's right contexts first and stops unless that step reports "OK". The user
	 * delete uses connectionCreate(false), and executeCommit is called only when exactly one row
	 * was deleted; for zero or several rows, message holds the SQL and error text instead.
	 */
	public void delete(String id_) {

		JDBCObject dbLink = null;
		String psql = "";
		int rowCount = 0;
		try {
			// Delete the user's right contexts
			UserRightContextManager urcManager = new UserRightContextManager(
					id_);
			urcManager.load();
			urcManager.delete();
			// The manager's message becomes this user's message, so a failure in deleting contexts
			// is what the caller sees.
			message = urcManager.getMessage();
			if (message.trim().equalsIgnoreCase("OK")) {
				// Delete User from Users table.
				psql = "DELETE FROM users WHERE user_id = ?";
				dbLink = new JDBCObject();
				dbLink.connectionCreate(false);
				PreparedStatement ps = dbLink.getConnection().prepareStatement(psql);
				ps.setString(1, id_);
				rowCount = ps.executeUpdate();
				ps.close();
				if (rowCount == 1) {
					clear();
					message = "OK";
					dbLink.executeCommit();
				} else {
					message = "User.delete(): \n Sql     [" + psql + "] \n "
							+ "Message [ERROR ocurred trying to delete this user.]";
				}
			}
		} catch (Exception ne) {
			ne.printStackTrace();
			message = ne.getMessage();
		} finally {
			if (dbLink != null)
				dbLink.connectionClose();
		}
	} // delete

	/**
	 * The lookup by username doubles as a duplicate check: select clears id when no row is found,
	 * so an empty id means the name is free. A new id is then drawn from the USERS sequence and
	 * passed to change, which rejects the value "0".
	 */
	public void insert(String username_, String actInd_, String password_) {
		readByUsername(username_);
		if (id.trim().length() == 0) {
			change("I", SequenceManager.getNextSequence("USERS"), username_,
					actInd_, password_);
		} else {
			message = "A user with the username \"" + username_
					+ "\" already exists !";
		}
	} // insert

	/**
	 * Works on the user already loaded into this instance and keeps its id and username, so
	 * readByID or readByUsername must run first. A null or empty password leaves the stored hash
	 * and salt as they are and changes only the active flag.
	 */
	public void update(String actInd_, String password_) {
		if (id != null && id.length() > 0) {
			change("U", id, username, actInd_, password_);
		} else {
			clear();
			message = "WARNING - Cannot update! User ID is null/empty.";
		}
	} // update

	/**
	 * Writes the row for command "I" as an insert and for anything else as an update. A non-empty
	 * password is hashed by LoginW32Dll.generateSaltAndHash, whose vector holds the hash at index
	 * 0 and the salt at index 1. Fields are cleared before the write. After exactly one affected
	 * row, the change is committed and the row re-read by id; on any other count, message holds
	 * the SQL and the fields stay cleared.
	 */
	@SuppressWarnings( {"unused", "deprecation"})
	private void change(String command_, String id_, String username_,
			String actInd_, String password_) {
		JDBCObject dbLink = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		String psql = "";
		String errorMsg = "";
		byte[] pwdHash = null;
		byte[] pwdSalt = null;
		int rowCnt = 0;

		try {
			// For an insert without a password, pwdHash and pwdSalt stay null, so the row gets
			// NULL hash and salt, which validate later reports as not activated.
			if (password_ != null && password_.length() > 0) {
				Vector<byte[]> hashAndSaltVector = LoginW32Dll
						.generateSaltAndHash(password_);
				pwdHash = hashAndSaltVector.elementAt(0);
				pwdSalt = hashAndSaltVector.elementAt(1);
			}
			dbLink = new JDBCObject();
			dbLink.connectionCreate();
			clear();
			if (command_.equalsIgnoreCase("I")) {
				// SequenceManager returns "0" when it issued no value, so this case fails before
				// any SQL runs.
				if (id_.equals("0")) {
					throw new Exception("No USERS sequence: " + SequenceManager.getMessage());
				}
				// Hash and salt are bound as parameters, while username and active flag go in as
				// quoted literals through escapeSql.
				psql = "INSERT INTO users ( user_id, user_username, user_hashpassword, "
						+ "user_salt, user_activeind ) VALUES ( " + id_ + ", '"
						+ escapeSql(username_) + "', " + "?" + ",  " + "?" + ", '"
						+ escapeSql(actInd_) + "' )";
				ps = dbLink.getConnection().prepareStatement(psql);
				ps.setBytes(1, pwdHash);
				ps.setBytes(2, pwdSalt);
				rowCnt = ps.executeUpdate();
				ps.close();
			} else {
				// Update
				if (pwdHash != null && pwdSalt != null) {
					psql = "UPDATE users SET user_hashpassword = ?, "
							+ "user_salt         = ?, " + "user_activeind    = '"
							+ escapeSql(actInd_) + "' " + "WHERE  " + "user_id = "
							+ id_;
					ps = dbLink.getConnection().prepareStatement(psql);
					ps.setBytes(1, pwdHash);
					ps.setBytes(2, pwdSalt);
					rowCnt = ps.executeUpdate();
					ps.close();
				}
				// Update ONLY 'activeINd'
				else {
					// Without a new password only the active flag changes, and this path runs the
					// plain SQL string through dbLink.executeUpdate.
					psql = "UPDATE users SET user_activeind = '" + escapeSql(actInd_)
							+ "' " + "WHERE  " + "user_id = " + id_;
					rowCnt = dbLink.executeUpdate(psql);
				}
			}
			if (rowCnt == 1) {
				message = "OK";
				dbLink.executeCommit();
				// readByID overwrites message, so the final message is select's result rather than
				// the "OK" set above.
				readByID(id_);
			} else {
				message = "User.update (" + command_ + "): \n " + "Sql     ["
						+ psql + "] \n "
						+ "Message [ERROR ocurred trying to update a user.]";
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if (dbLink != null)
				dbLink.connectionClose();
		}
	} // change

	// ----------------------------------------------------------------------
	// Private helper methods...
	// ----------------------------------------------------------------------
	@SuppressWarnings("unused")
	private boolean passwordCompare(String pwd) {
		return LoginW32Dll.compPwdHash(pwd, passwordSalt, passwordHash);
	} // passwordCompare

	@SuppressWarnings("unused")
	private void passwordHash(String pwd) {
		Vector<byte[]> hashAndSaltVector = LoginW32Dll
				.generateSaltAndHash(pwd);
		passwordHash = hashAndSaltVector.elementAt(0);
		passwordSalt = hashAndSaltVector.elementAt(1);
	} // passwordHash

	/**
	 * Turns NULL columns into empty strings and trims padding, so callers can use length and
	 * equals checks without null tests.
	 */
	private String parseValue(String param_) {
		return (param_ == null ? "" : param_.trim());
	} // parseValue

	// Doubles single quotes so the value is safe inside a quoted SQL literal
	private static String escapeSql(String value_) {
		return (value_ == null ? null : value_.replace("'", "''"));
	} // escapeSql

	/**
	 * Resets every field, including message; hash and salt become null, not empty arrays.
	 */
	private void clear() {
		id = "";
		username = "";
		activeInd = "";
		passwordHash = null;
		passwordSalt = null;
		message = "";
	} // clear

	/**
	 * Returns an empty string for null. Because each byte is cast to a char, negative bytes become
	 * chars in the range 0xFF80 to 0xFFFF.
	 */
	private String convertBytes(byte[] bytes_) {
		StringBuffer retVal = new StringBuffer();
		if (bytes_ != null) {
			for (int ii = 0; ii < bytes_.length; ii++) {
				retVal.append((char) bytes_[ii]);
			}
		}
		return retVal.toString();
	} // convertBytes()
} // class User
