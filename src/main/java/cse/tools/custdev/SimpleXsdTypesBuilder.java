package cse.tools.custdev;

import cse.framework.exceptions.ValidationException;
import cse.framework.exceptions.ValidationResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Defines simple xsd data types, which are used as data items which later represent 
 * domain categories and features.  This class supports the following data item formats:
 * 
 * <ul>
 *   <li> nL   :fixed numeric - A numeric value of exactly L digits.
 *   <li> n..m :variable numeric - A whole number value ranging between 1 and m length.
 *   <li> n..m,d :decimal - A decimal value of at most m total digits, with d fraction digits.
 *   <li> anL   :fixed alphanumeric - An alphanumeric value of exactly L characters.
 *   <li> an..m :variable alphanumeric - An alphanumeric value ranging between 1 and m length.
 *   <li> aL   :fixed alphabetic - An alphabetic value of exactly L characters.
 *   <li> a..m   :variable alphabetic - An alphabetic value ranging between 1 and m length.
 * </ul>
 *
 */

public class SimpleXsdTypesBuilder {
	
	/** class logger */
	private static final Logger LOGGER = Logger.getLogger(SimpleXsdTypesBuilder.class.getName());

	/** the singleton */
	private static final SimpleXsdTypesBuilder s_instance = new SimpleXsdTypesBuilder();
	
	/** base type of numeric formats */
	static final String NUM_BASE = NSConstants.CDT_PR_SEP + "NumType";
	
	/** base type of decimal formats */
	static final String DEC_BASE = NSConstants.CDT_PR_SEP + "DecType";
	
	/** base type of alphanumeric formats */
	static final String ANY_BASE = NSConstants.CDT_PR_SEP + "AlphaNumType";
	
	/** base type of alphabetic formats */
	static final String ALPHA_BASE = NSConstants.CDT_PR_SEP + "AlphaType";
	
	/** the patterns associating each format type to its generation method */
	static final Pattern FIXED_NUM_PAT = Pattern.compile("n([0-9]+)");
	static final Pattern VARIABLE_NUM_PAT = Pattern.compile("n\\.\\.([0-9]+)");
	static final Pattern VARIABLE_DEC_PAT = Pattern.compile("n\\.\\.([0-9]+),([0-9]+)");
	static final Pattern FIXED_ALPHA_PAT = Pattern.compile("a([0-9]+)");
	static final Pattern VARIABLE_ALPHA_PAT = Pattern.compile("a\\.\\.([0-9]+)");
	static final Pattern FIXED_ANY_PAT = Pattern.compile("an([0-9]+)");
	static final Pattern VARIABLE_ANY_PAT = Pattern.compile("an\\.\\.([0-9]+)");
	
	/** mapping of data item reference pattern to data item generation method */
	static Map<Pattern, Method> GENERATORS = null;
	
	/* init generators map*/
	
	static {
		// Filled once, at class load. If a generator method is not found, the entries put before
		// it remain and the later ones are skipped. Formats left without a generator then fail as
		// invalid format.
		GENERATORS = new HashMap<Pattern, Method>();
		// Every generator must declare exactly one Matcher parameter, otherwise getDeclaredMethod
		// throws NoSuchMethodException.
		Class<?>[] msig = new Class<?>[] { Matcher.class };
		Class<?> type = SimpleXsdTypesBuilder.class;
		try {
			GENERATORS.put(FIXED_NUM_PAT, type.getDeclaredMethod("defFixedNumType", msig));
			GENERATORS.put(VARIABLE_NUM_PAT, type.getDeclaredMethod("defVariableNumType", msig));
			GENERATORS.put(VARIABLE_DEC_PAT, type.getDeclaredMethod("defVariableDecType", msig));
			GENERATORS.put(FIXED_ALPHA_PAT, type.getDeclaredMethod("defFixedAlphaType", msig));
			GENERATORS.put(VARIABLE_ALPHA_PAT, type.getDeclaredMethod("defVariableAlphaType", msig));
			GENERATORS.put(FIXED_ANY_PAT, type.getDeclaredMethod("defFixedAnyType", msig));
			GENERATORS.put(VARIABLE_ANY_PAT, type.getDeclaredMethod("defVariableAnyType", msig));
		}
		catch (NoSuchMethodException exc) {
			LOGGER.severe("Failed to build generators register" + exc);
		}
	}

