package cse.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Generic class to store attributes from the database
 */
public class DataEntry  {	
	/**
	 * Keys are matched ignoring case, so "dg_sid" and "DG_SID" name the same attribute. Keys that
	 * differ only in case collapse into one entry when copied in.
	 */
	protected Map<String,Object> attributes = new TreeMap<String,Object>(String.CASE_INSENSITIVE_ORDER);

	private List<DataEntry> content;	/**< Sub-elements */

	private DataEntry parent;	/**< Pointer to parent */
	private DataEntry nextSibling;	/**< Pointer to next sibling */
	
	public DataEntry() {}
	
	/**
	 * Copies only the attributes, one level deep; children, parent and sibling links are not
	 * carried over.
	 */
	public DataEntry(DataEntry entry) {
		this.attributes.putAll(entry.getAttributes());
	}
	
	public DataEntry(Map<String,Object> attributes) {
		this.attributes.putAll(attributes);
	}
	
	public Map<String,Object> getAttributes() {
		return attributes;
	}
	
	public Object setAttribute(String name, Object value) {
		return getAttributes().put(name, value);
	}
	
	/**
	 * The given map is used as it is, so later lookups follow that map's own key matching rather
	 * than the case-insensitive order above.
	 */
	public void setAttributes(Map<String,Object> attributes) {
		this.attributes = attributes;
	}
	
	/**
	 * Get String value for attribute
	 * @param name Name of the attribute
	 * @return Attribute value or null if attribute is undefined
	 */
	public String getString(String name) {
		Object obj = attributes.get(name);
		String ret=null;
		
		if (obj == null) {
			ret = null;
		} else if (obj instanceof String) {
			ret = (String) obj;
		} else {
			// Non-string values are rendered with String.valueOf, e.g. Integer 42 gives "42".
			ret = String.valueOf(obj);
		}
		
		return ret;
	}
	
	/**
	 * Get Double value for attribute
	 * @param name Name of the attribute
	 * @return Attribute value or null if attribute is undefined
	 */
	public Double getDouble(String name) {
		// The casts here and below throw ClassCastException when the stored type differs, e.g. an
		// Integer read through getDouble.
		return (Double) attributes.get(name);
	}
	
	/**
	 * Get Integer value for attribute
	 * @param name Name of the attribute
	 * @return Attribute value or null if attribute is undefined
	 */
	public Integer getInteger(String name) {
		return (Integer) attributes.get(name);
	}

	/**
	 * Get Date value for attribute
	 * @param name Name of the attribute
	 * @return Attribute value or null if attribute is undefined
	 */
	public Date getDate(String name) {
		return (Date) attributes.get(name);
	}
	
	/**
	 * Get Boolean value for attribute
	 * @param name Name of the attribute
	 * @return Boolean value or null if attribute is undefined
	 */
	public Boolean getBoolean(String name) {
		return (Boolean) attributes.get(name);
	}
	
	/**
	 * Get boolean value for attribute
	 * @param name Name of the attribute
	 * @return Boolean value or false if attribute is undefined
	 */
	public boolean getBooleanValue(String name) {
		Boolean value = getBoolean(name);
		return value != null && value;
	}
	
	/**
	 * Get integer value for attribute
	 * @param name Name of the attribute
	 * @return Integer value, parsed from its text if not a Number, or 0 if attribute is undefined
	 */
	public int getInt(String name) {
		Object obj = attributes.get(name);
		int ret=0;
		
		if (obj == null) {
			ret = 0;
		} else if (obj instanceof Number) {
			// Other Number types are truncated, e.g. 2.9 gives 2. Text that is not an integer
			// throws NumberFormatException.
			ret = ((Number) obj).intValue();
		} else {
			ret = Integer.parseInt(String.valueOf(obj));
		}
		
		return ret;
	}
	
	/**
	 * Get the property as a raw object
	 * @param name Name of the attribute
	 * @return Object of the type returned by database driver for attribute
	 */
	public Object get(String name) {
		return attributes.get(name);
	}

