/*
 * Holds one owner type string read from owner_types; it has no setter, and toString gives a
 * readable dump.
 */
package obvara.urcs;

public class OwnerTypes {
	private String 	type 	= "";

	public OwnerTypes( 	 String type ) {
		this.type 		= type;
	}

	public String getType() {		return type;	}

	public String toString() {
		StringBuffer 	sb = new StringBuffer();

		sb.append( "\nOwnerType * * *" );
		sb.append( "\n   Type : " + type );
		sb.append( "\n   * * * * * * *" );

		return sb.toString();
	}
}
