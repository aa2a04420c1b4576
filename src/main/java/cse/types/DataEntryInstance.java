/*
 * Wraps one node of a message tree: its own attribute map plus two template entries, dg and di,
 * and whichever of them is set decides whether the node counts as a data group or a data item.
 * Code list queries take the node's CL_SID, look it up in the message's applicable code lists, and
 * then split on that list's CL_TC flag into technical and business kinds. Child listings keep only
 * children of the wanted kind whose STRUCT_SID is a key of the message's IE content and whose
 * PHASE passes the message's feature filter. Language pairing is decided purely from XML tag text.
 */
package cse.types;

import cse.framework.util.TagMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data item of an IE (instance)
 */
public class DataEntryInstance extends DataEntry {

	private DataEntry dg;	/**< Template element for data entry */
	private DataEntry di;	/**< Template element for data entry */
	
	
	/**
	 * The attribute pairs are put into this entry's own case-insensitive map by the super
	 * constructor, while dg and di are kept as given.
	 */
	public DataEntryInstance(Map<String,Object> attributes, DataEntry dg, DataEntry di) {
		super(attributes);
		
		this.dg = dg;
		this.di = di;
		
	}
	
	public Integer getDiId() {
		Integer ret = null;
		
		if (di != null) {
			ret = di.getInteger("DI_SID");
		}
		
		return ret;
	}

	public Integer getDgId() {
		Integer ret = null;
		
		if (dg != null) {
			ret = dg.getInteger("DG_SID");
		}
		
		return ret;
	}

	public Integer getId() {
		return getInteger("STRUCT_SID");
	}

	public String getXmlTag() {
		return getString("XML_TAG");
	}

	public String getTagDg() {
		return getString("TAGDG");
	}
	
	/**
	 * Returns CL_SID only when the message lists that code list as applicable; a CL_SID with no
	 * matching applicable list still yields null.
	 */
	public Integer getCodelist(Message ie) {
		Integer ret = null;
		Integer cl = getInteger("CL_SID");
		
		if (cl != null) {
			DataEntry clobj = ie.getApplicableCodeLists().get(cl);
		
			if (clobj != null) {
				ret = cl;
			}
		}
		
		return ret;
	}

	/**
	 * Besides being applicable, the code list must have CL_TC true; an absent CL_TC reads as false
	 * through getBooleanValue.
	 */
	public Integer getTechnicalCodelist(Message ie) {
		Integer ret = null;
		Integer cl = getInteger("CL_SID");
		
		if (cl != null) {
			DataEntry clobj = ie.getApplicableCodeLists().get(cl);
		
			if (clobj != null) {
				if (clobj.getBooleanValue("CL_TC")) {
					ret = cl;
				}
			}
		}
		
		return ret;
	}
		
	/**
	 * Gives the TagMaker form of the code list title, but only for technical lists (CL_TC true);
	 * other cases give null.
	 */
	public String getTechnicalCodelistType(Message ie) {
		String ret = null;
		Integer cl = getInteger("CL_SID");
		
		if (cl != null) {
			DataEntry clobj = ie.getApplicableCodeLists().get(cl);
		
			if (clobj != null) {
				if ( clobj.getBooleanValue("CL_TC")) {
					ret = TagMaker.makeTag(clobj.getString("CL_TITLE"));
				}
			}
		}
		
		return ret;
	}
		
	/**
	 * The complement of the technical case: lists whose CL_TC is false or absent get their title
	 * turned into a tag.
	 */
	public String getBusinessCodelistType(Message ie) {
		String ret = null;
		Integer cl = getInteger("CL_SID");
		
		if (cl != null) {
			DataEntry clobj = ie.getApplicableCodeLists().get(cl);
		
			if (clobj != null) {
				if (! clobj.getBooleanValue("CL_TC")) {
					ret = TagMaker.makeTag(clobj.getString("CL_TITLE"));
				}
			}
		}
		
		return ret;
	}

	/**
	 * Same title-to-tag result as the two methods above, without looking at CL_TC.
	 */
	public String getCodelistType(Message ie) {
		String ret = null;
		Integer cl = getInteger("CL_SID");
		
		if (cl != null) {
			DataEntry clobj = ie.getApplicableCodeLists().get(cl);
		
			if (clobj != null) {
				ret = TagMaker.makeTag(clobj.getString("CL_TITLE"));
			}
		}
		
		return ret;
	}
	
	public DataEntry getDataGroup() {
		return dg;
	}
	
	public DataEntry getDataItem() {
		return di;
	}

