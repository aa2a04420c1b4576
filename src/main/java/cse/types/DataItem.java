/*
 * Data item entry that reads its id, name and format from its attribute map under fixed keys.
 */
package cse.types;

import java.util.Map;

public class DataItem extends DataEntry {
	
	public DataItem(Map<String,Object> attributes) {
		super(attributes);
	}

	public Integer getId() {
		return getInteger("DI_SID");
	}

	public String getName() {
		return getString("DI_NAME_DDNTA");
	}

	public String getFormat() {
		return getString("DI_FORMAT_DDNTA");
	}
}
