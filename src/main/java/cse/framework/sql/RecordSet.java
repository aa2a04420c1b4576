/*
 * Holds a query result as column names plus rows of Object arrays, with column lookups by name
 * that ignore case. setFields rebuilds the name-to-index map, so it must run before getField,
 * getRecord or replaceField; the no-argument constructor leaves the map null. Each row is
 * positional, and its indices follow the fields array.
 */
package cse.framework.sql;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RecordSet {
	private String[] m_fields;
	private List<Object[]> m_data;
	private Map<String, Integer> m_map;

	public RecordSet() {
	}

	public RecordSet(String[] fields, List<Object[]> data) {
		setFields(fields);
		setData(data);
	}

	public void setFields(String[] fields) {
		if (fields == null) {
			throw new IllegalArgumentException("NULL_NOT_ALLOWD");
		}
		m_fields = fields;
		// Rebuilding here keeps the map's indices in step with the new fields array.
		createFieldIndices();
	}

	public String[] getFields() {
		return m_fields;
	}

	public void setData(List<Object[]> data) {
		if (data == null) {
			throw new IllegalArgumentException("NULL_NOT_ALLOWD");
		}
		m_data = data;
	}

	public List<Object[]> getData() {
		return m_data;
	}
	
	public Iterator<Object[]> iterator() {
		return m_data.iterator();
	}
	
	public Object getField(Object[] itval, String name) {
		Integer index = m_map.get(name);
		if (index == null) {
			throw new IllegalArgumentException("ENTRY_NOT_FOUND: " + name);
		}
		// Rows are not bounds-checked; a row shorter than the fields array throws
		// ArrayIndexOutOfBoundsException.
		return itval[index];
	}

	public Map<String, Object> getRecord(Object[] itval) {
		// The returned map is case-insensitive, so a column named "ID" can be read as "id".
		Map<String, Object> ret = new TreeMap<String, Object>(
				String.CASE_INSENSITIVE_ORDER);
		Iterator<Map.Entry<String, Integer>> it = m_map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			// set the field
			String fieldName = entry.getKey();
			Integer index = entry.getValue();
			ret.put(fieldName, itval[index]);
		}
		return ret;
	}

	public String getString(Object[] itval, String name) {
		// Throws ClassCastException when the column value is not a String.
		return (String) getField(itval, name);
	}

	public Number getNumber(Object[] itval, String name) {
		return (Number) getField(itval, name);
	}

	private void createFieldIndices() {
		m_map = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < m_fields.length; i++) {
			// Names differing only by case collide, and the last index wins; e.g. fields
			// {"id","ID"} map to index 1.
			m_map.put(m_fields[i], i);
		}
	}

	@Override
	public String toString() {
		return "RecordSet" + Arrays.toString(m_fields);
	}

	public void replaceField(String name,Map<?,?> from) {
		Integer indexObj = m_map.get(name);
		if (indexObj == null) {
			throw new IllegalArgumentException("ENTRY_NOT_FOUND: " + name);
		}
		int index = indexObj.intValue();
		for (Object[] rec : m_data) {
			// Each value is replaced in place by its mapping in from; with a standard Map, a value
			// that has no entry becomes null.
			rec[index] = from.get(rec[index]);
		}
	}
}
