/*
 * Holds one parent–child link between rights and writes it to or removes it from the
 * included_rights table. `save` inserts the pair only if it is absent, and `delete` removes it.
 * Each method opens and closes its own connection and reports through `message` instead of
 * throwing.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public final class IncludedRight
{
    private String childId = "";
    private String parentId = "";
    private String message = "";
    
    
    public IncludedRight(String parentId, String childId)
    {
        this.parentId = parentId;
        this.childId = childId;
    }
	
    public String getChildId()
    {
        return childId;
    }
	
    public String getParentId()
    {
        return parentId;
    }
	
    public String getMessage()
    {
        return message;
    }
	
    public String toString()
    {   	
        StringBuffer sb = new StringBuffer();
        sb.append("\nIncludedRight * * *");
        sb.append("\n   Parent Id : "   + parentId);
        sb.append("\n   Child Id  : "   + childId);
        sb.append("\n   Message   : "   + message);
        sb.append("\n   * * * * * * * * * * * * * * * * *\n");
    	    
        return sb.toString();
    }
    
    
    /**
     * `message` is not reset here, so when the pair already exists nothing is inserted and
     * `message` keeps its previous value, which is empty on a new object.
     */
    public void save()
    {
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
        int result = 0;
        boolean processStandard = true; 
    	
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
    		
            sql = "SELECT * FROM included_rights WHERE   ir_parent_id = ? AND ir_child_id  = ?";		
            rs = db.executeQuery( sql, parentId, childId );
            // A single existing row is enough to skip the insert, so a pair is never stored twice
            // by this method.
            while( rs.next() )
            {				
                processStandard = false;	
            }
    					
            if( processStandard )
            {	
                sql = "INSERT INTO included_rights ( ir_parent_id, ir_child_id ) VALUES ( ?, ? )";
                result = db.executeUpdate( sql, parentId, childId );
    	    				
                // An insert that affects any count but one is reported as an error in `message`.
                if( result == 1 )
                {
                    message = "OK";
                }
                else
                {
                    message = "IncludedRight.save(): \n Sql     [" + sql + "] \n " +
                                       "Message [ERROR ocurred trying to save a included right.]";				
                }	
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
     * Only a delete that removes exactly one row sets "OK". Zero or several rows leave `message`
     * empty without an error text.
     */
    public void delete()
    {
        message = "";
        JDBCObject db = null;
        String sql = "";
        int result = 0;
    	
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
    		
            sql = "DELETE FROM included_rights WHERE ir_parent_id = ? AND  ir_child_id  = ?";		
            result = db.executeUpdate( sql, parentId, childId );
    		
            if( result == 1 ) message = "OK";
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            message = "IncludedRightManager.delete(): \n Sql     [" + sql + "] \n " +
                        "Message [ERROR ocurred trying to delete an included right object.]\n " +
                        "Exception [" + ex.getMessage() + "]";	
        }
        finally
        {
            if( db != null ) db.connectionClose();
        }
    }
    
    
}
