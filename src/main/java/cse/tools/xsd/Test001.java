package cse.tools.xsd;

public class Test001 {

	public static void main(String[] args) 
	{
		String msgVersion = "v1.00";
		String ns = "http:%1$s:%2$s";
		String[] rootElementNames = {"CD110A", "CD77A"};
		for (String re: rootElementNames) {
			System.out.println(re + " --> " + createNs(ns, re, msgVersion));
		}
	}
	
	// Builds the target namespace from the digits of the root element name and the message version
	private static String createNs(String ns, String rootElementName, String msgVersion)
	{
		// "CD110A" gives "110" and the namespace "http:110:v1.00"; "CD77A" gives "http:77:v1.00".
		String msgNum = rootElementName.replaceAll("[^0-9]+", "");
		return String.format(ns, msgNum, msgVersion);
	}

}