	/**
	 * isDataGroup and isDataItem are checked independently, so if both templates were given both
	 * would return true.
	 */
	public boolean isDataGroup() {
		if (dg != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean isDataItem() {
		if (di != null) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * The item name wins when di is set; otherwise dg must be set.
	 */
	public String getName() {		
		String ret = null;

		if (di != null) {
			ret = di.getString("DI_NAME_DDNTA"); 
		} else {
			ret = dg.getString("DG_NAME_DDNTA"); 
		}
				
		return ret;
	}
	
	public String getFormat() {
		String ret = null;
		
		if (di != null) {
			ret = di.getString("DI_FORMAT_DDNTA");
		}
		
		return ret;
	}
	
	public String getXsdType() {
		String ret = null;
		
		if (di != null) {
			ret = di.getString("DI_XML_TYPE");
		}
	
		return ret;
	}
	
	/**
	 * With no filter or no PHASE attribute the node is always included; otherwise the filter
	 * decides on the phase number.
	 */
	public boolean isFeatureIncluded(FeatureFilter filter) {
		boolean    ret   = true;		
		Integer    phase = getInteger("PHASE");
		
		if (filter != null && phase != null) {
			ret = filter.isFeatureIncluded(phase.intValue());
		}
		
		return ret;
	}
	
	/**
	 * Every child is cast to DataEntryInstance, so the content list must hold only instances.
	 * Child order is kept.
	 */
	public List<DataEntryInstance> getDataItems(Message ie) {
		Map<Integer,DataEntry> iecontent = ie.getIecontent();
		FeatureFilter  filter    = ie.getFilter();
		List<DataEntry> list = getContent();
		
		List<DataEntryInstance> ret = new ArrayList<DataEntryInstance>();
		
		for (DataEntry de : list) {
			DataEntryInstance dei = (DataEntryInstance) de;
			if (dei.isDataItem() && iecontent.containsKey(dei.getId()) && dei.isFeatureIncluded(filter)) {
				ret.add(dei);
			} 
		}
		
		return ret;
	}
	
	/**
	 * Same selection as getDataItems, minus language items, e.g. a child tagged "NameLng" or
	 * "LanguageCode" is dropped.
	 */
	public List<DataEntryInstance> getDataItemsExcNlg(Message ie) {
		Map<Integer,DataEntry> iecontent = ie.getIecontent();
		FeatureFilter  filter    = ie.getFilter();
		List<DataEntry> list = getContent();
		
		List<DataEntryInstance> ret = new ArrayList<DataEntryInstance>();
		
		for (DataEntry de : list) {
			DataEntryInstance dei = (DataEntryInstance) de;
			if (dei.isDataItem() && iecontent.containsKey(dei.getId()) && dei.isFeatureIncluded(filter)) {
				if (!dei.isLanguageDi()) {
					ret.add(dei);
				}
			} 
		}
		
		return ret;
	}
	
	public List<DataEntryInstance> getDataGroups(Message ie) {
		Map<Integer,DataEntry> iecontent = ie.getIecontent();
		FeatureFilter  filter    = ie.getFilter();
		List<DataEntry> list = getContent();
		
		List<DataEntryInstance> ret = new ArrayList<DataEntryInstance>();
		
		for (DataEntry de : list) {
			DataEntryInstance dei = (DataEntryInstance) de;
			if (dei.isDataGroup() && iecontent.containsKey(dei.getId()) && dei.isFeatureIncluded(filter)) {
				ret.add(dei);
			} 
		}
		
		return ret;
	}

	/**
	 * Needs a non-null XML_TAG; the "Lng" suffix test is case-sensitive.
	 */
	private boolean isLanguageDi() {
		boolean ret = false;
		String tag = getXmlTag();
		
		if (tag.endsWith("Lng") || "LanguageCode".equals(tag)) {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * A tag ending in "Lng" counts only if it is not a group-level language tag: "NameLng" gives
	 * true, "NadLng" gives false.
	 */
	private boolean isDataItemLangSpec(String name) {
		boolean ret = false;
	
		if (name.endsWith("Lng") && !isDataGroupLang(name)) {
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isDataItemLangSpec() {
		return isDataItemLangSpec(getXmlTag());
	}
	
	/**
	 * Case-insensitive match against the two group-level language tags.
	 */
	private boolean isDataGroupLang(String name) {
		boolean ret = false;
		
		if (name.equalsIgnoreCase("LanguageCode") || name.equalsIgnoreCase("NadLng")) {
			ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * Does this DataItem have a sibling langauge DI?
	 * @param ie Information exchange
	 * @return true if there is a language DI
	 */
	public boolean isDiLng(Message ie) {
		boolean ret = false;
		
		if (getDiLngDi(ie) != null) {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Get the language DI of this DataItem (if any)
	 * @param ie Information exchange
	 * @return language DI or null if no such DI exists
	 */
	public DataEntryInstance getDiLngDi(Message ie) {
		// The parent must be a DataEntryInstance, since its filtered data items are the
		// candidates. For this tag "Name", a sibling "NameLng" passes isDataItemLangSpec, has
		// "Lng" cut off to give "Name", and matches; the first match is returned.
		DataEntryInstance ret = null;
		String thisname = getXmlTag();
		
		DataEntryInstance parent = (DataEntryInstance) getParent();
		
		List<DataEntryInstance> items = parent.getDataItems(ie);
		
		for (DataEntryInstance di : items) {
			String othername = di.getXmlTag();
			
			if (!isDataItemLangSpec(othername)) {
				continue;
			}
			
			// Drops the three-character "Lng" suffix that isDataItemLangSpec has just confirmed.
			String barename = othername.substring(0, othername.length() - 3);
			barename = barename.trim();
			
			if (thisname.equals(barename)) {
				ret = di;
				break;
			}
		}	
		
		return ret;
	}
	
	public boolean isDgLng(Message ie) {
		
		DataEntryInstance di = getDgLngDi(ie);
		
		if (di != null) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Searches this node's own filtered data items and returns the first one tagged LanguageCode
	 * or NadLng.
	 */
	public DataEntryInstance getDgLngDi(Message ie) {
		
		DataEntryInstance ret = null;
		
		List<DataEntryInstance> items = getDataItems(ie);
		
		for (DataEntryInstance di : items) {
			String othername = di.getXmlTag();
			
			if (isDataGroupLang(othername)) {
				ret = di;
				break;
			}
		}	
		
		return ret;
		
	}
	
	/**
	 * Looks at all children unfiltered; true when any child has a group template.
	 */
	public boolean hasGroups() {
		boolean ret = false;
		
		List<DataEntry> list = getContent();
		
		for (DataEntry de : list) {
			DataEntryInstance dei = (DataEntryInstance) de;
			
			if (dei.isDataGroup()) {
				ret = true;
			}
		}
		
		return ret;
	}
	
}
