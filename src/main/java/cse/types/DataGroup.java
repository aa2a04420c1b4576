/*
 * Data group entry whose id and name are read from its attribute map under fixed keys.
 */
package cse.types;

import java.util.Map;

public class DataGroup extends DataEntry {
	
	public DataGroup(Map<String,Object> attributes) {
		super(attributes);
	}

	public Integer getId() {
		return getInteger("DG_SID");
	}

	public String getName() {
		return getString("DG_NAME_DDNTA");
	}
}
