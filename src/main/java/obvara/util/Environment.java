/*
 * Records, per request, the scheme, host and port as the codebase and the servlet context path,
 * and registers the SSL provider and protocol handler package. On the first call it also points
 * PropertyManager at the WEB-INF/properties folder under the web app's real path and loads every
 * properties file there. When Debug is set it prints the codebase, context and loaded property
 * files.
 */
package obvara.util;

import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Environment
{
  //------------------ Fields
  private static String codebase = "http://localhost:8080";
  private static String context = "/balonie";
  /**
   * Static flag that limits the property load to the first init() call in this class loader.
   */
  private static boolean bLoadedProperties = false;
  /**
   * Public and static, so setting it anywhere turns on the diagnostic output of every later init()
   * call.
   */
  public static boolean Debug = false;

  //------------------ Methods

  public static void init(HttpServletRequest request, HttpServletResponse response, ServletContext application) throws Exception
  {
    String protocol = request.getScheme();
    String host = request.getServerName();
    String port = String.valueOf(request.getServerPort());
    // Overwritten on every call, so getContext() and getCodeBase() reflect the most recent
    // request.
    context = request.getContextPath();
    codebase = protocol + "://" + host + ":" + port;

    // JSSE Provider
    // This tells the JVM where to find protocols et al. i.e. SSL
    System.getProperties().put("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
    // Register Provider
    Security.addProvider(new Provider());

    // Initialize Property Manager
    // This will only be executed once when application first runs.
    if (!bLoadedProperties)
    {
      PropertyManager.init(application.getRealPath("/")+"/WEB-INF/properties");
      PropertyManager.loadAll();
      bLoadedProperties = true;
      System.out.println("Environment.init() [Loaded Properties]");
    }

    if (Debug)
    {
      System.out.println("\nEnvironment * * * *");
      System.out.println("  Codebase ......... "+codebase);
      System.out.println("  Context .......... "+context);
      System.out.println("  Property Files ... ");
      String[] files = PropertyManager.getPropertyNames();
      for (int i = 0; i < files.length; i++)
      {
        System.out.println("    "+i+" .............. "+files[i]);
      }
      System.out.println("  * * * * * * * * * *\n");
      System.out.println("\nProperties ... "+PropertyManager.display()+"\n");
    }
  }

  public static String getCodeBase()
  {
    return codebase;
  }

  public static String getContext()
  {
    return context;
  }

}
