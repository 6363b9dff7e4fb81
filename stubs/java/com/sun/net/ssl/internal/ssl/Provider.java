/*
 * Stand-in for the JSSE provider class that newer JDKs removed: a provider named SunJSSE, so that
 * registering it hands on to the JDK's own JSSE, which already holds that name.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider
{
	public Provider()
	{
		super("SunJSSE", "1.0", "Stand-in for the JDK's own JSSE provider");
	}
}
