package obvara.sessions;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public final class SessionMonitor implements HttpSessionBindingListener
{
	/**
	 * One static map for the whole class, shared by every instance. The key is the attribute name
	 * the monitor was bound under.
	 */
	private static Hashtable hashSessions = new Hashtable();

	/*
     * This method is called when the object is bound to a session.
     * The value being bound (i.e. this) is passed in along with 
     * the name under which it is being bound and the session ....
     */
	public void valueBound (HttpSessionBindingEvent event)
	{
		System.out.println ("BOUND   as " + event.getName() + " to   " + event.getSession().getId() + " created : " + event.getSession().getCreationTime());
		// Keyed by binding name, not session ID. Binding under the same name in another session
		// replaces the stored session.
		this.addSession (event.getName(), event.getSession());
	}

	/*
     * This method is called when the object is being unbound from a session
     * The value being unbound (i.e. this) is passed in along with the
     * name under which it was bound and the session it was bound to
     */
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		System.out.println ("UNBOUND as " + event.getName() + " from "   + event.getSession().getId() + " created : " + event.getSession().getCreationTime());
		// Removes whatever session is currently stored under this name.
		this.removeSession (event.getName());
	}


	public static void addSession (String userName, HttpSession session)
	{
		if (SessionMonitor.hashSessions.containsKey(userName)) hashSessions.remove(userName);
		SessionMonitor.hashSessions.put (userName, session);
	}

	public static void removeSession (String userName)
	{
		if (SessionMonitor.hashSessions.containsKey(userName)) hashSessions.remove(userName);
	}

	/**
	 * Looks up by map key, which valueBound fills with the binding name. Returns null if absent.
	 */
	public static HttpSession getSession (String sessionID)
	{
		HttpSession session = null;

		if (SessionMonitor.hashSessions.containsKey(sessionID))
		{
			session = (HttpSession)SessionMonitor.hashSessions.get (sessionID);
		}

		return session;
	}

	public static boolean containsKey (String username)
	{
		return SessionMonitor.hashSessions.containsKey (username);
	}

	public static boolean containsSession (HttpSession session)
	{
		return SessionMonitor.hashSessions.containsValue (session);
	}

	public static Enumeration enumerate()
	{
		return SessionMonitor.hashSessions.keys();
	}

	public static void clear()
	{
		SessionMonitor.hashSessions.clear();
	}

	public static long getTimeElapsed (String sessionID)
	{
		return getTimeElapsed (sessionID, ":");
	}
	public static long getTimeElapsed (String sessionID, String delimiter)
	{
		// The key must be present; otherwise get returns null and the next call throws
		// NullPointerException.
		HttpSession session		= (HttpSession)hashSessions.get(sessionID);
		// The result is milliseconds since creation; a session created 90 seconds ago gives 90000.
		return (System.currentTimeMillis() - session.getCreationTime());

	}

	/**
	 * Returns milliseconds until the session times out: the last access plus the maximum inactive
	 * interval, less now. An unknown key throws NullPointerException as above.
	 */
	public static long getTimeRemaining (String sessionID)
	{
		HttpSession session		= (HttpSession)hashSessions.get(sessionID);
		return (session.getLastAccessedTime() + session.getMaxInactiveInterval() * 1000L - System.currentTimeMillis());
	}
}
