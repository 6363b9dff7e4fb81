package obvara.xml;

import obvara.xml.sax.SAXParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PushbackInputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

/**
 * Parses XML documents with a SAX parser.
 *  
 */
public class SAXManager {	
	/**
	 * Parses the XML document at the given URL with the given handler.
	 * Returns true if an error occurred.
	 */
	public boolean parseSAX(HandlerBase handler, String xmlURL) {
		boolean errors = false;
		try {
			InputSource inputSource = createInputSource(xmlURL);
			SAXParser parser = new SAXParser();
			parser.setDocumentHandler(handler);
			parser.parse(inputSource);
		} catch (Exception e) {
			errors = true;
			System.out.println("obvara.xml.SAXManager.parseSAX()");
			e.printStackTrace();
		}
		return errors;
	}
	/**
	 * Parses the given XML text with the given handler.
	 * Returns true if an error occurred.
	 */
	public boolean parseSAXString(HandlerBase handler, String xmlDoc) {
		boolean errors = false;
		try {
			InputSource inputSource = new InputSource(new StringReader(xmlDoc));
			SAXParser parser = new SAXParser();
			parser.setDocumentHandler(handler);
			parser.parse(inputSource);
		} catch (Exception e) {
			errors = true;
			System.out.println("obvara.xml.SAXManager.parseSAXString()");
			e.printStackTrace();
		}
		return errors;
	}
	/**
	 * Helper method to return an InputSource object from a specified URL
	 *  
	 */
	private InputSource createInputSource(String xmlURL) throws Exception { 

		URL url=null;
		PushbackInputStream input = null;
		InputStream is=null;
		URLConnection con =null;
		InputSource inputSource = null;
		
		try {			
			// If a normal request for a XML file
			url=new URL (xmlURL);
			con = url.openConnection();	
			is = con.getInputStream();
			input=new PushbackInputStream(is,512);
			inputSource=new InputSource(input);					
		} 
		catch (IOException ioe){
			try {				
				// If a request for an xml file with parameters
				url=new URL (xmlURL);
				StringTokenizer st = new StringTokenizer(url.getFile(), "?");
				String filename = st.nextToken();
				if (!st.hasMoreTokens()) throw ioe;
				String parameters = st.nextToken();
				
				url=new URL(url.getProtocol(), url.getHost(),url.getPort(), filename);
				con = url.openConnection();	
				
				// send params
				con.setDoOutput(true); 
				con.setDoInput(true);
				con.setUseCaches(false);
				
				con.setRequestProperty( "Content-Type", 
										"application/x-www-form-urlencoded" ); 
		    
				OutputStreamWriter wr =new OutputStreamWriter(
					con.getOutputStream()); 
				wr.write(parameters); 
				wr.flush(); 
															 
				wr.close();

				is = con.getInputStream();
				input=new PushbackInputStream(is,512);
				inputSource=new InputSource(input);
			}			 
			catch (Exception e){
				e.printStackTrace();
				throw e;
			}
		}
		catch (Exception e){
			e.printStackTrace();
			throw e;
		}
						 
		return inputSource;
	}
}
