/*
 * Manages all contexts of one owner as a tree of level names. `loadAll` reads the owner's
 * contexts, builds a slash-separated path of level names for each context by walking its parent
 * chain, and then reduces the sorted paths to leaf paths only. `update` replaces the owner's whole
 * tree from an array of such paths, creating one Context per path segment. `updateAllContexts`
 * renames a level inside stored user-rights context strings. Results and errors go into `message`,
 * and the path arrays and structure map stay valid only until the next `loadAll`.
 */
package obvara.urcs;

import obvara.jdbc.JDBCObject;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ContextManager
{
	/**
	 * Filled only by `loadAll`, in context_id order, and emptied at the start of each `loadAll`.
	 */
	private Vector vContexts;
	
	private String owner = "";
	private String message = "";
	/**
	 * Leaf paths only, in ascending order, derived from `arrContextPathsAllCombinations` by
	 * `buildContextPaths`.
	 */
	private String[] arrContextPaths = new String[0];
	/**
	 * One sorted path per loaded context, including the inner nodes of the tree.
	 */
	private String[] arrContextPathsAllCombinations = new String[0];    
	
	/**
	 * Maps each path string to the Vector of Contexts along it, from root to leaf.
	 */
	private Hashtable hashContextPaths = new Hashtable(2);
	
	
    public ContextManager(String owner)
    {
        vContexts = new Vector(2, 2);
        this.owner = owner;
    }
    
    
    public Vector getContexts()
    {
        return vContexts;
    }
    
    public String getOwner()
    {
        return owner;
    }
	
    public String getMessage()
    {
        return message;
    }
    
    public String[] getContextPaths()
    {
        return arrContextPaths;
    }
    
    public String[] getContextPathsAllCombinations()
    {
        return arrContextPathsAllCombinations;
    }
    
    /**
     * Returns an empty Vector for an unknown path, so callers never get null.
     */
    public Vector getContextStructure( String cPath )
    {
        Vector v = (Vector)hashContextPaths.get( cPath );
        if( v == null ) v = new Vector(1, 1);
        
        return v;
    }
    
    
    
    public String toString()
    {   	
        StringBuffer sb = new StringBuffer();
        sb.append("\nContext * * *");
        sb.append("\n   Paths");
        for( int x = 0; x < arrContextPaths.length; x++ )
        {
            sb.append("\n   " + arrContextPaths[x]);
        }
        sb.append("\n");
        sb.append("\n   Path Combinations");
        for( int x = 0; x < arrContextPathsAllCombinations.length; x++ )
        {
            sb.append("\n   " + arrContextPathsAllCombinations[x]);
        }
    	    
        sb.append("\n   * * * * * * * * * * * * * * * * *\n");
    	    
        return sb.toString();
    }
	
    
    /**
     * The `owner` parameter shadows the field, so the owner passed here, not the one given to the
     * constructor, selects the rows. Example: with oldLevelName "region" and newLevelName "Area",
     * the value "ORG/Region/Site" becomes "ORG/Area/Site".
     */
    public void updateAllContexts( String owner, String oldLevelName, String newLevelName )
    {	
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
        String contextValue = "";
    	
        try
        {
            db = new JDBCObject();
            db.connectionCreate( false, true );
			
            sql = "SELECT urc_id, urc_contextvalue " +
                  "FROM  userrightscontext " +
                  "WHERE urc_contextvalue like ?";
            // The LIKE pattern matches only values that begin with the owner followed by a slash.
            rs = db.executeQuery( sql, owner + "/%" );	
						
            while( rs.next() )
            {
                contextValue = rs.getString( "urc_contextvalue" );
				
                StringBuffer sbNewContext = new StringBuffer();
                // StringTokenizer skips empty tokens, so the rebuilt value loses doubled, leading
                // and trailing slashes: "ORG//Site/" becomes "ORG/Site".
                StringTokenizer st2 = new StringTokenizer( contextValue, "/");
                while( st2.hasMoreTokens() )
                {
                    String t = st2.nextToken();
                    // The match ignores case and applies to every segment, including the first
                    // owner segment.
                    if( t.equalsIgnoreCase( oldLevelName ) )
                    {
                        t = newLevelName;
                    }
                    
                    if( sbNewContext.length() > 0 ) sbNewContext.append( "/" );
                    sbNewContext.append( t );                    
                }
				
                // Each row is changed through the ResultSet cursor, so the query must produce an
                // updatable result set.
                rs.updateString( "urc_contextvalue", sbNewContext.toString() );				
                rs.updateRow();
            }            
			
            // Commit runs only after all rows are rewritten, and an exception in the loop skips
            // it.
            db.executeCommit();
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
     * Deletes every context of this owner first, so `arrValues` becomes the complete new tree.
     * Example: for {"A/B", "A/C"}, "A" is inserted with parent "0" and gets id 5; "A/B" is
     * inserted with parent 5; the second path then finds "A" in the cache and inserts "A/C" with
     * parent 5.
     */
    public void update( String[] arrValues )
    {	
        JDBCObject db = null;
        String sql = "";
        int result = 0;
        
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
            
            sql = "DELETE FROM contexts WHERE context_owner = ?";
            result = db.executeUpdate( sql, owner );
            // Deleting zero rows still counts as success, so an owner with no previous contexts
            // can be filled.
            if( result >= 0 )
            {
                message = "OK";
            }
            else
            {
                message = "ContextManager.update(): \n Sql     [" + sql + "] \n " +
                                  "Result  [" + result + "] \n " +
                                  "Message [ERROR ocurred trying to delete all contexts for owner (" + owner + ").]";				
            }
			
            if( message.equalsIgnoreCase( "OK" ) )
            {
                // get level IDs
                Hashtable htLevelIds = new Hashtable( 1, 1.0f );
                Hashtable htContexts = new Hashtable( 1, 1.0f );
				
                String value = "";
                String levelId = "";
				
                // `pId` is the id of the last prefix taken from the cache and `pId2` is the parent
                // for the next insert. Both restart at "0", the root parent, for each path.
                String pId = "0";
                String pId2 = "0";
				
                String path = "";
				
                Context cx = null;				
                StringTokenizer st1 = null;
				
                StringBuffer sbPath = new StringBuffer();
                for( int x = 0; x < arrValues.length; x++ )
                {					
                    path = arrValues[ x ];
					
                    st1 = new StringTokenizer( path, "/");
                    pId = "0";
                    pId2 = "0";
                    sbPath = new StringBuffer();
                    while( st1.hasMoreElements() )
                    {
                        value = st1.nextToken();
						
                        if( sbPath.length() > 0 ) sbPath.append( "/" );
                        sbPath.append( value );
						
						
                        // Caches level ids by name so each name is looked up once per call. An
                        // unknown name is stored as "-1".
                        if( htLevelIds.containsKey( value ) )
                        {
                            levelId = (String)htLevelIds.get( value );
                        }
                        else
                        {
                            levelId = String.valueOf( jdbcFindLevelID( value ) );
                            htLevelIds.put( value, levelId );
                        }
						
						
                        // Keys use the whole prefix, so the same level name under different
                        // parents gives separate contexts.
                        if( htContexts.containsKey( sbPath.toString() ) )
                        {
                            cx = (Context)htContexts.get( sbPath.toString() );
							
                            pId = cx.getId();
                            pId2 = cx.getId();
                            // An existing prefix is reused as the parent and is not inserted
                            // again.
                            continue;
                        }
						
						 
                        cx = new Context( "", owner, levelId, value, pId2 );
                        cx.save();

                        // `save` sets "OK" only when exactly one row was written; a duplicate or
                        // failed insert leaves other text.
                        if( cx.getMessage().trim().equalsIgnoreCase( "OK" ) )
                        {
                            pId2 = cx.getId();
                            htContexts.put( sbPath.toString(), cx );
                        }
                        else
                        {
                            // After a failed insert, the next segment attaches to the last cached
                            // prefix (or "0") and the failed prefix is not cached. `message` keeps
                            // the error, but the loop goes on.
                            pId2 = pId;
                            message = "ContextManager.update(): \n Sql     [" + sql + "] \n " +
												"Result  [" + result + "] \n " +
												"Message [ERROR ocurred trying to insert into contexts.]";				
                        }
                    }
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
     * Returns -1 when no level has this name, because `loadByName` leaves the id empty on a miss.
     */
    private int jdbcFindLevelID( String levelName )
    {
        int id = -1;
        
        Level l = new Level();
        l.loadByName( levelName );
        
        if( l.getId() != null && l.getId().trim().length() > 0 )
        {
            id = Integer.parseInt( l.getId() );
        }

        return id;
    }
    
    
    
    /**
     * Builds the path arrays in a fixed order: combinations first, then leaf paths, because
     * `buildContextPaths` reads the array that `buildContextPathsAllCombinations` produces.
     */
    public void loadAll()
    {
        message = "";        
        vContexts.removeAllElements();
        
        JDBCObject db = null;
        ResultSet rs = null;
        String sql = "";
    	
        String id = "";
        String owner = "";
        String levelId = "";
        String levelName = "";
        String parentId = "";
    	
        Context cx = null;
        
        try
        {
            db = new JDBCObject();
            db.connectionCreate();
    		    		
            sql = "SELECT contexts.*, levels.level_name " +
                  "FROM   contexts, levels " +
                  "WHERE  context_owner = ? " +
                         "AND levels.level_id = contexts.context_level_id " +
                  "ORDER BY context_id";		
            // The field `this.owner` is needed because a local variable named `owner` hides it
            // inside this method.
            rs = db.executeQuery( sql, this.owner );
            while( rs.next() )
            {
                id = rs.getString( "context_id" );
                owner = rs.getString( "context_owner" );
                levelId = rs.getString( "context_level_id" );
                levelName = rs.getString( "level_name" );
                parentId = rs.getString( "context_parent_ctx_id" );
    			
                cx = new Context( id, owner, levelId, levelName, parentId );
                vContexts.addElement( cx );
            }
            
            buildContextPathsAllCombinations();
            buildContextPaths();
            
            message = "OK";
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
    
    
    private void buildContextPathsAllCombinations()
    {
        // Builds one level-name path per context by walking up its parent chain;
        // the resulting paths are sorted.
        
        hashContextPaths.clear();
    	
        StringBuffer sbPath = new StringBuffer();
        Vector vContextPathStructure = new Vector(2, 2);
        Context currentContext = null;
    	
        Hashtable htContextsById = new Hashtable();
    	
        for( int x = 0; x < vContexts.size(); x++ )
        {
            vContextPathStructure = new Vector(2, 2);
            sbPath = new StringBuffer();
            	
            currentContext = (Context)vContexts.elementAt( x );
            // The id map grows during the loop, so a parent is found only if it comes earlier in
            // `vContexts`, which means a lower context_id. Otherwise the path starts at the
            // context itself.
            htContextsById.put( currentContext.getId(), currentContext );    		
	
            processContextHash( vContextPathStructure, htContextsById, currentContext );
	
            for( int y = 0; y < vContextPathStructure.size(); y++ )
            {				
                if( sbPath.length() > 0 ) sbPath.append( "/" );
                sbPath.append( ((Context)vContextPathStructure.elementAt( y )).getLevelName() );
            }
	    	    
            // Two contexts that give the same path string share one key, and the later one's
            // structure replaces the earlier one.
            hashContextPaths.put( sbPath.toString(), vContextPathStructure );	    
        }
	
        Object[] objarr = hashContextPaths.keySet().toArray();        
        Arrays.sort( objarr );
        	
        arrContextPathsAllCombinations = new String[ objarr.length ];
        for( int x = 0; x < objarr.length; x++ )
        {
            arrContextPathsAllCombinations[x] = (String)objarr[x];         	
        }
    }
    
    
    private void buildContextPaths()
    {
        // Walks the sorted combinations backwards and keeps only paths that no
        // kept path lies below.
    	
    	
        Stack stack = new Stack();
    	
        String str = "";
        String prevStr = "";
    	
        int lenStack = 0;
    	
    	
        // Example: for sorted {"A", "A/B", "A/B/C", "A/D"}, the backward walk pushes "A/D" and
        // "A/B/C", then drops "A/B" and "A" because stacked paths start with "A/B/" and "A/".
        for( int x = arrContextPathsAllCombinations.length - 1; x >= 0; x-- )
        {
            str = arrContextPathsAllCombinations[ x ];
    		
            prevStr = "";
            for( int y = 0; y < stack.size(); y++ )
            {
                // Every stacked entry is checked, and the trailing slash stops "A/B" from counting
                // as a parent of "A/BC".
                if( ((String)stack.elementAt( y )).startsWith( str + "/" ) ) prevStr = (String)stack.elementAt( y );
            }
    		
            if( !prevStr.startsWith( str + "/" ) )
            {
                stack.push( str );
            }
        }
    	
        arrContextPaths = new String[ stack.size() ];
    	
        // The size is read before popping because each pop shrinks the stack.
        lenStack = stack.size();
    	
        for( int x = 0; x < lenStack; x++ )
        {
            // Popping reverses the backward pushes, so the leaf paths come out in ascending sorted
            // order.
            arrContextPaths[ x ] = (String)stack.pop(); 
        }
    	
    }
    
    
    /**
     * Recurses to the parent before adding the current context, so the Vector runs from root to
     * leaf. It stops when the parent id, for example "0", is not in the map.
     */
    private void processContextHash( Vector vContextPathStructure, Hashtable htContextsById, Context currentContext )
    {			
        Context parentContext = null;
        String parentId = currentContext.getParentId();
    		
        if( parentId != null && htContextsById.containsKey( parentId ) ) 
        {
            parentContext = (Context)htContextsById.get( parentId );    	
            processContextHash( vContextPathStructure, htContextsById, parentContext );                		    
        }
	    			
        vContextPathStructure.addElement( currentContext );		
    }
    
}
