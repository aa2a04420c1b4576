/*
 * Serializes JDOM documents and elements as indented XML into files, streams, byte arrays or
 * strings. It also parses files into documents with external entities and external DTD loading
 * turned off. The file writers open a stream and delegate to the stream writers. The byte-array
 * methods capture those writers' output in memory, and toXml decodes those bytes as UTF-8.
 */
package cse.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JdomUtil {	
	public static void writeTo(Document doc, File file) throws IOException {
		  OutputStream out = null;
		  // The finally block closes the file even when serialization throws.
		  try {
			  out = new FileOutputStream(file);
			  JdomUtil.writeTo(doc, out);
		  }
		  finally {
			  if (out != null) {
				  out.close();
			  }
		  }
	  }
	
	public static void writeTo(Element elem, File file) throws IOException {
		  OutputStream out = null;
		  try {
			  out = new FileOutputStream(file);
			  JdomUtil.writeTo(elem, out);
		  }
		  finally {
			  if (out != null) {
				  out.close();
			  }
		  }
	  }

	/**
	 * The caller keeps ownership of out: it is flushed but not closed.
	 */
	public static void writeTo(Document doc, OutputStream out) throws IOException {
		// The pretty format indents output and, by default, encodes it as UTF-8, which toXml
		// relies on when it decodes.
		Format format = Format.getPrettyFormat();
		XMLOutputter serializer = new XMLOutputter(format);
		serializer.output(doc, out);
		out.flush();			
	}

	public static void writeTo(Element elem, OutputStream out) throws IOException {
		Format format = Format.getPrettyFormat();
		XMLOutputter serializer = new XMLOutputter(format);
		serializer.output(elem, out);
		out.flush();			
	}
	
	public static byte[] toByteArray(Document doc) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			JdomUtil.writeTo(doc, out);
		} catch (IOException exc) {
			// ByteArrayOutputStream does no real I/O, so an IOException here is treated as
			// impossible.
			throw new AssertionError(
					"ByteArrayOutputStream.writeTo thrown an IO Exception");
		}
		return out.toByteArray();
	}

	public static byte[] toByteArray(Element elem) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			JdomUtil.writeTo(elem, out);
		} catch (IOException exc) {
			throw new AssertionError(
					"ByteArrayOutputStream.writeTo thrown an IO Exception");
		}
		return out.toByteArray();
	}
	
	public static String toXml(Document doc)
	{
		byte[] data = JdomUtil.toByteArray(doc);
		try {
			// Every Java platform must support UTF-8, so this exception cannot occur.
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("UnsupportedEncodingException");
		}
	}

	public static String toXml(Element elem)
	{
		byte[] data = JdomUtil.toByteArray(elem);
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError("UnsupportedEncodingException");
		}
	}

	public static Document buildDocument(File file) throws JDOMException, IOException
	{
		// The three features below keep the parser from fetching external entities, parameter
		// entities or DTDs named in the file.
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder.build(file);
	}	
}
