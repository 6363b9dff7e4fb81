/*
 * Loads rights rows into a list of Right objects, either all of them or those of one type, both
 * sorted by type then name, and finds one by id. loadAll and load share loadData, which empties
 * the list and message, runs the query on a connection it opens and closes, and fills the list.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public final class RightManager {
	private Vector	vRights 		= new Vector( 2, 2 );
	/**
	 * Set only by load; loadAll leaves it unchanged, so it and the error text keep the type of the
	 * last load call.
	 */
	private String  rightType 		= "";
	private String	message 		= "";

	public RightManager() {}

	public Vector getRights() {		return vRights;		}
	public String getRightType() {	return rightType;	}

	public String getMessage() {	return message;		}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nRightManager * * * (" + vRights.size() + ")" + message.trim() );
		for ( int i = 0; i < vRights.size(); i++ ) {
			sb.append( vRights.elementAt( i ).toString() );
		}
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	/**
	 * Returns the first right whose id matches ignoring case, or null when none matches.
	 */
	public Right find( String rightId ) {
		Right right 	= null;
		Right rightAux	= null;

		for ( int i = 0; i < vRights.size(); i++ ) {
			rightAux = (Right) vRights.elementAt( i );
			if ( rightAux.getId().equalsIgnoreCase( rightId ) ) {
				right = rightAux;
				break;
			}
		}

		return right;
	}

	public void loadAll() {
		this.loadData( "SELECT * FROM rights ORDER BY right_type, right_name" );
	}

	/**
	 * Load all rights for a rightType.
	 */
	public void load( String rightType ) {
		this.rightType = rightType;
		// The type is quoted into the SQL with single quotes doubled rather than bound as a
		// parameter.
		this.loadData( "SELECT * FROM rights WHERE right_type = '" + String.valueOf( rightType ).replace( "'", "''" ) + "' " +
									   "ORDER BY right_type, right_name" );
	}

	private void loadData( String sql ) {
		vRights.removeAllElements();
		message = "";

		JDBCObject jdboRight = null;
		ResultSet rsRights = null;
		Right right = null;

		try {
			jdboRight = new JDBCObject();
			jdboRight.connectionCreate();

			rsRights = jdboRight.executeQuery( sql );

			while ( rsRights != null && rsRights.next() ) {
				right = new Right( rsRights.getString( "right_id" ),
								   rsRights.getString( "right_name" ),
								   rsRights.getString( "right_code" ),
								   rsRights.getString( "right_type" ),
								   rsRights.getString( "right_activeind" ) );
				vRights.addElement( right );
			}
			// An empty result leaves message blank, so it reads neither OK nor an error text.
			if ( vRights.size() > 0 )
				message = "OK";
		} catch ( Exception e ) {
			e.printStackTrace();

			message = "RightManager.loadAll( " + rightType + " ): \n " +
									  			"Sql     [" + sql + "] \n " +
									  			"Message [ERROR ocurred trying to load all rights.]\n " +
									  			"Eception [" + e.getMessage() + "]";
		} finally {
			if ( jdboRight != null )
				jdboRight.connectionClose();
		}
	}
}
