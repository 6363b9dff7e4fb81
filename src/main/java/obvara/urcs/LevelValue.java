/*
 * Holds one row of level_values and links it to its child rows through lv_parent_lv_id, which
 * forms a tree. Each database method opens its own JDBCObject connection and closes it in finally,
 * except loadChildren, which passes one connection down the recursion. Results go into message
 * rather than being thrown: OK on success, otherwise a text with the SQL or the exception message.
 * delete removes only the children held in vChildren at that moment, so loadChildren must run
 * first for the whole subtree to go.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public final class LevelValue {
	private String	id 					= "";
	private String	levelID 			= "";
	private String	levelValue 			= "";
	private String	parentID 			= "";
	private String	message 			= "";
	/**
	 * Child values filled by loadChildren, cleared by save and rebuilt on each loadChildren call.
	 */
	private Vector	vChildren 			= new Vector( 2, 2 );

	public LevelValue() {}

	public LevelValue( 	String id,
										String levelID,
										String levelValue,
										String parentID ) {
		this.id 		= id;
		this.levelID 	= levelID;
		this.levelValue = levelValue;
		this.parentID 	= parentID;
	}

	public String getId() {					return id;				}
	public String getLevelValue() {			return levelValue;		}
	public String getLevelID() {			return levelID;			}
	public String getParentID() {			return parentID;		}

	public String getMessage() {			return message;			}
	public Vector getChildren() {			return vChildren;		}

	public void setLevelValue( String levelValue ) {		this.levelValue = levelValue;		}
	public void setLevelID( String levelID ) {				this.levelID = levelID;				}
	public void setParentID( String parentID ) {			this.parentID = parentID;			}

	// Doubles single quotes so the value can be placed inside an SQL string literal.
	private static String escape( String value ) {
		// String.valueOf turns null into the text null instead of throwing.
		return String.valueOf( value ).replace( "'", "''" );
	}

	// Prepares the statement on the given connection and binds the values in order.
	private static PreparedStatement prepare( JDBCObject jdbo, String sql, String[] values ) throws Exception {
		// JDBC parameters are 1-based, hence i + 1; an empty array binds nothing, which lets fixed
		// SQL go through the same path.
		PreparedStatement ps = jdbo.getConnection().prepareStatement( sql );
		for ( int i = 0; i < values.length; i++ )
			ps.setString( i + 1, values[i] );
		return ps;
	}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nLevelValue * * *" );

		sb.append( "\n   ID          : " + id );
		sb.append( "\n   Level ID    : " + levelID );
		sb.append( "\n   Level Value : " + levelValue );
		sb.append( "\n   Parent ID   : " + parentID );

		sb.append( "\n   Message     : " + message );
		sb.append( "\n   Children    : " + vChildren.size() );
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	public void save() {
		// Saving drops the loaded children, so a later delete removes only this row unless
		// loadChildren is called again.
		vChildren.removeAllElements();

		JDBCObject jdboLevel = null;
		String sql = "";
		int result = 0;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			String[] values = null;

			// Insert or update?
			if ( id.trim().length() <= 0 ) {
				// A blank id means a new row. The id drawn from the LEVEL_VALUES sequence is kept
				// only once the insert succeeds, so after a failed insert the next save inserts again.
				String newId = SequenceManager.getNextSequence( "LEVEL_VALUES" );
				// A "0" from the sequence lookup is treated as failure; the exception lands in the
				// catch below and sets message.
				if ( newId.equals( "0" ) ) throw new Exception( "No LEVEL_VALUES sequence: " + SequenceManager.getMessage() );
				sql = "INSERT INTO level_values ( lv_id, lv_level_id, lv_level_value, lv_parent_lv_id ) " +
										"VALUES ( ?, ?, ?, ? )";
				values = new String[] { newId, levelID, levelValue, parentID };
			} else {
				sql = "UPDATE level_values " +
					  		"SET lv_level_id = ?, " +
					  		"lv_level_value = ?, " +
					  		"lv_parent_lv_id = ? " +
					  		"WHERE lv_id = ?";
				values = new String[] { levelID, levelValue, parentID, id };
			}

			// Bind order follows the placeholders: for an update, id goes last to fill the WHERE
			// clause.
			result = prepare( jdboLevel, sql, values ).executeUpdate();
			if ( id.trim().length() <= 0 ) id = values[0];

			// Any count other than one, such as zero when no row has this id, leaves an error text
			// in message.
			if ( result == 1 )
				message = "OK";
			else
				message = "LevelValue.save(): \n" +
					 			" Sql     [" + sql + "] \n" +
					 			" Message [ERROR ocurred trying to save a level value.]";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}

	public void delete() {
		// Children are deleted first, depth-first, each on its own connection; a child failure
		// only sets that child's message and the loop goes on.
		LevelValue levelValue = null;

		// Delete all children.
		for ( int i = 0; i < vChildren.size(); i++ ) {
			levelValue = (LevelValue) vChildren.elementAt( i );
			levelValue.delete();
		}

		JDBCObject jdboLevel = null;
		String sql = "";
		int result = 0;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			sql = "DELETE FROM level_values WHERE lv_id = ?";
			result = prepare( jdboLevel, sql, new String[] { id } ).executeUpdate();

			// The whole tree is deleted. Now we should get rid of ourselves as well.
			if ( result == 1 ) {
				message 		= "OK";

				// With id blank again, a later save on this object inserts a new row.
				id 			= "";
				levelID 	= "";
				this.levelValue 	= "";
				parentID 	= "";
			} else {
				message = "LevelValue.delete(): \n" +
					 			" Sql     [" + sql + "] \n" +
					 			" Message [ERROR ocurred trying to delete this level value.]";
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}

	// Recursion depth of loadChildren; the shared connection is closed once back at the top level.
	private static int depth = -1;

	public void loadChildren() {
		this.loadChildren( null );
	}

	private void loadChildren( JDBCObject jdboLevel ) {
		vChildren.removeAllElements();

		LevelValue levelValue = null;

		String sql = "";
		ResultSet rsLevel = null;

		try {
			// The counter is raised before any work, so nested calls never see -1 and leave
			// the connection open. For example, the top call goes from -1 to 0, a child goes
			// from 0 to 1 and back, and only the top returns to -1.
			depth++;
			if ( id.trim().length() > 0 ) {
				if ( jdboLevel == null ) {
					jdboLevel = new JDBCObject();
					jdboLevel.connectionCreate();
				}

				sql = "SELECT * FROM level_values WHERE lv_parent_lv_id = ? " +
					  	"ORDER BY lv_level_value";
				rsLevel = prepare( jdboLevel, sql, new String[] { id } ).executeQuery();

				while ( rsLevel.next() ) {
					levelValue = new LevelValue( 	rsLevel.getString( "lv_id" ),
																							rsLevel.getString( "lv_level_id" ),
																							rsLevel.getString( "lv_level_value" ),
																							rsLevel.getString( "lv_parent_lv_id" ) );
					// The child reuses this connection, and its own depth check keeps it from
					// closing it.
					levelValue.loadChildren( jdboLevel );
					vChildren.addElement( levelValue );
				}
				// Closing the statement releases its result set while the connection stays open
				// for the caller.
				rsLevel.getStatement().close();
			}
			depth--;
			// A blank id skips the query and still reports OK with an empty child list.
			message = "OK";
		} catch ( Exception e ) {
			// The catch lowers the counter too, so a failure at any level still lets the top call
			// reach -1 and close the connection.
			depth--;
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null && depth == -1 )
				jdboLevel.connectionClose();
		}
	}

	public void loadById( String id ) {
		this.load( "SELECT * FROM level_values WHERE lv_id = ?", new String[] { id } );
	}

	public void loadByValue( String value ) {
		// The value is quoted into the SQL text instead of bound, and load runs it with no
		// parameters.
		this.load( "SELECT * FROM level_values WHERE lv_level_value = '" + escape( value ) + "'" );
	}

	private void load( String sql ) {
		this.load( sql, new String[0] );
	}

	private void load( String sql, String[] values ) {
		JDBCObject jdboLevel = null;
		ResultSet rsLevel = null;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			rsLevel = prepare( jdboLevel, sql, values ).executeQuery();

			// Only the first row is read; with no row the fields keep their old values and message
			// is still OK.
			if ( rsLevel.next() ) {
				id         	= rsLevel.getString( "lv_id" );
				levelID    	= rsLevel.getString( "lv_level_id" );
				levelValue 	= rsLevel.getString( "lv_level_value" );
				parentID   	= rsLevel.getString( "lv_parent_lv_id" );
			}
			message = "OK";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}
}
