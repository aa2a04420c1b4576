/*
 * Loads the data store from a database connection, feeds every message of the filtered domain
 * through one shared IeSdgCollector, prints frequency tables of common versus message specific
 * simple data groups, and writes the common groups as a schema under the domain subdirectory of
 * the output directory. It then runs each message through its own fresh collector and dumps each
 * distinct non-common group definition to a numbered text file for manual comparison.
 */
package cse.tools.custdev;

import cse.framework.util.DataDriver;
import cse.framework.util.JdomUtil;
import cse.types.CseDataStore;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.apache.commons.math.stat.Frequency;
import org.jdom.Document;
import org.jdom.Element;

public class IeSdgCollectorDriver {

	private static final Logger LOGGER =
		Logger.getLogger(IeSdgCollectorDriver.class.getName());

	public static void main(String[] args) throws Exception {
		LOGGER.fine("main(String[] args) - (ENTER)");

		// Create a data store loaded from the database connection.
		//
		Connection conn = DataDriver.getConnection();
		CseDataStore store = new CseDataStore();
		store.loadData(conn);
		
		// Only look at the messages of the ICS domain.
		//
		String domain = "ICS";
		String ddndaVersion = "DDNIA v1.00";
		FeatureFilter filter = new FeatureFilter(domain);
		filter.setDomainDd(ddndaVersion);

		// Set up the output directory.
		//
		File outdir = ToolsUtil.getOutputDir();
		File domaindir = new File(outdir, domain.toLowerCase());
		domaindir.mkdirs();

		// Run all of the messages through this common data type finder.
		//
		List<Message> mlist = store.getMessageList(filter);
		IeSdgCollector helper = new IeSdgCollector(filter);
		for (Iterator<Message> it = mlist.iterator(); it.hasNext();) {
			Message ie = it.next();
			helper.processMessage(ie);
		}
		
		// Must run after every message is processed and before buildCommonSdgXsd, which only emits
		// what this step put into commonDataGroups.
		helper.findCommonDataGroups();
		Map<String, List<Element>> simpleDataGroups = helper.getSimpleDataGroups();
		System.out.println("Complex Types with simple content: "
			+ simpleDataGroups.size());
		// Both tables are keyed by occurrence count, so a type seen identically three times adds
		// the value 3 to freq, and getSumFreq reports how many types fell in each table, not how
		// many occurrences.
		Frequency freq = new Frequency();
		Frequency dfreq = new Frequency();
		List<Element> commonSDG = new ArrayList<Element>();
		for (Iterator<Map.Entry<String, List<Element>>> it =
			simpleDataGroups.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<Element>> entry = it.next();
			List<Element> list = entry.getValue();
			if( helper.isCommonComplexType(list) ) {
				commonSDG.add(list.get(0));
				freq.addValue(list.size());
			}
			else {
				dfreq.addValue(list.size());
			}
		}
		System.out.println(dfreq);
		System.out.println("Message Specific Complex Types with simple content: "
			+ dfreq.getSumFreq());
		System.out.println("====================");
		System.out.println(freq);
		System.out.println("COMMON Complex Types with simple content: "
			+ freq.getSumFreq());

		// Build the domain complex types for this domain.
		//
		Document doc = helper.buildCommonSdgXsd();
		File outfile = new File(domaindir,
			String.format(NSConstants.CDG_SCHEMA_LOCATION, domain.toLowerCase()));
		JdomUtil.writeTo(doc, outfile);

		// Save a sample of the same named data groups for a manual analysis.
		//
		File testdir = new File("dist/var");
		testdir.mkdirs();
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (Iterator<Message> it = mlist.iterator(); it.hasNext();) {
			Message ie = it.next();

			// A fresh collector per message limits the common test to the occurrences inside this
			// one message.
			IeSdgCollector helper2 = new IeSdgCollector(filter);
			helper2.processMessage(ie);
			simpleDataGroups = helper2.getSimpleDataGroups();

			for (Iterator<Map.Entry<String, List<Element>>> entries =
				simpleDataGroups.entrySet().iterator(); entries.hasNext();) {
				Map.Entry<String, List<Element>> entry = entries.next();
				List<Element> list = entry.getValue();
				String key = entry.getKey();
				if( !helper2.isCommonComplexType(list) ) {
					// A new key starts at 1 and is pre-incremented before each write, so the first
					// dump for key ABC is ABC2.txt; storing the count back keeps numbering unique
					// across messages.
					int count = counts.containsKey(key) ? counts.get(key) : 1;
					Set<String> sigs = new TreeSet<String>();
					for (Element elem : list) {
						// The set only removes duplicate XML within this message, so an identical
						// definition from another message is written again.
						if( sigs.add(JdomUtil.toXml(elem)) )
							JdomUtil.writeTo(elem, new File(testdir, key
								+ String.valueOf(++count) + ".txt"));
					}
					counts.put(key, count);
				}
			}
		}
		
		// Closed only if nothing above throws.
		conn.close();
	}

}
