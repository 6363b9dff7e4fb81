/*
 * Writes one audit row into SYSLOGS per call. log binds the current timestamp and twelve text
 * values to a positional INSERT, opening the JDBCObject connection before it and closing it
 * afterwards. logDocument maps document fields onto that fixed slot layout. Failures are not
 * thrown; they set status and error, which callers read afterwards through getStatus and getError.
 * A later successful call does not reset them.
 */
package obvara.log;

import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class is made for inserting data into table SYSLOGS
 *  
 */
public class Logger
{
	public final static int STATUS_OK = 0;

	public final static int STATUS_ERROR = 1;

	private int status = Logger.STATUS_OK;

	private String error = "";

	JDBCObject jdbcObj = null;

	public Logger()
	{
		this.jdbcObj = new JDBCObject();
	}

	/**
	 * method insert log informations into table SYSLOGS structure of SYSLOGS:
	 * timestamp, action1 - action12
	 */
	public void log(
		String action1,
		String action2,
		String action3,
		String action4,
		String action5,
		String action6,
		String action7,
		String action8,
		String action9,
		String action10,
		String action11,
		String action12)
	{
		StringBuffer sbSQLString	= new StringBuffer();

		sbSQLString.append("INSERT INTO SYSLOGS ");
		// There are thirteen placeholders and no column list, so the values must follow the
		// table's column order: timestamp first, then action1 to action12.
		sbSQLString.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		try
		{
			this.jdbcObj.connectionCreate();
			PreparedStatement pstmt =
				this.jdbcObj.getConnection(
				).prepareStatement(
					sbSQLString.toString());
			pstmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));

			pstmt.setString(2, action1);
			pstmt.setString(3, action2);
			pstmt.setString(4, action3);
			pstmt.setString(5, action4);
			pstmt.setString(6, action5);
			pstmt.setString(7, action6);
			pstmt.setString(8, action7);
			pstmt.setString(9, action8);
			pstmt.setString(10, action9);
			pstmt.setString(11, action10);
			pstmt.setString(12, action11);
			pstmt.setString(13, action12);
			pstmt.execute();
		}
		catch (SQLException sqle)
		{
			this.status = Logger.STATUS_ERROR;
			this.error = sqle.toString();
		}
		finally
		{
			// Runs after success and after SQLException alike, so the connection opened above is
			// released either way.
			if (this.jdbcObj != null)
				this.jdbcObj.connectionClose();
		}

	}

	/**
	 * logging of document changings :
	 *  
	 */
	public void logDocument(
		String documentId,
		String folderId,
		String edmId,
		String userName,
		String modifyId,
		String comment)
	{
		// documentId through modifyId fill action1 to action5 and comment goes to action11; every
		// other slot gets an empty string.
		this.log(
			documentId,
			folderId,
			edmId,
			userName,
			modifyId,
			"",
			"",
			"",
			"",
			"",
			comment,
			"");
	}

	public int getStatus()
	{
		return this.status;
	}

	public String getError()
	{
		return this.error;
	}

}