	/**
	 * The singleton field is initialised before the static block fills GENERATORS, so this
	 * constructor must not use GENERATORS.
	 */
	protected SimpleXsdTypesBuilder() {
		LOGGER.fine("SimpleXsdTypesBuilder() - (ENTER)");
        LOGGER.fine("SimpleXsdTypesBuilder() - (LEAVE)");
	}
	
	/**
	 * Gets the shared singleton instance.
	 * @return <code>SimpleXsdTypesBuilder</code>
	 */
	public static SimpleXsdTypesBuilder getInstance() {
		return s_instance;
	}
	
	/**
	 * Builds an XSD data item definition complying with the argument recognized format. 
	 * <p>
	 * 
	 * The data item type name is derived from the format argument, which complies with
	 * one of the following patterns:<ul>
	 *     <li>nL : numeric value of exactly L digits.<br>
	 *     <li>n..m : numeric value ranging between 1 and m length.<br>
	 *     <li>n..m,d : decimal value of at most m total digits, with d fraction digits.<br>
	 *     <li>anL : alphanumeric value of exactly L characters.<br>
	 *     <li>an..m : alphanumeric value ranging between 1 and m length.<br>
	 *     <li>aL : alphabetic value of exactly L characters.<br>
	 *     <li>a..m : alphabetic value ranging between 1 and m length.<br>
	 * </ul>
	 * <p>
	 * Throws <code>ValidationException</code> if the format argument is <code>null</code>  
	 * or empty, or if the format argument does not comply with any of the recognized 
	 * format patterns.
	 * <p>
	 * Example, for format 'n..2' the definition name is 'Numeric_Max2', with a base of 
	 * NumType and XSD definition:
	 * <blockquote> 
	 * &lt;simpleType name="Numeric_Max2"&gt;<br>
	 *  &nbsp; &nbsp; &lt;restriction base="NumType"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;maxLength value="2"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;pattern value="[0-9]{1,2}"&gt;<br>
	 *  &nbsp; &nbsp; &lt;/restriction&gt;<br>
	 * &lt;/simpleType&gt;
	 * </blockquote>
	 * For format 'n4' the definition name is 'Numeric_4', with a base of 
	 * NumType and XSD definition:
	 * <blockquote>
	 * &lt;simpleType name="Numeric_4"&gt;<br>
	 *  &nbsp; &nbsp; &lt;restriction base="NumType"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;length value="4"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;pattern value="[0-9]{4}"&gt;<br>
	 *  &nbsp; &nbsp; &lt;/restriction&gt;<br>
	 * &lt;/simpleType&gt;
	 * </blockquote>	
	 * For format 'n1' the definition name is 'Numeric_1', with a base of 
	 * 'NumType' and XSD definition:  <br>
	 * <blockquote>
	 * &lt;simpleType name="Numeric_1"&gt;<br>
	 *  &nbsp; &nbsp; &lt;restriction base="NumType"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;length value="1"&gt;<br>
	 *  &nbsp; &nbsp; &nbsp; &nbsp;  &lt;pattern value="[0-9]"&gt;<br>
	 *  &nbsp; &nbsp; &lt;/restriction&gt;<br>
	 * &lt;/simpleType&gt;
	 * </blockquote>
	 * <br>
	 * The above applies to the other types based on their patterns.
	 * 
	 * <p>
	 * @param format non-empty
	 * @return the element definition as JDOM element
	 * @throws ValidationException if the format is missing or does not match a recognized pattern
	 */
	public Element buildDataItemType(String format) throws ValidationException {
		LOGGER.fine("buildDataItemType() - (ENTER)");
		
		// Trimming first means a whitespace-only format is reported as empty, and ' n4 ' is read
		// as 'n4'.
		if (format != null)
			format = format.trim();
		
        if (format == null || format.length() == 0) { 
        	String location = "format argument";
			ValidationResult vr = new ValidationResult();
			if (format == null) vr.addNullNotAllowedError(location);
			else vr.addEmptyNotAllowedError(location);
			throw new ValidationException(vr);
        }
       
        Element ret = null;
        
        /* find appropriate generator per pattern */
        
        Iterator<Map.Entry<Pattern, Method>> it = GENERATORS.entrySet().iterator();
        // Patterns are tried in HashMap order, which is unspecified. That is harmless because
        // matches() requires the whole string, so at most one pattern accepts a format. 'an5'
        // fails 'a([0-9]+)' because 'n' is not a digit. 'n..6,2' fails 'n\\.\\.([0-9]+)' because
        // the comma is left over.
        while (it.hasNext()) {
        	Map.Entry<Pattern, Method> entry = it.next();
        	Pattern pattern = entry.getKey();
        	Matcher matcher = pattern.matcher(format);
        	if (matcher.matches()) {
        		Method method = entry.getValue();
        		try {
        			// Generators are private and found with getDeclaredMethod; invoking them from
        			// this same class needs no setAccessible. If a generator fails, ret stays null
        			// and the format is reported below as invalid. For example, 'n99999999999'
        			// matches but overflows Integer.parseInt.
        			ret = (Element) method.invoke(this, matcher);
				}
        		catch (Exception exc) {
        			LOGGER.severe("Failed to create simple type (Format: " + format + ") " + exc );
				}
        		break;
        	}
        }
        
        // Reached both when no pattern matched and when the matching generator failed.
        if (ret == null) {
        	/* report invalid argument */
        	ValidationResult vr = new ValidationResult();
        	vr.addInvalidFormatError(" (Format: " + format + ")" );
			throw new ValidationException(vr);
        }
        
        LOGGER.fine("buildDataItemType() - (LEAVE)");
		return ret;
	}
	
