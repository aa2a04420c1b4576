/*
 * Loads the sample store before each test and changes one entry in memory to check the message
 * builders: an entry without an XML tag is left out of both schema and DTD, an item without a
 * format yields no simple type, and a group retagged as Consignor is still defined once per
 * message.
 */
package cse.tools.custdev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.util.DataDriver;
import cse.framework.util.JdomUtil;
import cse.types.CseDataStore;
import cse.types.FeatureFilter;
import cse.types.Message;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.Map;

import org.jdom.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IeBuildersTest {

	/**
	 * Each test gets a fresh store, so the in-memory edits below never reach another test.
	 */
	private final CseDataStore store = new CseDataStore();

	@BeforeEach
	void load() throws Exception {
		try (Connection conn = DataDriver.getConnection()) {
			store.loadData(conn);
		}
	}

	private Message cc315a() {
		return new Message(store, store.findIeMsgType("CC315A"), new FeatureFilter("ICS"));
	}

	@Test
	void messageItemsWithoutTagAreLeftOut() {
		// Clearing the tag of entry 10 must drop MessageIdentification from the schema and from
		// the DTD sequence alike.
		store.getDataEntryInstance(10).setAttribute("XML_TAG", null);
		Message ie = cc315a();

		String xsd = JdomUtil.toXml(new IeXsdBuilder(null).buildXsd(ie));
		assertFalse(xsd.contains("MessageIdentification"));
		assertTrue(xsd.contains("<xs:element name=\"DateOfPreparation\""));

		StringWriter dtd = new StringWriter();
		new IeDtdBuilder(dtd).buildDtd(ie);
		assertTrue(dtd.toString().contains("<!ELEMENT CC315A (DateOfPreparation, Signature?, Consignment, CustomsOffice)>"));
	}

	@Test
	void itemsWithoutTypeOrFormatGiveNoSimpleType() {
		store.getDataItems().get(7).setAttribute("DI_FORMAT_DDNTA", null);
		IeDiCollector collector = new IeDiCollector(new FeatureFilter("ICS"));
		collector.processMessage(cc315a());

		Map<String, Element> types = collector.getCollectedSimpleTypes();
		assertFalse(types.containsKey("Decimal_11_3"));
		assertTrue(types.containsKey("Alphanumeric_Max35"));
	}

	@Test
	void aGroupWithSubgroupsIsDefinedOncePerIe() {
		store.getDataEntryInstance(24).setAttribute("XML_TAG", "Consignor");

		String xsd = JdomUtil.toXml(new IeXsdBuilder(null).buildXsd(cc315a()));
		// Splitting on the opening tag with limit -1 gives one more part than occurrences, so 2
		// means exactly one ConsignorType definition.
		assertEquals(2, xsd.split("<xs:complexType name=\"ConsignorType\">", -1).length);
	}
}
