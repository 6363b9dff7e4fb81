/*
 * Loads every row of the levels table into an in-memory list of Level objects, sorted by level
 * name, and looks levels up by id. loadAll replaces the list on each call and records its outcome
 * in message, so callers run loadAll before find and check getMessage afterwards.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public final class LevelManager {
	private Vector	vLevels = new Vector( 2, 2 );
	private String	message = "";

	public Vector getLevels() {
		return vLevels;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nLevelManager * * * (" + vLevels.size() + ") " + message.trim() );
		for ( int i = 0; i < vLevels.size(); i++ ) {
			sb.append( vLevels.elementAt( i ).toString() );
		}
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	/**
	 * Scans the list in order and returns the first level whose id matches ignoring case, or null
	 * when none matches or the list is empty.
	 */
	public Level find( String levelId ) {
		Level level = null;
		Level levelAux = null;

		for ( int i = 0; i < vLevels.size(); i++ ) {
			levelAux = (Level) vLevels.elementAt( i );
			if ( levelAux.getId().equalsIgnoreCase( levelId ) ) {
				level = levelAux;
				break;
			}
		}

		return level;
	}

	public void loadAll() {
		message = "";
		vLevels.removeAllElements();

		JDBCObject jdboLevel = null;
		String sql = "";
		ResultSet rsLevels = null;
		Level level = null;

		try {
			jdboLevel = new JDBCObject();
			jdboLevel.connectionCreate();

			sql = "SELECT * FROM levels ORDER BY level_name";
			rsLevels = jdboLevel.executeQuery( sql );

			while ( rsLevels.next() ) {
				level = new Level( rsLevels.getString( "level_id" ), rsLevels.getString( "level_name" ) );
				vLevels.addElement( level );
			}

			// An empty table counts as a failure here, so message then carries the SQL instead of
			// OK.
			if ( vLevels.size() > 0 )
				message = "OK";
			else
				message = "LevelManager.loadAll(): \n" +
											" Sql     [" + sql + "] \n" +
											" Message [ERROR ocurred trying to load all level objects.]";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboLevel != null )
				jdboLevel.connectionClose();
		}
	}
}
