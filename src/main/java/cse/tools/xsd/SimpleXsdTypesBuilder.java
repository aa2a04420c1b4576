package cse.tools.xsd;

import static cse.tools.xsd.NSConstants.XSD_NS;
import static cse.tools.xsd.NSConstants.XSD_PR;

import cse.framework.exceptions.ValidationException;
import cse.framework.exceptions.ValidationResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * Utility class used to generate specific XSD simple types as they are used with EMCS document syntax.
 * These are 'simple types' in the sense that they are not XML elements. They are reusable.
 * 
 * <p>This class is a stateless Singleton.
 */
public class SimpleXsdTypesBuilder 
{
	private static final Logger s_log = Logger.getLogger(SimpleXsdTypesBuilder.class.getName());
	/**
	 * Created during static initialization, before the generator register below is filled. This
	 * works because the constructor uses only s_log, which must stay declared above this line or
	 * the constructor's logging call would hit a null logger.
	 */
	private static final SimpleXsdTypesBuilder s_instance = new SimpleXsdTypesBuilder();
	
	// Possible EMCS field formats
	static final Pattern FIXED_NUM_PAT = Pattern.compile("n([0-9]+)");													// Fixed n
	/**
	 * Formats are checked with matches(), so the whole string must fit. The seven patterns are
	 * mutually exclusive: "n..11,3" fails this one because of the comma, and "an2" fails
	 * FIXED_ALPHA_PAT because "n" is not a digit. Any new pattern must keep that, since the
	 * register is searched in no fixed order.
	 */
	static final Pattern VARIABLE_NUM_PAT = Pattern.compile("n\\.\\.([0-9]+)");											// Variable n
	static final Pattern VARIABLE_DEC_PAT = Pattern.compile("n\\.\\.([0-9]+),([0-9]+)");								// Variable n with fractiondigits
	
	static final Pattern FIXED_ALPHA_PAT = Pattern.compile("a([0-9]+)");												// Fixed alpha		(e.g. a1 or a2)
	static final Pattern VARIABLE_ALPHA_PAT = Pattern.compile("a\\.\\.([0-9]+)");										// Variable alpha	(e.g. a..8)
	
	static final Pattern FIXED_ANY_PAT = Pattern.compile("an([0-9]+)");													// Fixed an
	static final Pattern VARIABLE_ANY_PAT = Pattern.compile("an\\.\\.([0-9]+)");										// Variable an
	
	/** Contains methods for generating types of the various formats */
	static Map<Pattern,Method> s_generators = null;
	
	// S T A T I C  I N I T I A L I Z A T I O N -------------------------------------------------------------------------------
	
	// Build register of type generators
	static {
		// Pattern does not override equals or hashCode, so keys compare by identity. Lookups
		// therefore work only by iterating the entries, as buildDataItemType does.
		s_generators = new HashMap<>();
		
		// List of parameter types in signature of methods to setup
		Class[] msig = {String.class, Matcher.class};
		Class type = SimpleXsdTypesBuilder.class;
		try {
			s_generators.put(FIXED_NUM_PAT, 	type.getDeclaredMethod("defFixedNumType",		msig));
			s_generators.put(VARIABLE_NUM_PAT,	type.getDeclaredMethod("defVariableNumType",		msig));
			s_generators.put(VARIABLE_DEC_PAT,	type.getDeclaredMethod("defVariableDecType",		msig));
			
			s_generators.put(FIXED_ALPHA_PAT,	type.getDeclaredMethod("defFixedAlphaType",	msig));
			s_generators.put(VARIABLE_ALPHA_PAT, type.getDeclaredMethod("defVariableAlphaType",	msig));
			
			s_generators.put(FIXED_ANY_PAT,		type.getDeclaredMethod("defFixedAnyType",		msig));
			s_generators.put(VARIABLE_ANY_PAT,	type.getDeclaredMethod("defVariableAnyType",		msig));
		} catch(NoSuchMethodException exc) {
			// When a method is missing, the entries put before it stay registered and the rest are
			// absent. Their formats then fail later as invalid formats rather than at class
			// loading.
			s_log.log(Level.SEVERE,	"Failed to build generators register", exc);
		}
	}
	
	// C O N S T R U C T O R ---------------------------------------------------------------------------------------------------
	
	/**
	 * Default constructor. Initializes the builder.
	 */
	protected SimpleXsdTypesBuilder()
	{
		s_log.info("SimpleXsdTypesBuilder() - (ENTER)");

		
		
		s_log.info("SimpleXsdTypesBuilder() - (LEAVE)");
	}
	
	/**
	 * Gets the SimpleXsdTypesBuilder instance.
	 * 
	 * @return					SimpleXsdTypesBuilder instance
	 */
	public static SimpleXsdTypesBuilder getInstance() 
	{
		return s_instance;
	}
	
	// P U B L I C ---------------------------------------------------------------------------------------------------
	