	/**
	 * Get the property as a raw object
	 * @param name Name of the attribute
	 * @return Object of the type returned by database driver for attribute
	 */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}
	
	/**
	 * Get sub-elements (if any)
	 * @return Sub elements
	 */
	public List<DataEntry> getContent() {
		// Without children this is an immutable empty list, so callers must add children through
		// addContent, not through this list.
		List<DataEntry> ret = Collections.emptyList();
		
		if (content != null) {
			ret = content;
		}
		
		return ret;
	}
	
	/**
	 * Set sub-elements (if any)
	 * @param content Sub elements
	 */
	public void setContent(List<DataEntry> content) {
		this.content = content;
	}
	
	/**
	 * Get the first child if it exists (null otherwise)
	 * @return first child entry
	 */
	public DataEntry getFirstChild() {
		DataEntry ret=null;

		if (content != null && !content.isEmpty()) {
			ret = content.get(0);
		}
		
		return ret;
	}
	
	public DataEntry getParent() {
		return parent;
	}
	
	public DataEntry getNextSibling() {
		return nextSibling;
	}
	
	public void setParent(DataEntry parent) {
		this.parent = parent;
	}
	
	public void setNextSibling(DataEntry nextSibling) {
		this.nextSibling = nextSibling;
	}
	
	public DataEntryIterator iterator() {
		return new DataEntryIterator(this);
	}
	
	public int getContentSize() {
		return getContent().size();
	}
	
	/**
	 * Keeps the sibling chain in step with the list: the current last child is linked to the new
	 * node before it is appended.
	 */
	public void addContent(DataEntry node) {
		DataEntry lastEntry;
		int      nentries;
		
		if (node == null) {
			throw new IllegalArgumentException("The child node is null");
		}	
		
		if (content == null) {
			content = new ArrayList<DataEntry>();
		}
		
		nentries = content.size();
		lastEntry = null;
		
		if (nentries != 0) {
			lastEntry = content.get(nentries - 1);
		}
		
		if (lastEntry != null) {
			lastEntry.nextSibling = node;
		}
		
		node.parent = this;
		content.add(node);
	}
	
	public void addContent(List<DataEntry> list) {
		if (list != null) {
			for (DataEntry de : list) {
				// Each entry is copied by attributes only, so the given entries stay in whatever
				// tree they already belong to.
				addContent(new DataEntry(de));
			}
		}
	}

	/**
	 * Returns a snapshot of the removed children. Their parent and sibling links are left as they
	 * were.
	 */
	public List<DataEntry> clearContent() {
		List<DataEntry> ret = new ArrayList<DataEntry>();

		if (content != null) {
			ret.addAll(content);
			content.clear();
		}
		
		return ret;
	}

	public void detach () 
	{
		DataEntry parent;
		int      index;

		parent = getParent();
		if (parent != null) 
		{
			List<DataEntry> entries = parent.getContent();
            index = entries.indexOf(this);
            if (index == -1) {
            	throw new IllegalStateException("The message structure is invalid");
            }
            
            // The previous sibling must be relinked while the index is still valid, before the
            // removal. A first child has no predecessor to update.
            if (index > 0) {
                    DataEntry previous = entries.get(index - 1);
                    DataEntry next = null;
                    if (index < entries.size() - 1) {
                    	next = entries.get(index + 1);
                    }
                    previous.setNextSibling(next);
            }
			entries.remove(index);
			setParent(null);
			setNextSibling(null);
		}
	}
	
	/**
	 * Ordered from the root down, ending with this entry.
	 */
	public List<DataEntry> getPath() {
		LinkedList<DataEntry> path = new LinkedList<DataEntry>();
		
		DataEntry parent = this;
		
		while (parent != null) {
			path.addFirst(parent);
			parent = parent.getParent();
		}
		
		return path;
	}
	
	public DataEntry getRoot() {
		DataEntry entry;
		
		entry = this;
		while (entry.getParent() != null) {
			entry = entry.getParent();
		}
		
		return entry;
	}
	
}
