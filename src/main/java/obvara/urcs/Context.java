/*
 * Holds one stored context row (owner, level id, level name and parent context id) and moves it to
 * and from the contexts table. `save` either inserts a new row with a sequence-generated id or
 * updates the row named by `id`. `load` fills the object from one row joined with its level's
 * name. Both methods report their outcome only through `message`, which is "OK" on success or
 * error text otherwise. Callers read `getMessage()` after each call instead of catching
 * exceptions.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public final class Context
{
	/**
	 * An empty id marks a context that is not stored yet, and `save` uses it to choose between
	 * insert and update.
	 */
	private String id = "";
	private String owner = "";
	private String levelId = "";
	private String levelName = "";
	private String parentId = "";
	/**
	 * Holds the outcome of the last `save` or `load`. `save` does not clear it first, so a value
	 * from an earlier call stays when no branch sets a new one.
	 */
	private String message = "";
	
	
    /**
     * All fields start empty, so calling `save` on this object takes the insert path.
     */
    public Context()
    {
        this("", "", "", "", "");
    }
	
    public Context(String id, String owner, String levelId, String levelName, String parentId)
    {
        this.id = id;
        this.owner = owner;
        this.levelId = levelId;
        this.levelName = levelName;
        this.parentId = parentId;
    }
	
    public String getId()
    {
        return id;
    }
	
    public String getOwner()
    {
        return owner;
    }
	
    public String getLevelId()
    {
        return levelId;
    }
	
    public String getLevelName()
    {
        return levelName;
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
        sb.append("\nContext * * *");
        sb.append("\n   id        : "   + id);
        sb.append("\n   owner     : "   + owner);
        sb.append("\n   levelId   : " + levelId);
        sb.append("\n   levelName : " + levelName);
        sb.append("\n   parentId  : " + parentId);
        sb.append("\n   message   : "   + message);
        sb.append("\n   * * * * * * * * * * * * * * * * *\n");
    	    
        return sb.toString();
    }
    
    
    /**
     * Opens its own connection and closes it in the finally block whatever happens. Exceptions are
     * printed and their text is copied into `message`, so this method never throws to the caller.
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
    		
            // A blank or whitespace-only id means insert; any other id updates the row with that
            // context_id.
            if( id.trim().length() <= 0 )
            {		
                // insert		
                sql = "SELECT * FROM contexts WHERE   context_owner = ? AND " +
                            "context_level_id = ?  AND " +
                            "context_parent_ctx_id = ?";            		
           				
                rs = db.executeQuery( sql, owner, levelId, parentId );
                // Any matching row, even one, blocks the insert, so one owner cannot hold two
                // contexts with the same level under the same parent.
                while( rs.next() )
                {				
                    processStandard = false;
                    message = "Context.save( INSERT ): \n Message [Will not insert new Context because one with similiar data already exists.]";				
                }
    			
                if( processStandard )
                {
                    String newId = SequenceManager.getNextSequence( "CONTEXTS" );
                    // The sequence manager's "0" is treated as failure, and the exception carries
                    // its message into `message` through the catch block.
                    if( newId.equals( "0" ) ) throw new Exception( "No CONTEXTS sequence: " + SequenceManager.getMessage() );
                    sql = "INSERT INTO contexts ( context_id, context_owner, context_level_id, context_parent_ctx_id ) VALUES ( ?, ?, ?, ? )";
                    result = db.executeUpdate( sql, newId, owner, levelId, parentId );
                    // Storing the new id means a second `save` on this object updates the row
                    // instead of inserting another.
                    id = newId;
                }
                
            }
            else
            {
                // update		
                sql = "UPDATE contexts SET context_owner = ?, " +
                                          "context_level_id = ?,  " +
                                          "context_parent_ctx_id = ?   " +
                                          "WHERE context_id = ?";	
                result = db.executeUpdate( sql, owner, levelId, parentId, id );
            }
    		
            // After a duplicate was found this block is skipped, so `message` keeps the duplicate
            // notice instead of an SQL error.
            if( processStandard )
            {
                if( result == 1 )
                {
                    message = "OK";
                    
                    // The level name is read from the levels table only when the caller left it
                    // blank, so a name passed to the constructor is kept as given.
                    if( levelName.trim().length() <= 0 )
                    {
                        Level l = new Level();
                        l.loadById( levelId );
                        levelName = l.getName();
                    }
                }
                else
                {
                    message = "Context.save(): \n Sql     [" + sql + "] \n " +
                                     "Message [ERROR ocurred trying to save a context.]";				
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
     * Looks up the context by id through an inner join on levels, so a context whose level row is
     * missing is not found.
     */
    public void load( String cId )
    {
        // Clearing every field first means a missing row leaves `id` empty and `message` empty
        // rather than showing stale data.
        id = "";
        owner = "";
        levelId = "";
        levelName = "";
        parentId = "";
        message = "";
	
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
    	
        try
        {
            db = new JDBCObject();
            db.connectionCreate();	
    		
            sql = "SELECT contexts.*, levels.level_name FROM contexts, levels WHERE levels.level_id = contexts.context_level_id AND   context_id = ?";				
            rs = db.executeQuery( sql, cId );    		
            // If the query returns several rows, the last one's values win.
            while( rs.next() )
            {
                id = rs.getString( "context_id" );
                owner = rs.getString( "context_owner" );
                levelId = rs.getString( "context_level_id" );
                levelName = rs.getString( "level_name" );
                parentId = rs.getString( "context_parent_ctx_id" );	    		
            }
    		
            // When no row matched, `message` stays empty rather than carrying error text.
            if( id.trim().length() > 0 )
            {
                message = "OK";
            }	
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            message = "Context.load(): \n Sql     [" + sql + "] \n " +
                              "Message [ERROR ocurred trying to load a context.]\n " +
                              "Exception [" + ex.getMessage() + "]";	
        }
        finally
        {
            if( db != null ) db.connectionClose();
        }
    }	
    
}
