/*
 * Runs the EMCS schema builder on the sample data and checks its three files: tcl.xsd with only
 * technical code lists, types.xsd merging user defined types with those generated for data items
 * lacking an XML type, and doc.xsd copied from the input folder.
 */
package cse.tools.xsd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.framework.util.FileUtil;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmcsP3XsdBuilderTest {

	@TempDir
	File outdir;

	@Test
	void writesCodeListsAndTypesFromTheSample() throws Exception {
		EmcsP3XsdBuilder.main(new String[] { outdir.getPath() });

		String tcl = FileUtil.getAsString(new File(outdir, "tcl.xsd"));
		assertTrue(tcl.contains("<xs:simpleType name=\"CountryCodes\">"));
		assertTrue(tcl.contains("<xs:enumeration value=\"DE\">"));
		assertTrue(tcl.contains("<xs:restriction base=\"xs:nonNegativeInteger\">"));
		assertFalse(tcl.contains("KindOfPackages"));

		String types = FileUtil.getAsString(new File(outdir, "types.xsd"));
		// The user pattern appears while the generated City description does not, as user types
		// take precedence; Signature, which has an XML type, gets no generated type.
		assertTrue(types.contains("<xs:pattern value=\"[^0-9]{1,35}\" />"));
		assertFalse(types.contains("<doc:description value=\"City\" />"));
		// Each generated type is headed by a banner comment with the item's name padded inside it.
		assertTrue(types.contains("<!--===                    Item number                     ===-->"));
		assertTrue(types.contains("<xs:simpleType name=\"ItemNumberType\">"));
		assertTrue(types.contains("<xs:length value=\"5\" />"));
		assertTrue(types.contains("<xs:pattern value=\"[0-9]{5}\" />"));
		assertFalse(types.contains("SignatureType"));
		assertTrue(new File(outdir, "doc.xsd").isFile());
	}
}
