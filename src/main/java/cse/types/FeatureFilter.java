/*
 * Turns a domain name into a set of allowed phase numbers, plus dd and dk strings, all read from
 * bootstrap properties. The four domain sets are built once at class load from
 * "<domain>.features"; the constructor picks one by name, falling back to NCTS with a console
 * message. isFeatureIncluded then answers whether a given phase belongs to the chosen set.
 */
package cse.types;

import cse.framework.util.BootstrapProperties;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class FeatureFilter {
	private static Properties PROPS = BootstrapProperties.getInstance()
			.getProperties();

	/**
	 * Runs at class initialisation, so each of the four ".features" properties must exist and hold
	 * comma-separated integers.
	 */
	private static Set<Integer> ICS_DSET = readFeatures("ICS");
	private static Set<Integer> ECS_DSET = readFeatures("ECS");
	private static Set<Integer> NCTS_DSET = readFeatures("NCTS");
	private static Set<Integer> SPEED_DSET = readFeatures("SPEED");

	public static FeatureFilter createFilter(String domainName) {
		return new FeatureFilter(domainName);
	}

	/**
	 * These defaults are set before the constructor body runs, which then replaces all four
	 * fields.
	 */
	private String domainName = "NCTS";
	private Set<Integer> domainSet = NCTS_DSET;
	private String domaindd = PROPS.getProperty("ncts.dd", "");
	private String domaindk = PROPS.getProperty("ncts.dk", "");

	public FeatureFilter(String domainName) {
		// The stored name is upper-cased, but the branch tests compare the raw argument
		// case-insensitively. A null argument sets "NCTS" here, matches no branch, and reaches the
		// fallback, printing "Unknown domain 'null'".
		this.domainName = domainName == null ? "NCTS" : domainName
				.toUpperCase();
		if ("ICS".equalsIgnoreCase(domainName)) {
			this.domainSet = ICS_DSET;
		} else if ("ECS".equalsIgnoreCase(domainName)) {
			this.domainSet = ECS_DSET;
		} else if ("NCTS".equalsIgnoreCase(domainName)) {
			this.domainSet = NCTS_DSET;
		} else if ("SPEED".equalsIgnoreCase(domainName)) {
			this.domainSet = SPEED_DSET;
		} else {
			this.domainName = "NCTS";
			this.domainSet = NCTS_DSET;
			System.out.println("Unknown domain '" + domainName
					+ "'. Using default NCTS");
		}

		// Keys use the lower-cased stored name, e.g. "ecs.dd" for ECS; a missing key gives the
		// empty string.
		this.domaindd = PROPS.getProperty(this.domainName.toLowerCase() + ".dd",
				"");
		this.domaindk = PROPS.getProperty(this.domainName.toLowerCase() + ".dk",
				"");
	}

	/**
	 * Check if the specified feature (phase) is in the domain set
	 * 
	 * @param phase
	 *            Feature (phase) to be checked
	 * @return true if the feature can be included
	 */
	public boolean isFeatureIncluded(int phase) {
		// The int is boxed to Integer for the set lookup.
		return domainSet.contains(phase);
	}

	/**
	 * Check if the specified feature (phase) is in the domain set
	 * 
	 * @param phase
	 *            Feature (phase) to be checked
	 * @return true if the feature can be included
	 */
	public boolean isFeatureIncluded(Integer phase) {
		// A null phase gives false here, unlike the int overload, which cannot receive one.
		if (phase != null && domainSet.contains(phase)) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return this.domainName;
	}


	final static String[] DOMAIN_NAMES = { "NCTS", "ECS", "ICS", "SPEED" };
	
	public static String[] getDomainNames() {
		return DOMAIN_NAMES;
	}

	public String getDomainName() {
		return this.domainName;
	}

	/**
	 * Only the name changes; the phase set and dd and dk values chosen by the constructor stay as
	 * they were.
	 */
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDomainDd() {
		return this.domaindd;
	}

	public void setDomainDd(String domaindd) {
		this.domaindd = domaindd;
	}

	public String getDomainDk() {
		return this.domaindk;
	}
	
	public String getFeatures() {
		// Prints the set in ascending order, since it is a TreeSet.
		return String.valueOf(this.domainSet);
	}

	public void setDomainDk(String domaindk) {
		this.domaindk = domaindk;
	}

	/**
	 * Splits on commas and trims each piece, so "1, 2,5" gives {1, 2, 5}; a piece that is not an
	 * integer throws NumberFormatException.
	 */
	private static Set<Integer> readFeatures(String domain) {
		Set<Integer> ret = new TreeSet<Integer>();

		String strlist = PROPS.getProperty(domain.toLowerCase() + ".features");
		String[] array = strlist.split("[,]");

		for (int i = 0; i < array.length; i++) {
			ret.add(Integer.parseInt(array[i].trim()));
		}

		return ret;
	}

	/**
	 * Main method just for testing
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String args[]) throws Exception {

		// Prints each raw ncts.features piece with its index, before any trimming.
		String strlist = PROPS.getProperty("ncts.features");

		String[] array = strlist.split("[,]");

		for (int i = 0; i < array.length; i++) {
			System.out.println("" + i + ": " + array[i]);
		}

	}

}