	/**
	 * Builds the XSD simpleType for the EMCS dataitem having the given name and format. 
	 * 
	 * @param name				Name of the EMCS dataitem to be created
	 * @param format			Format of the EMCS dataitem
	 * 
	 * @return					Element representing the XSD type for the dataitem having the given name and format
	 * @throws ValidationException in case name or format is null or empty.
	 */
	public Element buildDataItemType(String name, String format) throws ValidationException
	{
		s_log.fine("buildDataItemType() - (ENTER)");
		
		// Whitespace-only names count as empty and get the empty-not-allowed error; null gets the
		// null error.
		if (name == null || name.trim().length() == 0) {
			String location = "name argument";
			ValidationResult vr = new ValidationResult();
			if (name == null) {
				vr.addNullNotAllowedError(location);
			} else {
				vr.addEmptyNotAllowedError(location);
			}
			throw new ValidationException(vr);
		}
		
		if (format == null || format.trim().length() == 0) {
			String location = "format argument";
			ValidationResult vr = new ValidationResult();
			if (format == null) {
				vr.addNullNotAllowedError(location);
			} else {
				vr.addEmptyNotAllowedError(location);
			}
			throw new ValidationException(vr);
		}
		
		Element ret = null;
		
		// HashMap order is unspecified. The result is still deterministic only because at most one
		// pattern can match a given format.
		for (Iterator<Map.Entry<Pattern,Method>> it = s_generators.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Pattern,Method> entry = it.next();
			Pattern pattern = entry.getKey();
			
			Matcher matcher = pattern.matcher(format);
			// The format is not trimmed, so surrounding spaces (" n3") match nothing and end in
			// the invalid-format error.
			if (!matcher.matches()) continue;
			
			// Create element using registered generator method
			Method method = entry.getValue();
			try {
				// Invoking the private generators needs no setAccessible because the caller is
				// this class. A digit run too large for int makes parseInt throw; that is logged
				// here and leaves ret null.
				ret = (Element)method.invoke(this, name, matcher);
			} catch(Exception exc) {
				s_log.log(Level.SEVERE,
						new StringBuilder("Failed to create simple type for ")
						.append(name).append("(Format: ").append(format).append(")")
						.toString(),
						exc);
			}
			
			break;
		}
		
		// Reached both when no pattern matched and when the matching generator threw. Both cases
		// surface as one invalid-format error naming the item and its format.
		if (ret == null) {
			ValidationResult vr = new ValidationResult();
			vr.addInvalidFormatError(new StringBuilder(name).append("(Format: ").append(format).append(")").toString());
			throw new ValidationException(vr);
		}
		
		s_log.fine("buildDataItemType() - (LEAVE)");
		return ret;
	}
	
	/**
	 * Determines if the given format is a format for using integers (positive integer)
	 * 
	 * @param format			Field format to be analyzed
	 * 
	 * @return					true if the format is a valid integer format
	 */
	public boolean isIntegerFormat(String format)
	{
		// Decimal formats such as "n..11,3" are not integer formats. A null format throws
		// NullPointerException from matcher().
		if (FIXED_NUM_PAT.matcher(format).matches() || VARIABLE_NUM_PAT.matcher(format).matches()) return true;
		
		return false;
	}
	
	
	// P R I V A T E --------------------------------------------------------------------------------------------------------------
	
