/*
 * Runs each customs development driver end to end against the sample data and checks the files
 * written into a temporary output folder. The schema drivers split output into ics and ecs
 * subfolders: a message schema exists only in its own domain, domain-specific types and code lists
 * go into suffixed files, and shared ones into simple_types.xsd and tcl.xsd. The two collector
 * drivers get no arguments, so their tests set app.output.dir first.
 */
package cse.tools.custdev;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.Printed;
import cse.framework.util.BootstrapProperties;
import cse.framework.util.FileUtil;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustdevDriversTest {

	@TempDir
	File outdir;

	/**
	 * Reads a generated file by its path relative to the temporary output folder.
	 */
	private String read(String path) throws Exception {
		return FileUtil.getAsString(new File(outdir, path));
	}

	@Test
	void xsdDriverWritesTheSchemasOfEachDomainFromTheSample() throws Exception {
		// The single argument is the output folder; every schema lands in a subfolder per domain.
		IeXsdBuilderDriver.main(new String[] { outdir.getPath() });

		String ie = read("ics/CC315A.xsd");
		assertTrue(ie.contains("<xs:element name=\"CC315A\" type=\"ie:CC315AType\" />"));
		assertTrue(ie.contains("<xs:import namespace=\"urn:cse:cdt\" schemaLocation=\"simple_types_ics.xsd\" />"));
		// Occurrence rules show in the attributes: an optional item gets minOccurs 0, a repeated
		// group maxOccurs unbounded or its limit, as 99 for Packages, and items typed from the
		// simple types use the cdt prefix imported from simple_types_ics.xsd.
		assertTrue(ie.contains("<xs:element name=\"DateOfPreparation\" type=\"cdt:DateType\">"));
		assertTrue(ie.contains("<xs:element name=\"Signature\" type=\"xs:base64Binary\" minOccurs=\"0\">"));
		assertTrue(ie.contains("<xs:element name=\"TotalGrossMass\" type=\"cdt:Decimal_11_3\">"));
		assertTrue(ie.contains("<xs:element name=\"TransportMode\" type=\"tcl:TransportMode\" minOccurs=\"0\">"));
		assertTrue(ie.contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"unbounded\">"));
		assertTrue(ie.contains("<xs:element name=\"Packages\" type=\"ie:PackagesType\" minOccurs=\"0\" maxOccurs=\"99\">"));
		// Rules and conditions attached to the message appear as doc annotations.
		assertTrue(ie.contains("<doc:rule name=\"R100\" />"));
		assertTrue(ie.contains("<doc:condition name=\"C200\" />"));
		// Two groups sharing the tag Address but differing in content get distinct types, the
		// second suffixed _Alt1. Each regex looks inside one complex type only up to its closing
		// tag, so Consignor must use AddressType and Consignee AddressType_Alt1.
		assertTrue(ie.contains("<xs:complexType name=\"AddressType_Alt1\">"));
		assertTrue(ie.matches("(?s).*<xs:complexType name=\"ConsignorType\">((?!</xs:complexType>).)*<xs:element name=\"Address\" type=\"ie:AddressType\".*"));
		assertTrue(ie.matches("(?s).*<xs:complexType name=\"ConsigneeType\">((?!</xs:complexType>).)*<xs:element name=\"Address\" type=\"ie:AddressType_Alt1\".*"));
		// Currency is expected only in the ECS message, and CustomsOfficeType only in
		// complex_types_ics.xsd, checked below, not in the message schema.
		assertFalse(ie.contains("name=\"Currency\""));
		assertFalse(ie.contains("<xs:complexType name=\"CustomsOfficeType\">"));
		// CC313A is written only to the ICS folder, with a GoodsItem limit of 100, and CC515A only
		// to the ECS folder.
		assertTrue(read("ics/CC313A.xsd").contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"100\">"));
		assertFalse(new File(outdir, "ics/CC515A.xsd").exists());

		String ecs = read("ecs/CC515A.xsd");
		assertTrue(ecs.contains("<xs:element name=\"Currency\" type=\"cdt:Alpha_3\">"));
		assertTrue(ecs.contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"99\">"));
		assertTrue(ecs.contains("<doc:codeList name=\"KindOfPackages\" type=\"business\" />"));
		assertFalse(new File(outdir, "ecs/CC313A.xsd").exists());

		// The domain types file includes the shared simple_types.xsd; for ICS it defines no simple
		// type of its own, while ECS defines Alpha_3 for Currency, and shared numeric types
		// restrict the NumType base.
		assertTrue(read("ics/complex_types_ics.xsd").contains("<xs:complexType name=\"CustomsOfficeType\">"));
		String types = read("ics/simple_types_ics.xsd");
		assertTrue(types.contains("<xs:include schemaLocation=\"simple_types.xsd\" />"));
		assertFalse(types.contains("<xs:simpleType"));
		assertTrue(read("ecs/simple_types_ecs.xsd").contains("<xs:simpleType name=\"Alpha_3\">"));
		String itypes = read("ics/simple_types.xsd");
		assertTrue(itypes.contains("<xs:simpleType name=\"NumType\">"));
		assertTrue(itypes.contains("<xs:simpleType name=\"Numeric_5\">"));
		assertTrue(itypes.contains("<xs:restriction base=\"cdt:NumType\">"));

		// CountryCodes with code XI lands in tcl_ics.xsd but XI not in its ECS counterpart, while
		// TransportMode is written only to the shared tcl.xsd; doc.xsd is copied beside them.
		String tcl = read("ics/tcl_ics.xsd");
		assertTrue(tcl.contains("<xs:simpleType name=\"CountryCodes\">"));
		assertTrue(tcl.contains("<xs:enumeration value=\"XI\">"));
		assertFalse(tcl.contains("TransportMode"));
		assertFalse(read("ecs/tcl_ecs.xsd").contains("<xs:enumeration value=\"XI\">"));
		String itcl = read("ecs/tcl.xsd");
		assertTrue(itcl.contains("<xs:simpleType name=\"TransportMode\">"));
		assertTrue(itcl.contains("<xs:enumeration value=\"3\">"));
		assertTrue(new File(outdir, "ecs/doc.xsd").isFile());
	}

	@Test
	void missingInputSchemasFailClearly() {
		// buildSchema reads an input schema, so pointing both drivers at a file the empty
		// temporary folder lacks must give IllegalArgumentException.
		File missing = new File(outdir, "simple_types_ics.xsd");
		assertThrows(IllegalArgumentException.class, () -> IeXsdBuilderDriver.buildSchema(missing));
		assertThrows(IllegalArgumentException.class, () -> IeXsdBuilderDriver4Isis.buildSchema(missing));
	}

	@Test
	void isisDriverWritesDomainAndInterdomainSchemas() throws Exception {
		// IeXsdBuilderDriver4Isis writes the same per-domain layout as the XSD driver, checked
		// here by one marker per file.
		IeXsdBuilderDriver4Isis.main(new String[] { outdir.getPath() });

		assertTrue(read("ics/CC313A.xsd").contains("<xs:element name=\"CC313A\" type=\"ie:CC313AType\" />"));
		assertTrue(read("ecs/CC515A.xsd").contains("<xs:element name=\"Currency\" type=\"cdt:Alpha_3\">"));
		assertTrue(read("ics/complex_types_ics.xsd").contains("<xs:complexType name=\"CustomsOfficeType\">"));
		assertTrue(read("ecs/simple_types_ecs.xsd").contains("<xs:include schemaLocation=\"simple_types.xsd\" />"));
		assertTrue(read("ics/tcl_ics.xsd").contains("<xs:simpleType name=\"CountryCodes\">"));
		assertTrue(read("ics/simple_types.xsd").contains("<xs:simpleType name=\"Alphanumeric_Max35\">"));
		assertTrue(read("ecs/tcl.xsd").contains("<xs:simpleType name=\"TransportMode\">"));
	}

	@Test
	void dtdDriverWritesADtdPerIe() throws Exception {
		// One DTD per message, named in lower case, lists children in order with ? for optional, +
		// for one or more and * for zero or more, and plain items as #PCDATA.
		IeDtdBuilderDriver.main(new String[] { outdir.getPath() });

		String dtd = read("ics/cc315a.dtd");
		assertTrue(dtd.contains("<!ELEMENT CC315A (MessageIdentification, DateOfPreparation, Signature?, Consignment, CustomsOffice)>"));
		assertTrue(dtd.contains("<!ELEMENT Consignment (TotalGrossMass, TransportMode?, Consignor?, Consignee, GoodsItem+)>"));
		assertTrue(dtd.contains("<!ELEMENT GoodsItem (ItemNumber, Packages*)>"));
		assertTrue(dtd.contains("<!ELEMENT City (#PCDATA)>"));
		assertTrue(read("ecs/cc515a.dtd").contains("<!ELEMENT GoodsItem (ItemNumber, Currency, Packages*)>"));
	}

	@Test
	void diCollectorDriverWritesTheIcsSimpleTypes() throws Exception {
		// The property is set on the instance returned by getInstance and is not reset after the
		// test.
		BootstrapProperties.getInstance().setProperty("app.output.dir", outdir.getPath());
		IeDiCollectorDriver.main(new String[0]);

		assertTrue(read("ics/simple_types_ics.xsd").contains("<xs:simpleType name=\"AlphaNumType\">"));
	}

	@Test
	void sdgCollectorDriverCountsAndWritesTheIcsDataGroups() throws Exception {
		BootstrapProperties.getInstance().setProperty("app.output.dir", outdir.getPath());
		// The collector also writes dist/var/AddressType3.txt, outside the temporary folder, so it
		// is deleted first to make the last check depend on this run.
		File sample = new File("dist/var/AddressType3.txt");
		sample.delete();
		String printed = Printed.by(() -> IeSdgCollectorDriver.main(new String[0]));

		// Of three complex types with simple content, one is expected to be message specific and
		// two common, and the definitions go to complex_types_ics.xsd.
		assertTrue(printed.contains("Complex Types with simple content: 3"));
		assertTrue(printed.contains("Message Specific Complex Types with simple content: 1"));
		assertTrue(printed.contains("COMMON Complex Types with simple content: 2"));
		assertTrue(read("ics/complex_types_ics.xsd").contains("<xs:complexType name=\"PackagesType\">"));
		assertTrue(FileUtil.getAsString(sample).contains("<xs:element name=\"Postcode\""));
	}

	@Test
	void test001LoadsTheStore() throws Exception {
		// Test001 prints the loaded store's size and ends with a hint to run the XSD builder
		// driver.
		String printed = Printed.by(() -> Test001.main(new String[] { outdir.getPath() }));

		assertTrue(printed.contains("DataStructsSize: 28"));
		assertTrue(printed.trim().endsWith("Run XSD Builder Driver."));
	}
}
