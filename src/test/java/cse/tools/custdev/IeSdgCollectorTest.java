/*
 * Checks how the collector finds common data groups: a name is common when all its collected
 * definitions share one content once whitespace is normalised, and an empty list is not common.
 */
package cse.tools.custdev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cse.types.FeatureFilter;

import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

class IeSdgCollectorTest {

	private final IeSdgCollector collector = new IeSdgCollector(new FeatureFilter("ICS"));

	private static Element type(String content) {
		return new Element("complexType").setAttribute("name", "AType").addContent(new Element("sequence").setText(content));
	}

	@Test
	void groupsOfOneContentAreCommon() {
		assertTrue(collector.isCommonComplexType(List.of(type("x y"), type(" x \n y"))));
		assertFalse(collector.isCommonComplexType(List.of(type("x"), type("y"))));
		assertFalse(collector.isCommonComplexType(List.of()));

		Element common = type("x");
		// The resulting map answers both AType and atype, so it matches names regardless of case,
		// and holds the very first definition of the group.
		collector.getSimpleDataGroups().put("AType", List.of(common, type("x")));
		collector.getSimpleDataGroups().put("BType", List.of(type("x"), type("y")));
		collector.findCommonDataGroups();
		assertEquals(Set.of("AType"), collector.getCommonDataGroups().keySet());
		assertSame(common, collector.getCommonDataGroups().get("atype"));
	}
}
