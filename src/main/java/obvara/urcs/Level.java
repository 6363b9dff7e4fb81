/*
 * Holds one level (id and name) and stores it in, reads it from, or removes it from the levels
 * table. Lookups by id and by name share one private `load`, which resets the object before
 * reading. ContextManager relies on that reset to detect an unknown level name. Every operation
 * reports through `message`, which is "OK" on success.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;

public final class Level
{
	/**
	 * An empty id means the level is not stored yet, which makes `save` insert.
	 */
	private String id = "";
	private String name = "";
	private String message = "";
    	
    
	
	public Level()
	{}
	
	public Level(String id, String name)
	{
		this.id = id;
		this.name = name;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getMessage()
	{
		return message;
	}

	public String toString()
	{   	
	    StringBuffer sb = new StringBuffer();
        sb.append("\nLevel * * *");
        sb.append("\n   Id        : " + id);
        sb.append("\n   Name      : " + name);
        sb.append("\n   Message   : " + message);
        sb.append("\n   * * * * * * *");
	    	    
	    return sb.toString();
	}
	
	/**
	 * On success the object is cleared, so a later `save` would insert it as a new level. If no
	 * row, or several, are deleted, `message` stays empty.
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

			sql = "DELETE FROM levels WHERE level_id = ?";
            result = db.executeUpdate( sql, id );
            if( result == 1 )
            {				
                message = "OK";
                id = "";
                name = "";
            }    		    		
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			message = "Level.delete(): \n Sql     [" + sql + "] \n " +
		                      "Message [ERROR ocurred trying to delete a level.]\n " +
					  "Exception [" + ex.getMessage() + "]";
		}
		finally
		{
			if( db != null ) db.connectionClose();
		}
	}
	
	public void save()
	{
        message = "";
        JDBCObject db = null;        
        String sql = "";
        int result = 0;
				
		try
		{
            db = new JDBCObject();
            db.connectionCreate();
				
			// A blank id takes a new id from the "LEVELS" sequence; any other id updates the name
			// of that row.
			if( id.trim().length() <= 0 )
			{
                String newId = SequenceManager.getNextSequence( "LEVELS" );				
                // A sequence value of "0" is treated as failure, and the exception carries the
                // sequence manager's message into `message`.
                if( newId.equals( "0" ) ) throw new Exception( "No LEVELS sequence: " + SequenceManager.getMessage() );
				
                sql = "INSERT INTO levels ( level_id, level_name ) VALUES ( ?, ? )";				
                result = db.executeUpdate( sql, newId, name );
                // Keeping the new id makes the next `save` an update of the same row.
                id = newId;
			}
			else
			{
                sql = "UPDATE levels SET level_name = ? WHERE level_id = ?";				
                result = db.executeUpdate( sql, name, id );
			}      					
			
            // Any count other than one leaves `message` empty rather than "OK".
            if( result == 1 )
            {
                message = "OK";
            }    		    		
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			message = "Level.save(): \n Sql     [" + sql + "] \n " +
		                      "Message [ERROR ocurred trying to save a level.]\n " +
					  "Exception [" + ex.getMessage() + "]";
		}
		finally
		{
			if( db != null ) db.connectionClose();
		}
	}
	
	public void loadById(String levelID)
	{	
		String sql = "SELECT * FROM levels WHERE level_id = ?";
		load( sql, levelID );
	}
	
	/**
	 * Level names are not checked for uniqueness here, so with several matches `load` keeps the
	 * last row.
	 */
	public void loadByName(String levelName)
	{
		String sql = "SELECT * FROM levels WHERE level_name = ?";
		load( sql, levelName );
	}
	
	
	private void load(String sql, String value)
	{
		// The reset means a miss leaves an empty id and an empty `message`.
		id = "";
		name = "";
		message = "";
		
		JDBCObject db = null;
		ResultSet rs = null;    	
		
		try
		{
			db = new JDBCObject();
			db.connectionCreate();
    		
			rs = db.executeQuery( sql, value );    		
			// When several rows match, the last one's values remain.
			while( rs.next() )
			{
				id = rs.getString( "level_id" );
				name = rs.getString( "level_name" );
			}	    	
    		
			if( id.trim().length() > 0 )
			{
				message = "OK";
			}	
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			message = "Level.load(): \n Sql     [" + sql + "] \n " +
                              "Message [ERROR ocurred trying to load a level.]\n " +
				      "Exception [" + ex.getMessage() + "]";
		}
		finally
		{
			if( db != null ) db.connectionClose();
		}
	}	
}
