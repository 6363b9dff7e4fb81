/*
 * Stores a binding listener as a session attribute, so the container notifies it when it is bound
 * and again when it is removed or replaced.
 */
package obvara.sessions;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionMonitorBinder
{

	public SessionMonitorBinder()
	{
	}

	public static void bind(HttpSession session, String key, HttpSessionBindingListener listener)
	{
		/*  *** sessionlistener in session legen und damit verwalten */
		session.setAttribute(key, listener);

	}

}