	/**
	 * Determines whether this format defines an integer datatype.
	 * @param format the data item format
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isIntegerFormat(String format) {
		// No trimming happens here, unlike buildDataItemType, so ' n4' gives false, and a null
		// format throws NullPointerException from the matcher. Decimal formats such as 'n..6,2'
		// give false because the whole string must match.
		Pattern p = FIXED_NUM_PAT;
		Matcher matcher = p.matcher(format);
		if (! matcher.matches()) {
			p = VARIABLE_NUM_PAT;
			matcher = p.matcher(format);
			if (! matcher.matches())
				return false;
		}
		return true;
	}
	
	/** 
	 * Defines a variable length alpha-numeric data type. 
	 *  -- 1..N length alpha-numeric data type. */
	private Element defVariableAnyType(Matcher matcher) {

		// Example: 'an..35' gives Alphanumeric_Max35 with maxLength 35 and pattern '.{1,35}'.
		int maxLength = Integer.parseInt(matcher.group(1));
		
		String name = String.format("Alphanumeric_Max%d", maxLength);
		
		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
		
		/* restriction */
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", ANY_BASE);		
		simpleType.addContent(restriction);
			
		/* maxLength facet */
		
		Element node = new Element("maxLength", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(node);
		
		/* pattern facet */
		
		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		// Only length is constrained here. In XSD regex the dot admits any character except line
		// feed and carriage return, and XSD patterns always match the whole value.
		String s = ".{1," + maxLength + "}";
		node.setAttribute("value", s);
		restriction.addContent(node);
		
		return simpleType;		
	} 

	/** 
	 * Defines a fixed length alpha-numeric data type. 
	 * -- fixed lengths limited alpha-numeric data type. */
	private Element defFixedAnyType(Matcher matcher) {

		// Example: 'an8' gives Alphanumeric_8 with length 8 and pattern '.{8}'.
		int length = Integer.parseInt(matcher.group(1));
		
		String name = String.format("Alphanumeric_%d", length);
		
		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
		
		/* restriction */
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", ANY_BASE);		
		simpleType.addContent(restriction);
			
		/* length facet */
		
		Element node = new Element("length", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(length));
		restriction.addContent(node);
		
		/* pattern facet */
		
		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		String s = ".{" + length + "}";
		node.setAttribute("value", s);
		restriction.addContent(node);
		
		return simpleType;		
	}
	/**
	 * Defines a variable length whole number data type. */
	private Element defVariableNumType(Matcher matcher) {
		
		int maxLength = Integer.parseInt(matcher.group(1));
		String name = String.format("Numeric_Max%d", maxLength);

		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
					
		/* restriction */
		
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", NUM_BASE);		
		simpleType.addContent(restriction);
			
		/* maxLength */
		
		Element node = new Element("maxLength", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(node);
			
		/* pattern */
					
		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		// The pattern requires at least one digit, so an empty value is rejected even though
		// maxLength alone would allow it.
		String s = "[0-9]{1," + maxLength + "}";
		node.setAttribute("value", s);
		restriction.addContent(node);
		
		return simpleType;		
	}

	/** Defines a fixed length number data type.  */
	private Element defFixedNumType(Matcher matcher) {
		
		int length = Integer.parseInt(matcher.group(1));
		String name = String.format("Numeric_%d", length);

		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
				
		/* restriction */
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", NUM_BASE);		
		simpleType.addContent(restriction);
			
		/* length facet */
		
		Element node = new Element("length", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(length));
		restriction.addContent(node);
			
		/* pattern facet */
					
		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		// '[0-9]' and '[0-9]{1}' accept the same values; the short form gives the documented
		// Numeric_1 output.
		if (length == 1)
			node.setAttribute("value", "[0-9]");
		else {
			String s = "[0-9]{" + length + "}";
			node.setAttribute("value", s);
		}
		restriction.addContent(node);
		
		return simpleType;		
	}

	/** Defines a variable length decimal data type.  */
	private Element defVariableDecType(Matcher matcher) {

		// Group 1 holds the total digits and group 2 the fraction digits, so 'n..6,3' gives 6 and
		// 3. No pattern facet is added; both limits come from the totalDigits and fractionDigits
		// facets.
		int totalDigits = Integer.parseInt(matcher.group(1));
		int fractionDigits = Integer.parseInt(matcher.group(2));

		String name = String.format("Decimal_%d_%d", totalDigits, fractionDigits);

//		<simpleType name="Decimal_6_3">
//			<restriction base="DecType">
//				<totalDigits value="6"/>
//				<fractionDigits value="3"/>
//			</restriction>
//		</simpleType>
		
		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
					
		/* restriction */
		
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", DEC_BASE);		
		simpleType.addContent(restriction);

		/* total digits */
		
		Element totalDigitsFacet = new Element("totalDigits", NSConstants.XSD_PR, NSConstants.XSD_NS);
		totalDigitsFacet.setAttribute("value", String.valueOf(totalDigits));
		restriction.addContent(totalDigitsFacet);

		/* fraction digits */
					
		Element fractionDigitsFacet = new Element("fractionDigits", NSConstants.XSD_PR, NSConstants.XSD_NS);
		fractionDigitsFacet.setAttribute("value", String.valueOf(fractionDigits));
		restriction.addContent(fractionDigitsFacet);
		
		return simpleType;		
	}

	/** Defines a variable length alpha data type.  */
	private Element defVariableAlphaType(Matcher matcher) {

		int maxLength = Integer.parseInt(matcher.group(1));
		
		String name = String.format("Alpha_Max%d", maxLength);
		
		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
		
		/* restriction */
		
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", ALPHA_BASE);		
		simpleType.addContent(restriction);

		/* max length */
			
		Element node = new Element("maxLength", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(node);

		/* pattern */
				
		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		// Only ASCII letters are accepted, so accented letters fail. Example: 'a..10' gives
		// Alpha_Max10 with pattern '[a-zA-Z]{1,10}'.
		String s = "[a-zA-Z]{1,"  + maxLength + "}";
		node.setAttribute("value", s);
		restriction.addContent(node);
		
		return simpleType;		
	}

	/**  Defines a fixed length alphabetic data type.*/
	private Element defFixedAlphaType(Matcher matcher) {

		int length = Integer.parseInt(matcher.group(1));
		
		String name = String.format("Alpha_%d", length);
		
		Element simpleType = new Element("simpleType", NSConstants.XSD_PR, NSConstants.XSD_NS);
		simpleType.setAttribute("name", name);
		
		/* restriction */
		
		Element restriction = new Element("restriction", NSConstants.XSD_PR, NSConstants.XSD_NS);
		restriction.setAttribute("base", ALPHA_BASE);		
		simpleType.addContent(restriction);
			
		/* length facet */
			
		Element node = new Element("length", NSConstants.XSD_PR, NSConstants.XSD_NS);
		node.setAttribute("value", String.valueOf(length));
		restriction.addContent(node);

		/* pattern facet */

		node = new Element("pattern", NSConstants.XSD_PR, NSConstants.XSD_NS);
		// Length 1 takes the same short form as in defFixedNumType. Example: 'a3' gives Alpha_3
		// with pattern '[a-zA-Z]{3}'.
		if (length == 1)
			node.setAttribute("value", "[a-zA-Z]");
		else {
			String s = "[a-zA-Z]{" + length + "}";
			node.setAttribute("value", s);
		}
		restriction.addContent(node);
		
		return simpleType;		
	}

}
