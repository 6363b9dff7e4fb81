/*
 * Loads level_values rows into LevelValue objects: the constructor finds one value by its text,
 * and load lists the values of one level under one parent. Each query opens its own JDBCObject
 * connection, closes it in finally and records the outcome in message instead of throwing. The
 * list and the single value are separate fields, so the constructor fills only levelValue and load
 * fills only vLevelValues.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public final class LevelValueManager {
	private Vector		vLevelValues 	= new Vector( 2, 2 );
	/**
	 * Set by loadTopLevel; stays null when no row has the given value.
	 */
	private LevelValue	levelValue		= null;
	private String 		message 		= "";

	public LevelValueManager( String levelValue ) {
		this.loadTopLevel( levelValue );
	}

	public Vector 		getLevelValues() {		return vLevelValues;	}
	public LevelValue 	getLevelValue() {		return levelValue;		}
	public String 		getMessage() {			return message;			}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nLevelValueManager * * * (" + vLevelValues.size() + ")" + message.trim() );
		for ( int i = 0; i < vLevelValues.size(); i++ ) {
			sb.append( vLevelValues.elementAt( i ).toString() );
		}
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	public void clear() {
		vLevelValues.removeAllElements();
	}

	// Prepares the statement on the given connection and binds the values in order.
	private static PreparedStatement prepare( JDBCObject jdbo, String sql, String[] values ) throws Exception {
		PreparedStatement ps = jdbo.getConnection().prepareStatement( sql );
		// JDBC parameters are 1-based, hence i + 1.
		for ( int i = 0; i < values.length; i++ )
			ps.setString( i + 1, values[i] );
		return ps;
	}

	public void load( String levelId, String parentId ) {
		// Clearing first means a failed query leaves an empty list rather than the values from the
		// previous call.
		this.clear();

		JDBCObject jdboLevel = null;
		String sql = "";
		LevelValue levelValue = null;
		ResultSet rsLevels = null;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			sql = "SELECT * FROM level_values WHERE lv_level_id     = ? " +
																"AND   lv_parent_lv_id = ? " +
																"ORDER BY lv_level_value";
			rsLevels = prepare( jdboLevel, sql, new String[] { levelId, parentId } ).executeQuery();

			while ( rsLevels.next() ) {
				levelValue = new LevelValue( rsLevels.getString( "lv_id" ),
													rsLevels.getString( "lv_level_id" ),
													rsLevels.getString( "lv_level_value" ),
													rsLevels.getString( "lv_parent_lv_id" ) );
				vLevelValues.addElement( levelValue );
			}
			// A result set from a PreparedStatement query is not null, so an empty list also
			// reports OK; only a thrown exception yields a different message.
			if ( rsLevels != null )
				message = "OK";
			else
				message = "LevelValueManager.load(" + levelId + ", " + parentId + "): \n " +
								 					   	"Sql     ["+ sql + "] \n " +
								 						"Message [ERROR ocurred trying to load level values.]";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}

	private void loadTopLevel( String value ) {
		JDBCObject jdboLevel = null;
		String sql = "";
		ResultSet rsLevels = null;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			// The value is quoted into the SQL text, with single quotes doubled, rather than bound
			// as a parameter.
			sql = "SELECT * FROM level_values WHERE lv_level_value = '" + String.valueOf( value ).replace( "'", "''" ) + "'";
			rsLevels = jdboLevel.executeQuery( sql );

			// Each row replaces the previous one, so with several matches levelValue holds the
			// last row read.
			while ( rsLevels.next() ) {
				levelValue = new LevelValue( rsLevels.getString( "lv_id" ),
													rsLevels.getString( "lv_level_id" ),
													rsLevels.getString( "lv_level_value" ),
													rsLevels.getString( "lv_parent_lv_id" ) );
			}
			if ( rsLevels != null )
				message = "OK";
			else
				message = "LevelValueManager.loadTopLevel(" + value + "): \n " +
										"Sql     ["+ sql + "] \n " +
										"Message [ERROR ocurred trying to load top level value.]";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}
}
