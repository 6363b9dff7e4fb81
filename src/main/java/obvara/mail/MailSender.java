/*
 * Builds one MIME mail through JavaMail and sends it. Configuration comes either from a Properties
 * object (host, user, sender and numbered address lists) or from a host and credentials written
 * into the system properties; both constructors create the MimeMessage that send later fills.
 * Callers set subject, body, recipients and attachments, then call send, which sets the headers,
 * assembles a multipart body in attachBodyParts and passes the message to Transport. Errors set
 * status and error before the exception is rethrown. clear resets content and recipients and
 * starts a fresh message on the same session.
 */
package obvara.mail;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Beinhaltet alle Methoden um eine JAVA Mail zu verschicken
 *  
 */
public class MailSender
{
	public final static int STATUS_OK		= 0;
	public final static int STATUS_ERROR	= 1;

	// Status
	private int status						= MailSender.STATUS_OK;
	private String error					= "";
	// Member variablen für MailSession
	private String host						= "";
	private String username					= "";
	private String password					= "";
	// Member variablen für Mail-Body
	private String contentType				= "text/plain";
	private String subject					= "";
	private String message					= "";
	// Member für Mail-Adressen und Attachements
	private String addressFrom				= "";
	/**
	 * Each list starts with capacity 2 and grows by 2. The lists hold plain address strings that
	 * send parses into InternetAddress only at send time, so a malformed entry fails there rather
	 * than when it is added.
	 */
	private Vector vAddressFROM				= new Vector(2,2);
	private Vector vAddressTO				= new Vector(2,2);
	private Vector vAddressCC				= new Vector(2,2);
	private Vector vAddressBCC				= new Vector(2,2);
	/**
	 * Maps each attachment file path to its display label. A path attached twice keeps only its
	 * last label, and the Hashtable's key order, not insertion order, decides the attachment
	 * order.
	 */
	private Hashtable hashAttachFiles		= new Hashtable(2);
	// Member für Mail-Session
	private Properties properties			= null;
	// Member für Mime-Mail-Message
	private MimeMessage mimeMessage			= null;

	/**
	 * Constructor
	 * @param properties Properties Object beinhaltet komplette Mail-Eigenschaften (mail.host, etc.)
	 */
	public MailSender (Properties properties)
	{
		this.properties		= properties;

		if (this.properties != null)
		{
			// Missing keys leave these fields null rather than the empty-string defaults.
			this.host		= (String)this.properties.get("mail.host");
			this.username	= (String)this.properties.get("mail.user");
			this.password	= (String)this.properties.get("mail.password");

			this.addressFrom= (String)this.properties.get("mail.from");
			// Reads mail.address.from.1, .2 and so on until the first missing index; see
			// loadAddresses.
			this.loadAddresses("mail.address.from", this.vAddressFROM);
			this.loadAddresses("mail.address.to",   this.vAddressTO  );
			this.loadAddresses("mail.address.cc",   this.vAddressCC  );
			this.loadAddresses("mail.address.bcc",  this.vAddressBCC );
		}
		else
		{
			// The message is still created below from the system properties, so the object stays
			// usable while status reports the missing configuration.
			this.error		= "Trying to read properties file ... NULL !";
			this.status		= MailSender.STATUS_ERROR;
		}

		// Jetzt kann ich mir eine MimeMessage-Instanz erstellen
		this.mimeMessage	= new MimeMessage(Session.getDefaultInstance(this.properties != null ? this.properties : System.getProperties()));
	}

	/**
	 * Constructor automatically initializes the system-properties
	 * @param host
	 * @param username
	 * @param password
	 */
	public MailSender (String host, String username, String password)
	{
		this.host		= host;
		this.username	= username;
		this.password	= password;

		// Hole Teile der System-Properties
		this.properties = System.getProperties();
		// System.getProperties returns the JVM-wide properties object itself, so these puts are
		// visible to every other user of the system properties.
		this.properties.put("mail.transport.protocol",	"smtp");
		this.properties.put("mail.host",				host);
		this.properties.put("mail.user",				username);
		this.properties.put("mail.password",			password);

		// Jetzt kann ich mir eine MimeMessage-Instanz erstellen
		this.mimeMessage	= new MimeMessage(Session.getDefaultInstance(this.properties));
	}

	public Properties getProperties ()
	{
		return this.properties;
	}

	public String getHost ()
	{
		return this.host;
	}

	public String getUsername ()
	{
		return this.username;
	}

	public String getPassword ()
	{
		return this.password;
	}

	/**
	 * sets the content type of the mail body
	 */
	public void setContentType (String contentType)
	{
		this.contentType		= contentType;
	}

	public String getContentType ()
	{
		return this.contentType;
	}

	public int getStatus ()
	{
		return this.status;
	}

	public String getError ()
	{
		return this.error;
	}

	/**
	 * overrides the FROM address read from the properties
	 */
	public void setAddressFROM (String address)
	{
		this.addressFrom		= address;
	}

	public String getAddressFROM ()
	{
		return this.addressFrom;
	}

	public void addAddressFROM (String address)
	{
		this.vAddressFROM.addElement(address);
	}

	public void addAddressTO (String address)
	{
		this.vAddressTO.addElement(address);
	}

	public void addAddressCC (String address)
	{
		this.vAddressCC.addElement(address);
	}

	public void addAddressBCC (String address)
	{
		this.vAddressBCC.addElement(address);
	}

	public void setSubject (String subject)
	{
		this.subject		= subject;
	}

	public String getSubject ()
	{
		return this.subject;
	}

	public void setMessage (String message)
	{
		this.message		= message;
	}

