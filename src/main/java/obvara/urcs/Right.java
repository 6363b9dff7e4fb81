/*
 * Maps one row of the rights table to fields and reads, saves and deletes it. Each database method
 * opens its own JDBCObject connection, closes it in finally and records its outcome in message
 * instead of throwing. message is not reset at the start of save or delete, so a call whose row
 * count is not one leaves the previous message in place. loadById binds the id as a parameter,
 * while loadByName and delete quote the value into the SQL through escape.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public final class Right {
	private String  id 			= "";
	private String  name 		= "";
	private String 	code 		= "";
	private String 	type 		= "";
	private String 	active 		= "";

	private String 	message 	= "";

	/**
	 * Every field starts blank, so save on a new object takes the insert branch.
	 */
	public Right() {
		this( "","", "", "", "" );
	}
	public Right( 	String id,
					String name,
					String code,
					String type,
					String active ) {
		this.id     = id;
		this.name   = name;
		this.code   = code;
		this.type   = type;
		this.active = active;
	}

	public String getId() {					return id;		}
	public String getName() {				return name;	}
	public void   setName( String name ) {	this.name = name;	}
	public String getCode() { 				return code;	}
	public void   setCode( String code ) {	this.code = code;	}
	public String getType() {				return type;	}
	public void   setType( String type ) {	this.type = type;	}
	public String getActive() {				return active;	}
	public void   setActive( String active ) {	this.active = active;	}

	public String getMessage() {			return message;	}

	// Doubles single quotes so the value can be placed inside an SQL string literal.
	private static String escape( String value ) {
		// String.valueOf turns null into the text null instead of throwing.
		return String.valueOf( value ).replace( "'", "''" );
	}

	// Prepares the statement on the given connection and binds the values in order.
	private static PreparedStatement prepare( JDBCObject jdbo, String sql, String[] values ) throws Exception {
		// JDBC parameters are 1-based, hence i + 1; an empty array lets literal SQL use the same
		// path.
		PreparedStatement ps = jdbo.getConnection().prepareStatement( sql );
		for ( int i = 0; i < values.length; i++ )
			ps.setString( i + 1, values[i] );
		return ps;
	}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nRight * * *" );
		sb.append( "\n   Id      : " + id );
		sb.append( "\n   Name    : " + name );
		sb.append( "\n   Code    : " + code );
		sb.append( "\n   Type    : " + type );
		sb.append( "\n   Active  : " + active );
		sb.append( "\n   Message : " + message );
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	public void delete() {
		JDBCObject jdboRight = null;
		String sql = "";
		int result = 0;

		try {
			jdboRight = new JDBCObject();
			jdboRight.connectionCreate();

			// The escaped id is placed inside a quoted literal and run through
			// JDBCObject.executeUpdate rather than a prepared statement.
			sql = "DELETE FROM rights " +
					  		"WHERE right_id = '" + escape( id ) + "'";
			result = jdboRight.executeUpdate( sql );

			// Only a single deleted row clears the fields; zero rows leave both the fields and
			// message unchanged.
			if ( result == 1 ) {
				message 	= "OK";

				id 			= "";
				type 		= "";
				name		= "";
				code 		= "";
				active 		= "";
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			message = "Right.delete(): \n" +
					 		" Sql     [" + sql + "] \n" +
					 		" Message [ERROR ocurred trying to delete a right.] \n" +
					 		"Exception [" + e.getMessage() + "]";

		} finally {
			if ( jdboRight != null )
				jdboRight.connectionClose();
		}

	}

	public void save() {
		JDBCObject jdboRight = null;

		String sql = "";
		int result = 0;

		try {
			jdboRight = new JDBCObject();
			jdboRight.connectionCreate();

			String[] values = null;

			// Insert or update?
			if ( id.trim().length() <= 0 ) {
				// The id is taken from the RIGHTS sequence before the insert and stays on the
				// object even if the insert then fails.
				id = SequenceManager.getNextSequence( "RIGHTS" );
				if ( id.equals( "0" ) ) {
					// A "0" marks a missing sequence; resetting id keeps the next save on the
					// insert branch.
					id = "";
					throw new Exception( "No RIGHTS sequence: " + SequenceManager.getMessage() );
				}
				sql = "INSERT INTO rights " +
							"( right_id, right_type, right_name, right_code, right_activeInd ) " +
						"VALUES " +
							"( ?, ?, ?, ?, ? )";
				values = new String[] { id, type, name, code, active };
			} else {
				sql = "UPDATE rights " +
						  		"SET right_type      = ?, " +
						  		"right_name      = ?, " +
						  		"right_code      = ?, " +
						  		"right_activeind = ? " +
						  		"WHERE      right_id = ?";
				// The bind order matches the placeholders, with id last for the WHERE clause.
				values = new String[] { type, name, code, active, id };
			}

			result = prepare( jdboRight, sql, values ).executeUpdate();

			if ( result == 1 )
				message = "OK";

		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();

			// This formatted text replaces the plain exception message set just above.
			message = "Right.save(): \n" +
						" Sql     [" + sql + "] \n" +
						" Message [ERROR ocurred trying to save a right.] \n" +
						"Exception [" + e.getMessage() + "]";
		} finally {
			if ( jdboRight != null )
				jdboRight.connectionClose();
		}
	}

	public void loadById( String id ) {
		this.load( "SELECT * FROM rights WHERE right_id = ?", new String[] { id } );
	}

	public void loadByName( String name ) {
		this.load( "SELECT * FROM rights WHERE right_name = '" + escape( name ) + "'" );
	}

	private void load( String sql ) {
		this.load( sql, new String[0] );
	}

	private void load( String sql, String[] values ) {
		JDBCObject jdboRight = null;
		ResultSet rsRight = null;

		try {
			jdboRight = new JDBCObject();
			jdboRight.connectionCreate();

			rsRight = prepare( jdboRight, sql, values ).executeQuery();

			// Every row is read and the last one wins, so loading by a name shared by several
			// rights keeps the final row.
			while ( rsRight != null && rsRight.next() ) {
				id     	= rsRight.getString( "right_id" );
				name   	= rsRight.getString( "right_name" );
				code   	= rsRight.getString( "right_code" );
				type   	= rsRight.getString( "right_type" );
				active 	= rsRight.getString( "right_activeind" );
			}
			// With no matching row the fields keep their old values, yet message becomes OK.
			if ( rsRight != null )
				message = "OK";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = "Right.loadByName(): \n" +
			 	  		" Sql     [" + sql + "] \n" +
			 	  		" Message [ERROR ocurred trying to load a right.]\n" +
			 	  		" Exception [" + e.getMessage() + "]";
		} finally {
			if ( jdboRight != null )
				jdboRight.connectionClose();
		}
	}
}
