package obvara.jdbc;

import obvara.util.PropertyManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One database connection at a time, opened from the settings url, user and password that
 * PropertyManager holds under the name jdbc.properties. A result set stays open until the next
 * statement or connectionClose.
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

	private Statement createStatement() throws SQLException
	{
		closeStatement();
		statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
			updatable ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY);
		return statement;
	}

	public ResultSet executeQuery(String sql) throws SQLException
	{
		return createStatement().executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException
	{
		return createStatement().executeUpdate(sql);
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