	public String getMessage ()
	{
		return this.message;
	}

	/**
	 * Hauptmethode
	 */
	public void send () throws javax.mail.MessagingException
	{
		try
		{
			// setFrom sets the single configured sender, and addFrom below appends the list
			// entries, so the From header can carry several addresses.
			this.mimeMessage.setFrom(new InternetAddress(this.addressFrom));
			this.mimeMessage.setSubject(this.subject);

			// From kann auch mehrfach gesetzt werden
			InternetAddress[] fromAddresses = new InternetAddress[this.vAddressFROM.size()];

			// Example: with mail.address.from.1 and .2 set and nothing added, the array has length
			// 2 and both addresses are appended after the setFrom address.
			for (int i = 0;i < this.vAddressFROM.size();i++)
				fromAddresses[i] = new InternetAddress((String)this.vAddressFROM.elementAt(i));

			this.mimeMessage.addFrom(fromAddresses);

			for (int i = 0;i < this.vAddressTO.size();i++)
				this.mimeMessage.addRecipient(Message.RecipientType.TO,  new InternetAddress((String)this.vAddressTO.elementAt(i)));

			for (int i = 0;i < this.vAddressCC.size();i++)
				this.mimeMessage.addRecipient(Message.RecipientType.CC,  new InternetAddress((String)this.vAddressCC.elementAt(i)));

			for (int i = 0;i < this.vAddressBCC.size();i++)
				this.mimeMessage.addRecipient(Message.RecipientType.BCC, new InternetAddress((String)this.vAddressBCC.elementAt(i)));

			// Inhalt der Message (Body + Attachements)
			this.attachBodyParts();

			// Versenden ...
			Transport.send(this.mimeMessage);
		}
		catch (MessagingException messEx)
		{
			// Recorded before rethrowing, so callers that ignore the exception can still poll
			// getStatus and getError.
			this.error		= messEx.getMessage();
			this.status		= MailSender.STATUS_ERROR;

			throw messEx;
		}
	}

	public void clear ()
	{
		this.error			= "";
		this.status			= MailSender.STATUS_OK;

		this.contentType	= "text/plain";
		this.subject		= "";
		this.message		= "";

		// Addresses loaded from properties in the constructor are emptied too, so after clear only
		// addresses added again are used; addressFrom, host and credentials are kept.
		this.vAddressFROM.clear();
		this.vAddressTO.clear();
		this.vAddressCC.clear();
		this.vAddressBCC.clear();

		this.hashAttachFiles.clear();
		// A new MimeMessage on the same session drops the headers and recipients that send already
		// added; without it, the next send would append its recipients to the previous ones.
		this.mimeMessage	= new MimeMessage(this.mimeMessage.getSession());
	}

	public void attachFile (String filename)
	{
		this.attachFile(filename, "");
	}

	/**
	 *
	 * @param filename
	 * @param filedescription name shown for the attachment; empty means the file name
	 */
	public void attachFile (String filename, String filedescription)
	{
		// Only the path is stored here; the file is read while send runs, so a missing file shows
		// up only then.
		this.hashAttachFiles.put(filename, filedescription);
	}

	/**
	 * 
	 * @throws MessagingException
	 */
	private void attachBodyParts () throws javax.mail.MessagingException
	{
		Multipart mp								= new MimeMultipart();
		MimeBodyPart mbp1							= null;
		MimeBodyPart mbp2							= null;
		Enumeration attachKeys						= this.hashAttachFiles.keys();
		String key									= "";
		String label								= "";

		try
		{
			// 1. Modify Mail-Body
			mbp1		= new MimeBodyPart();
			// The text body is always the first part, even with no attachments, so every mail sent
			// is multipart.
			mbp1.setContent(this.message, this.contentType);
			mp.addBodyPart(mbp1);
			// 2. Modifiy Attachement (if any ...)
			while (attachKeys.hasMoreElements())
			{
				key			= (String)attachKeys.nextElement();
				label		= (String)this.hashAttachFiles.get(key);
				FileDataSource attach	= new FileDataSource(key);

				// A blank label falls back to the file's own name; for example, path
				// /tmp/report.pdf gives report.pdf.
				if (label.trim().length() == 0) label = attach.getName();

				mbp2		= new MimeBodyPart();
				mbp2.setDataHandler(new DataHandler(attach));
				mbp2.setFileName(label);

				mp.addBodyPart(mbp2);
			}
			// Druffpacken
			this.mimeMessage.setContent(mp);
		}
		catch (MessagingException messEx)
		{
			this.error		= messEx.getMessage();
			this.status		= MailSender.STATUS_ERROR;

			throw messEx;
		}
	}

	/**
	 * Die Adressenliste endet beim ersten Fehler (dann wird keine Adresse mehr gefunden !).
	 * Also Achtung: Liste IMMER in der eingegebenen Reihenfolge anlegen !!
	 * @param adressKey
	 */
	private void loadAddresses (String adressKey, Vector vAddresses)
	{
		String nextAddress	= "";
		int index			= 1;
		boolean continueLoop= true;

		while (continueLoop)
		{
			// The post-increment reads key.1, key.2 and so on in order, and the loop stops at the
			// first null, so with .1 and .3 set only .1 is loaded.
			nextAddress = (String) this.properties.get(adressKey + "." + index++);
			// The flag is cleared on each pass and set again only when a value was found, which
			// makes a missing index end the loop.
			continueLoop = false;
			if (nextAddress != null)
			{
				vAddresses.addElement(nextAddress);
				continueLoop = true;
			}
		}
	}
}
