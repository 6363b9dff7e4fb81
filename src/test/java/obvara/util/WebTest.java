/*
 * Runs Jetty on a free loopback port with context /app, a temporary web root holding
 * WEB-INF/properties, and one servlet that picks its action from the path. /env calls
 * Environment.init, /bind binds a new SessionMonitor under the name parameter, and any other path
 * invalidates the session. The tests send real HTTP requests through get and then inspect the
 * static state of Environment, PropertyManager and SessionMonitor. Both tests share the server and
 * its base URL, which are set up once before any test runs.
 */
package obvara.util;

import static org.junit.jupiter.api.Assertions.*;

import obvara.sessions.SessionMonitor;
import obvara.sessions.SessionMonitorBinder;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Environment and the session monitor inside a real servlet container. */
class WebTest
{
	static Server server;
	static String base;

	@BeforeAll
	static void start(@TempDir Path webapp) throws Exception
	{
		// The test expects Environment.init to find these files under the resource base's
		// WEB-INF/properties.
		Path properties = Files.createDirectories(webapp.resolve("WEB-INF/properties"));
		Files.writeString(properties.resolve("app.properties"), "greeting=hello\n");
		Files.writeString(properties.resolve("mail.properties"), "mail.host=127.0.0.1\n");
		// Port 0 lets the system choose a free port, which is read back once the server has
		// started.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// SESSIONS adds the session handler that getSession and the timeout setting below depend
		// on.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		context.setResourceBase(webapp.toString());
		// 1800 s is 30 minutes, which the remaining-time bounds in the session test rely on.
		context.getSessionHandler().setMaxInactiveInterval(1800);
		context.addServlet(new ServletHolder(new HttpServlet()
		{
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException
			{
				try
				{
					if (request.getPathInfo().equals("/env"))
						Environment.init(request, response, getServletContext());
					else if (request.getPathInfo().equals("/bind"))
						SessionMonitorBinder.bind(request.getSession(), request.getParameter("name"), new SessionMonitor());
					else
						request.getSession().invalidate();
				}
				catch (Exception e)
				{
					// Wrapping makes the container answer with an error status, which the 200
					// check in get then reports.
					throw new ServletException(e);
				}
			}
		}), "/*");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop();
	}

	static HttpURLConnection get(String path, String cookie) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		// getResponseCode sends the request, so every call fails the test unless the servlet
		// finished without error.
		assertEquals(200, connection.getResponseCode());
		return connection;
	}

	@Test
	void environmentInitLoadsWebInfProperties() throws Exception
	{
		get("/app/env", null);
		// The code base is scheme, host and port only, without the context path.
		assertEquals(base, Environment.getCodeBase());
		assertEquals("/app", Environment.getContext());
		assertEquals("hello", PropertyManager.getProperty("app.properties").getProperty("greeting"));
		assertEquals("127.0.0.1", PropertyManager.getProperty("mail.properties").getProperty("mail.host"));
	}

	@Test
	void sessionMonitorFollowsBindingAndInvalidation() throws Exception
	{
		// SessionMonitor is static, so it is emptied first to keep entries from elsewhere out of
		// the checks.
		SessionMonitor.clear();
		// Only the name=value part before the first ';' of Set-Cookie is kept; it is sent back so
		// the logout request reaches the same session.
		String cookie = get("/app/bind?name=anna", null).getHeaderField("Set-Cookie").split(";")[0];
		assertTrue(SessionMonitor.containsKey("anna"));
		HttpSession session = SessionMonitor.getSession("anna");
		assertTrue(SessionMonitor.containsSession(session));
		assertEquals(Collections.singletonList("anna"), Collections.list(SessionMonitor.enumerate()));
		long elapsed = SessionMonitor.getTimeElapsed("anna");
		assertTrue(elapsed >= 0 && elapsed < 60000);
		long remaining = SessionMonitor.getTimeRemaining("anna");
		// 30 minutes is 1800000 ms; less than a minute has passed, so more than 1740000 ms must
		// remain.
		assertTrue(remaining > 1740000 && remaining <= 1800000, "remaining " + remaining);
		assertNull(SessionMonitor.getSession("bert"));

		SessionMonitor.addSession("bert", session);
		SessionMonitor.removeSession("bert");
		assertFalse(SessionMonitor.containsKey("bert"));
		get("/app/logout", cookie);
		assertFalse(SessionMonitor.containsKey("anna"));
		assertFalse(SessionMonitor.containsSession(session));

		// An invalidated session can still be added by hand, and clear removes it.
		SessionMonitor.addSession("carl", session);
		SessionMonitor.clear();
		assertFalse(SessionMonitor.enumerate().hasMoreElements());
	}
}
