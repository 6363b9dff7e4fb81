package obvara;

import obvara.jdbc.JDBCObject;
import obvara.util.PropertyManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;

/**
 * Gives each test a fresh in-memory H2 database set up from schema.sql, reached the way the
 * library reaches it: through the settings jdbc.properties in PropertyManager.
 */
public abstract class TestDb
{
	private static int count = 0;

	@BeforeEach
	public void freshDatabase()
	{
		Properties settings = new Properties();
		settings.setProperty("url", "jdbc:h2:mem:test" + (++count)
			+ ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
		settings.setProperty("user", "sa");
		settings.setProperty("password", "");
		PropertyManager.addProperty("jdbc.properties", settings);
	}

	/** Runs one parameterized statement; for a query, returns the first column of the first row. */
	public static String sql(String sql, Object... values) throws Exception
	{
		JDBCObject db = new JDBCObject();
		try
		{
			db.connectionCreate();
			PreparedStatement ps = db.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				ps.setObject(i + 1, values[i]);
			if (!ps.execute())
				return null;
			ResultSet rs = ps.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			db.connectionClose();
		}
	}
}
