/*
 * Reads every owner_types row, sorted by type, into a list of OwnerTypes through one JDBCObject
 * connection that loadAll opens and closes itself. The outcome goes into message: OK when a result
 * set came back, the SQL text when it did not, or the exception message.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public class OwnerTypesManager {
	private Vector		vOwnerTypes 	= new Vector( 2, 2 );
	private String 		message 		= "";

	public OwnerTypesManager() {}

	public Vector 	getOwnerTypes() {		return vOwnerTypes;	}
	public String 	getMessage() {			return message;		}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nOwnerTypesManager * * * (" + vOwnerTypes.size() + ")" + message.trim() );
		for ( int i = 0; i < vOwnerTypes.size(); i++ ) {
			sb.append( vOwnerTypes.elementAt( i ).toString() );
		}
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}

	/**
	 * The list is cleared first, so each call lists every type once.
	 */
	public void loadAll() {
		vOwnerTypes.removeAllElements();
		JDBCObject jdboOwnerType = null;
		String sql = "";
		ResultSet rsOwnerType = null;
		OwnerTypes ownerTypes = null;

		try {
			jdboOwnerType = new JDBCObject();
			jdboOwnerType.connectionCreate();

			sql = "SELECT * FROM owner_types ORDER BY ot_type";
			rsOwnerType = jdboOwnerType.executeQuery( sql );

			// The null check covers a query that returns no result set; the loop then adds
			// nothing.
			while ( rsOwnerType != null && rsOwnerType.next() ) {
				ownerTypes = new OwnerTypes( rsOwnerType.getString( "ot_type" ) );
				vOwnerTypes.addElement( ownerTypes );
			}
			// An empty table still gives OK, because only a missing result set counts as failure.
			if ( rsOwnerType != null )
				message = "OK";
			else
				message = "OwnerTypesManager.loadAll(): \n" +
									" Sql     [" + sql + "] \n" +
									" Message [ERROR ocurred trying to load all ownertypes.]";
		} catch ( Exception e ) {
			e.printStackTrace();
			message = e.getMessage();
		} finally {
			if ( jdboOwnerType != null )
				jdboOwnerType.connectionClose();
		}
	}
}
