package obvara.jdbc;

import obvara.util.PropertyManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One database connection at a time, opened from the settings url, user and password that
 * PropertyManager holds under the name jdbc.properties. Each ? in a statement takes the next of the
 * given values. A result set stays open until the next statement or connectionClose.
 */
public class JDBCObject
{
	private Connection connection = null;
	private Statement statement = null;
	private boolean updatable = false;

	public JDBCObject()
	{
	}

	public void connectionCreate() throws SQLException
	{
		connectionCreate(true);
	}

	public void connectionCreate(boolean autoCommit) throws SQLException
	{
		connectionCreate(autoCommit, false);
	}

	/**
	 * With updatable true, executeQuery returns result sets that can be written through.
	 */
	public void connectionCreate(boolean autoCommit, boolean updatable) throws SQLException
	{
		Properties settings = PropertyManager.getProperty("jdbc.properties");
		if (settings == null)
		{
			throw new SQLException("JDBCObject.connectionCreate(): settings jdbc.properties are not loaded !");
		}
		connectionClose();
		connection = DriverManager.getConnection(
			settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
		connection.setAutoCommit(autoCommit);
		this.updatable = updatable;
	}

	public Connection getConnection()
	{
		return connection;
	}

	private PreparedStatement prepareStatement(String sql, String[] values) throws SQLException
	{
		closeStatement();
		PreparedStatement prepared = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
			updatable ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
		statement = prepared;
		for (int i = 0; i < values.length; i++)
		{
			prepared.setString(i + 1, values[i]);
		}
		return prepared;
	}

	public ResultSet executeQuery(String sql, String... values) throws SQLException
	{
		return prepareStatement(sql, values).executeQuery();
	}

	public int executeUpdate(String sql, String... values) throws SQLException
	{
		return prepareStatement(sql, values).executeUpdate();
	}

	/**
	 * Commits a connection opened without auto-commit; with auto-commit there is nothing to do.
	 */
	public void executeCommit() throws SQLException
	{
		if (!connection.getAutoCommit())
		{
			connection.commit();
		}
	}

	private void closeStatement()
	{
		try
		{
			if (statement != null) statement.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		statement = null;
	}

	public void connectionClose()
	{
		closeStatement();
		try
		{
			if (connection != null) connection.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		connection = null;
	}
}