	/**
	 * Builds a DOM type for the variable-length XSD string type with the given name and maximum number of characters.
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the maximum length
	 * 
	 * @return					Simple type representing the requested string type. Fails in case the type cannot 
	 * 							be created (this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defVariableAnyType(String name, Matcher matcher) 
	{
		// "an..35" gives maxLength 35 and pattern ".{1,35}". The pattern adds the minimum of one
		// character that maxLength alone does not impose.
		int maxLength = Integer.parseInt(matcher.group(1));	// Max length given by regexp
		
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("maxLength", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		pattern.setAttribute("value", new StringBuilder(".{1,").append(maxLength).append("}").toString());
		restriction.addContent(pattern);
		
		return simpleType;
	}

	/**
	 * Builds a DOM type for the fixed-length XSD string type with the given name and fixed number of characters.
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the length
	 * 
	 * @return					Simple type representing the requested string type. Fails in case the type cannot 
	 * 							be created (this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defFixedAnyType(String name, Matcher matcher) 
	{
		// "an2" gives length 2 and pattern ".{2}", which repeats the length facet in the pattern.
		int length = Integer.parseInt(matcher.group(1));	// Length given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("length", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(length));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		pattern.setAttribute("value", new StringBuilder(".{").append(length).append("}").toString());
		restriction.addContent(pattern);
		
		return simpleType;
	}
	
	/**
	 * Builds a DOM type for the NUMERIC variable length XSD type with the given name, variable length between 1 
	 * and the given maximum length
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the ranges. Fails in case the type cannot be created  
	 * 							(this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defVariableNumType(String name, Matcher matcher) 
	{
		// "n..8" gives maxLength 8 and pattern "[0-9]{1,8}". The base is token, not an integer
		// type, so leading zeros are kept as written.
		int maxLength = Integer.parseInt(matcher.group(1));	// Max length given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("maxLength", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		pattern.setAttribute("value", new StringBuilder("[0-9]{1,").append(maxLength).append("}").toString());
		restriction.addContent(pattern);
		
		return simpleType;
	}
	
	/**
	 * Builds a DOM type for the NUMERIC fixed length XSD type with the given name and fixed length
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the length. Fails in case the type cannot be created  
	 * 							(this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defFixedNumType(String name, Matcher matcher) 
	{
		int length = Integer.parseInt(matcher.group(1));	// Length given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("length", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(length));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		// "n3" yields "[0-9]{3}". Length 1 writes the bare class "[0-9]", which matches the same
		// as "[0-9]{1}".
		if (length == 1) {
			pattern.setAttribute("value", "[0-9]");
		} else {
			pattern.setAttribute("value", new StringBuilder("[0-9]{").append(length).append("}").toString());
		}
		restriction.addContent(pattern);
		
		return simpleType;
	}
	
	/**
	 * Builds a DOM type for the non-negative decimal XSD type with the given name, the given number of total digits
	 * and the given number of fraction digits
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the range and fractiondigits
	 * 
	 * @return					Simple type representing the requested decimal type.
	 */
	private Element defVariableDecType(String name, Matcher matcher)
	{
		// "n..11,3" gives totalDigits 11 and fractionDigits 3, so at most 8 digits before the
		// point (largest 99999999.999). minInclusive 0 rejects negative values.
		int totalDigits = Integer.parseInt(matcher.group(1));	// Total digits given by regexp
		int fractionDigits = Integer.parseInt(matcher.group(2));	// Fraction digits given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":decimal");
		simpleType.addContent(restriction);
		
		Element totalDigitsFacet = new Element("totalDigits", XSD_PR, XSD_NS);
		totalDigitsFacet.setAttribute("value", String.valueOf(totalDigits));
		restriction.addContent(totalDigitsFacet);
		
		Element fractionDigitsFacet = new Element("fractionDigits", XSD_PR, XSD_NS);
		fractionDigitsFacet.setAttribute("value", String.valueOf(fractionDigits));
		restriction.addContent(fractionDigitsFacet);
		
		Element minInclusiveFacet = new Element("minInclusive", XSD_PR, XSD_NS);
		minInclusiveFacet.setAttribute("value", "0");
		restriction.addContent(minInclusiveFacet);
		
		return simpleType;
	}
	
	/**
	 * Builds a DOM type for the alphabetic variable length XSD type with the given name, variable length between 1 
	 * and the given maximum length
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the ranges. Fails in case the type cannot be created  
	 * 							(this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defVariableAlphaType(String name, Matcher matcher) 
	{
		int maxLength = Integer.parseInt(matcher.group(1));	// Max length given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("maxLength", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(maxLength));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		// "a..8" gives "[a-zA-Z]{1,8}": ASCII letters only, at least one.
		pattern.setAttribute("value", new StringBuilder("[a-zA-Z]{1,").append(maxLength).append("}").toString());
		restriction.addContent(pattern);
		
		return simpleType;
	}
	
	/**
	 * Builds a DOM type for the ALPHABETIC fixed length XSD type with the given name and fixed length
	 * 
	 * @param name				Name of the XSD type to build
	 * @param matcher			Regular expression matcher applied to the format to evaluate to true. This matcher
	 * 							has provided the length. Fails in case the type cannot be created  
	 * 							(this can happen only in case of incorrect parameters, such as a length lower
	 * 							than zero, etc.)
	 */
	private Element defFixedAlphaType(String name, Matcher matcher)
	{
		int length = Integer.parseInt(matcher.group(1));	// Length given by regexp
		
		// Create simple type
		Element simpleType = new Element("simpleType", XSD_PR, XSD_NS);
		simpleType.setAttribute("name", name);
		
		Element restriction = new Element("restriction", XSD_PR, XSD_NS);
		restriction.setAttribute("base", XSD_PR + ":token");
		simpleType.addContent(restriction);
		
		Element facet = new Element("length", XSD_PR, XSD_NS);
		facet.setAttribute("value", String.valueOf(length));
		restriction.addContent(facet);
		
		Element pattern = new Element("pattern", XSD_PR, XSD_NS);
		// Same single-character case as defFixedNumType: "a1" yields "[a-zA-Z]" and "a2" yields
		// "[a-zA-Z]{2}".
		if (length == 1) {
			pattern.setAttribute("value", "[a-zA-Z]");
		} else {
			pattern.setAttribute("value", new StringBuilder("[a-zA-Z]{").append(length).append("}").toString());
		}
		restriction.addContent(pattern);
		
		return simpleType;
	}
}
