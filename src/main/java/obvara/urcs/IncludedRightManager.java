/*
 * Loads the included rights of one parent right into a Vector and, through a static method, lists
 * every right that has included rights. `loadAll` must run before `getIncludedRights` returns
 * anything. Its outcome is left in `message`.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Vector;

public final class IncludedRightManager
{
    	/**
    	 * Emptied and refilled by each `loadAll`. It holds IncludedRight objects for `parentId`
    	 * only.
    	 */
    	private Vector vIncludedRights;
    
    	private String message = "";
    	private String parentId = "";
	
    	
    public IncludedRightManager(String parentId)
    {
        vIncludedRights = new Vector(2, 2);
        this.parentId = parentId;
    }
    
    
    public Vector getIncludedRights()
    {
        return vIncludedRights;
    }
	
    public String getMessage()
    {
        return message;
    }   	
    
    public String toString()
    {   	
        StringBuffer sb = new StringBuffer();
        IncludedRight ir = null;
    	    
        sb.append("\nIncludedRightManager * * * (" + vIncludedRights.size() + ") " + message.trim());
    	    
        for( int x = 0; x < vIncludedRights.size(); x++ )
        {
            ir = (IncludedRight)vIncludedRights.elementAt( x );
            sb.append( ir.toString() );    		
        }
    	    
        sb.append("\n   * * * * * * *");
    	    
        return sb.toString();
    }
	
    
    /**
     * Replaces the list with the rows for `parentId`, opening and closing its own connection.
     */
    public void loadAll()
    {
        message = "";        
        vIncludedRights.removeAllElements();
    	
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
    	
        IncludedRight ir = null;
    	
    		
    	
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
    		    		
            sql = "SELECT * FROM included_rights WHERE ir_parent_id = ?";		
            rs = db.executeQuery( sql, parentId );
    		
            while( rs.next() )
            {                
                ir = new IncludedRight(rs.getString("ir_parent_id"), rs.getString("ir_child_id"));
                vIncludedRights.addElement( ir );
            }
    		
            // An empty result is reported with error text even though no exception occurred, so
            // callers cannot tell "none found" from a failure by `message` alone.
            if( vIncludedRights.size() > 0 )
            {
                message = "OK";
            }
            else
            {
                message = "IncludedRightManager.load(): \n Sql     [" + sql + "] \n " +
                        "Message [ERROR ocurred trying to load all included right objects.]";
            }
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            message = ex.getMessage();
        }
        finally
        {
            if( db != null ) db.connectionClose();
        }
    }
	
    
    /**
     * Needs no instance and shares no state with `loadAll`. It builds Right objects straight from
     * the rights table.
     */
    public static Vector getAllIncludedRights()
    {
        Vector vTmp = new Vector(2, 2);
    
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
	
        String id = "";
        String name = "";
        String code = "";
        String type = "";
        String activeInd = "";
	
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
        
            // DISTINCT with the join keeps each right once, even when it is the parent of several
            // included rights, and the list is ordered by name.
            sql = "SELECT DISTINCT r.* FROM included_rights ir, rights r WHERE r.right_id = ir.ir_parent_id ORDER BY r.right_name";
            rs = db.executeQuery( sql );
        
            while( rs.next() )
            {
                id = rs.getString( "right_id" );
                name = rs.getString( "right_name" );
                code = rs.getString( "right_code" );
                type = rs.getString( "right_type" );
                activeInd = rs.getString( "right_activeind" );
        	
                Right r = new Right( id, name, code, type, activeInd );
                vTmp.addElement( r );            	
            }
        }
        catch( Exception ex )
        {
            // Errors are only printed, so the caller gets whatever rows were read before the
            // failure, possibly an empty Vector.
            ex.printStackTrace();
        }
        finally
        {
            if( db != null ) db.connectionClose();
        }
    
        return vTmp;
    }
    
}
