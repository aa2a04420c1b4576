package cse.tools.custdev;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.util.FileUtil;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IeXsdBuilderDriverTest {

	@TempDir
	File outdir;

	private String read(String path) throws Exception {
		return FileUtil.getAsString(new File(outdir, path));
	}

	@Test
	void writesTheSchemasOfEachDomainFromTheSample() throws Exception {
		IeXsdBuilderDriver.main(new String[] { outdir.getPath() });

		String ie = read("ics/CC315A.xsd");
		assertTrue(ie.contains("<xs:element name=\"CC315A\" type=\"ie:CC315AType\" />"));
		assertTrue(ie.contains("<xs:import namespace=\"urn:cse:cdt\" schemaLocation=\"simple_types_ics.xsd\" />"));
		assertTrue(ie.contains("<xs:element name=\"DateOfPreparation\" type=\"cdt:DateType\">"));
		assertTrue(ie.contains("<xs:element name=\"Signature\" type=\"xs:base64Binary\" minOccurs=\"0\">"));
		assertTrue(ie.contains("<xs:element name=\"TotalGrossMass\" type=\"cdt:Decimal_11_3\">"));
		assertTrue(ie.contains("<xs:element name=\"TransportMode\" type=\"tcl:TransportMode\" minOccurs=\"0\">"));
		assertTrue(ie.contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"unbounded\">"));
		assertTrue(ie.contains("<xs:element name=\"Packages\" type=\"ie:PackagesType\" minOccurs=\"0\" maxOccurs=\"99\">"));
		assertTrue(ie.contains("<doc:rule name=\"R100\" />"));
		assertTrue(ie.contains("<doc:condition name=\"C200\" />"));
		assertTrue(ie.contains("<xs:complexType name=\"AddressType_Alt1\">"));
		assertFalse(ie.contains("name=\"Currency\""));
		assertFalse(ie.contains("<xs:complexType name=\"CustomsOfficeType\">"));
		assertTrue(read("ics/CC313A.xsd").contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"unbounded\">"));
		assertFalse(new File(outdir, "ics/CC515A.xsd").exists());

		String ecs = read("ecs/CC515A.xsd");
		assertTrue(ecs.contains("<xs:element name=\"Currency\" type=\"cdt:Alpha_3\">"));
		assertTrue(ecs.contains("<xs:element name=\"GoodsItem\" type=\"ie:GoodsItemType\" maxOccurs=\"99\">"));
		assertTrue(ecs.contains("<doc:codeList name=\"KindOfPackages\" type=\"business\" />"));
		assertFalse(new File(outdir, "ecs/CC313A.xsd").exists());

		assertTrue(read("ics/complex_types_ics.xsd").contains("<xs:complexType name=\"CustomsOfficeType\">"));
		String types = read("ics/simple_types_ics.xsd");
		assertTrue(types.contains("<xs:include schemaLocation=\"simple_types.xsd\" />"));
		assertFalse(types.contains("<xs:simpleType"));
		assertTrue(read("ecs/simple_types_ecs.xsd").contains("<xs:simpleType name=\"Alpha_3\">"));
		String itypes = read("ics/simple_types.xsd");
		assertTrue(itypes.contains("<xs:simpleType name=\"NumType\">"));
		assertTrue(itypes.contains("<xs:simpleType name=\"Numeric_5\">"));
		assertTrue(itypes.contains("<xs:restriction base=\"cdt:NumType\">"));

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
}
