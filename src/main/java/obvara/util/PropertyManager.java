/*
 * Holds loaded Properties objects in a static table keyed by file name. init() sets the directory,
 * then loadAll() or load() read files from it into the table. Callers then read them through
 * getProperty().
 */
package obvara.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class PropertyManager
{
	private static String directoryPath = "";
	/**
	 * Keys are bare file names, without the directory; a second load of the same name replaces the
	 * first.
	 */
	private static Hashtable hProperties = new Hashtable();

	public static void init(String path)
	{
		directoryPath = path;
	}

	public static String display()
	{
    StringWriter sbw = new StringWriter();
		Enumeration eProperties = hProperties.keys();
		String propertyName = "";
		Properties property = null;
		PrintWriter pw = null;
		while (eProperties.hasMoreElements())
		{
			propertyName = (String)eProperties.nextElement();
  		property = (Properties)hProperties.get(propertyName);
      sbw.write("\nProperty ["+propertyName+"]\n");
  		pw = new PrintWriter(sbw);
	    // Properties.list writes a header line and then the entries, truncating long values, so
	    // this text is for display only.
	    property.list(pw);
		}
		return sbw.toString();
	}

	public static Properties getProperty(String fileName)
	{
		return (Properties)hProperties.get(fileName);
	}

	public static void addProperty(String fileName, Properties property)
	{
		hProperties.put(fileName, property);
	}

	public static String[] getPropertyNames()
	{
		// Names come out in the Hashtable's enumeration order, which is not sorted.
		String[] names = new String[hProperties.size()];
		int i = 0;
		Enumeration e = hProperties.keys();
		while (e.hasMoreElements())
		{
			names[i++] = (String)e.nextElement();
		}
		return names;
	}

	public static void loadAll()
	{
		try
		{
			File dir = new File(directoryPath);
			if (dir.isDirectory())
			{
				String[] files = dir.list();
				for (int i = 0; i < files.length; i++)
				{
					// The match has no leading dot, so any name ending in "properties" is loaded.
					if (files[i].endsWith("properties"))
 					{
						// load() catches its own exceptions, so one bad file does not stop the
						// loop over the others.
						load(files[i]);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("PropertyManager.loadAll() EXCEPTION [ "+e.getMessage()+" ]");
		}
	}

	public static void load(String fileName)
	{
		try
		{
			String path = directoryPath + File.separator + fileName;
			File file = new File(path);
			if (file.exists())
			{
				Properties property = new Properties();
				try (FileInputStream in = new FileInputStream(file))
				{
					property.load(in);
				}
				// Stored only after a full successful read; a missing or unreadable file leaves
				// any earlier entry untouched.
				hProperties.put(file.getName(), property);
			}
			else
			{
				System.out.println("PropertyManager.load("+path+") File does not exist !");
			}
		}
		catch (Exception e)
		{
			System.out.println("PropertyManager.load() EXCEPTION [ "+e.getMessage()+" ]");
		}
	}


}
