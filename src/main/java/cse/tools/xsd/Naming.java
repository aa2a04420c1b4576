package cse.tools.xsd;

/**
 * Stateless collection of static methods to provide consistent naming of XSD artifacts.
 */
public class Naming 
{
	/**
	 * Gets the name used for the complex data type included in the group's structures corresponding 
	 * to the given data item. This name is used as a tag to subgroup data items, e.g. within the data
	 * group having the given tag.
	 * 
	 * @param tag				XML tag of the data item being processed
	 * 
	 * @return					Name of the complex data type
	 */
	public static String getDataItemTypeName(String tag)
	{
		return new StringBuilder(tag).append("Type").toString();
	}
	
	/**
	 * Gets the name used for the complex data type included in the group's structures corresponding 
	 * to the given data group. This name is used as a tag to subgroup data group items, e.g. within the
	 * data group having the given tag.
	 * 
	 * @param tag				XML tag of the data group being processed
	 * 
	 * @return					Name of the complex data type
	 */
	public static String getDataGroupTypeName(String tag)
	{
		return new StringBuilder(tag).append("Type").toString();
	}
	
	/**
	 * Gets the LSD data type name for the given LSD data item type
	 * 
	 * @param ditype			Data item type 
	 * 
	 * @return					LSD data type name
	 */
	public static String getLSDDataTypeName(String ditype)
	{
		return new StringBuilder("LSD").append(ditype).toString();
	}
}
