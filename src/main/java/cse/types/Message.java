/*
 * Wraps one message definition entry and answers questions about it, narrowed by a phase-based
 * feature filter. The constructor reads the entry's content map and rules map, both keyed by
 * structure id. Data groups and items are taken from the store's root entry and kept only if their
 * id is in the content map and they pass the filter. Per-structure lookups read repetition, use,
 * rules and conditions from those same maps. Callers fill the sorted id and tag sets while
 * building output; those sets start empty.
 */
package cse.types;

import cse.framework.util.TagMaker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Message {
  private CseDataStore cseDataStore;
  private DataEntry ie;
  private DataEntry rootStruct;
  private FeatureFilter filter;
  /**
   * Keyed by structure id; holds this message's per-structure settings and decides which root
   * entries belong to the message.
   */
  private Map<Integer, DataEntry> iecontent; 
  private Map<Integer, List<DataEntry>> ierules;
  
  private Set<Integer> simpleTypes = new TreeSet<Integer>();
  private Set<Integer> codeLists = new TreeSet<Integer>();
  private Set<Integer> complexTypes = new TreeSet<Integer>();
  private Set<String> complexTypesTags = new TreeSet<String>();

  public Message(CseDataStore cseDataStore, DataEntry ie, FeatureFilter filter) {
    this.cseDataStore = cseDataStore;
    this.ie = ie;
    this.rootStruct = cseDataStore.getRootDataEntry();
    this.filter = filter;
    // Unchecked casts: the entry must store maps under these keys, or a ClassCastException is
    // thrown here.
    this.iecontent = (Map<Integer, DataEntry>)ie.get("IE_CONTENT");
    this.ierules = (Map<Integer, List<DataEntry>>)ie.get("IE_RULES");
  }

  public List<DataEntryInstance> getDataGroups() {
    return getDataGroups(null);
  }

  /**
   * Passing a null tag applies no tag test. Results keep the order of the root entry's content.
   */
  public List<DataEntryInstance> getDataGroups(String xmlTag) {
    List<DataEntry> list = rootStruct.getContent();
    List<DataEntryInstance> ret = new ArrayList<DataEntryInstance>();
    for (DataEntry de : list) {
      DataEntryInstance dei = (DataEntryInstance)de;
      if (dei.isDataGroup()) {
        if (iecontent.containsKey(dei.getId())) {
          if (dei.isFeatureIncluded(this.filter)) {
            if (xmlTag == null) {
              ret.add(dei);
            }
            else {
              String deitag = dei.getXmlTag();
              // The tag match ignores case, so "Header" matches "HEADER".
              if (deitag.equalsIgnoreCase(xmlTag)) 
                ret.add(dei);
            }
          }
        }
      }
    }
    return ret;    
  }

  /**
   * Returns the first match from getDataGroups, or null when nothing matches.
   */
  public DataEntryInstance getDataGroup(String xmlTag) {
    List<DataEntryInstance> list = getDataGroups(xmlTag);
    DataEntryInstance ret = null;
    if (!list.isEmpty()) 
      ret = list.get(0);
    return ret;
  }

  public List<DataEntryInstance> getDataItems() {
    List<DataEntry> list = rootStruct.getContent();
    List<DataEntryInstance> ret = new ArrayList<DataEntryInstance>();
    for (DataEntry de : list) {
      DataEntryInstance dei = (DataEntryInstance)de;
      if (dei.isDataItem()) {
        if (iecontent.containsKey(dei.getId())) {
          if (dei.isFeatureIncluded(this.filter)) 
            ret.add(dei);
        }
      }
    }
    return ret;    
  }

  public Integer getId() {
    return ie.getInteger("IE_SID");
  }

  public String getIeId() {
    return ie.getString("IE_ID");
  }

  public String getIeNr() {
    return ie.getString("IE_NR");
  }

  public String getIeRef() {
    return ie.getString("IE_REF");
  }

  public String getMsgType() {
    return ie.getString("IE_MSG_TYPE");
  }

  public String getMsgNs() {
    return ie.getString("IE_MSG_NS");
  }

  public String getIeName() {
    return ie.getString("IE_NAME");
  }

  public String getIeContentTag() {
    String ret = ie.getString("IE_CONTENT_TAG");
    if (ret == null)
      ret = TagMaker.makeTag(ie.getString("CL_TITLE"));
    return ret;
  }
  
  public Map<Integer, DataEntry> getDataEntryInstances() {
    return iecontent;
  }

  public Map<Integer, List<DataEntry>> getRulesAndConditions() {
    return ierules;
  }

  /**
   * The repetition count defaults to 1 when no value is stored; a stored "5" gives 5. A
   * non-numeric string makes parseInt throw NumberFormatException.
   */
  public int getMaxOccurs(Integer structSid) {
    DataEntry ieinfo = iecontent.get(structSid);
    String repstr = ieinfo.getString("D_REP_DDNTA");
    int rep = 1;
    if (repstr != null)
      rep = Integer.parseInt(repstr);
    return rep;
  } 
  
  public String getUse(Integer structSid) {
    DataEntry ieinfo = iecontent.get(structSid);
    return ieinfo.getString("D_USE_DDNTA");
  } 

  public boolean isOptional(Integer structSid) {
    String useStr = getUse(structSid);
    // Only "R" counts as required, after trimming and ignoring case, so " r " is required and "O"
    // is optional.
    return ! "R".equalsIgnoreCase(useStr.trim());
  } 
  
  /**
   * Keeps filtered rule ids that start with "R" or "TR". An unknown structure id gives an empty
   * list.
   */
  public List<String> getRules(Integer structSid) {
    List<String> rules = new ArrayList<String>();
    List<DataEntry> rulelist = ierules.get(structSid);
    if (rulelist != null) {
      for (DataEntry de : rulelist) {
        if (isFeatureIncluded(de)) {
          String rc = de.getString("RC_ID");
          if (rc != null && (rc.startsWith("R") || rc.startsWith("TR"))) {
            rules.add(de.getString("RC_ID"));
          }
        }
      }
      return rules;
    }
    return rules;
  }
  
  /**
   * Same scan as getRules, but keeps ids that start with "C".
   */
  public List<String> getConditions(Integer structSid) {
    List<String> conditions = new ArrayList<String>();
    List<DataEntry> rulelist = ierules.get(structSid);
    if (rulelist != null) {
      for (DataEntry de : rulelist) {
        if (isFeatureIncluded(de)) {
          String rc = de.getString("RC_ID");
          if (rc != null && rc.startsWith("C")) {
            conditions.add(de.getString("RC_ID"));
          }
        }
      }
      return conditions;
    }
    return conditions;
  }
  
  /**
   * Entries with no PHASE value are always included; otherwise the filter decides by phase number.
   */
  public boolean isFeatureIncluded(DataEntry feature) {
    boolean ret = true;
    Integer phase = feature.getInteger("PHASE");
    if (phase != null) 
      ret = filter.isFeatureIncluded(phase.intValue());
    return ret;
  }

  public Map<Integer, DataEntry> getIecontent() {
    return iecontent;
  }

  public Map<Integer, List<DataEntry>> getIerules() {
    return ierules;
  }

  public FeatureFilter getFilter() {
    return filter;
  }
  
  /**
   * Builds a new sorted map on each call, with only the store's code lists that pass this
   * message's filter.
   */
  public Map<Integer, CodeList> getApplicableCodeLists() {
    Map<Integer, CodeList> ret = new TreeMap<Integer, CodeList>();
    Map<Integer, CodeList> cls = cseDataStore.getCodeLists();
    Iterator<Map.Entry<Integer, CodeList>> it = cls.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, CodeList> entry = it.next(); 
      CodeList cl = entry.getValue();
      if (cseDataStore.isFeatureIncluded(cl, this.filter)) {
       ret.put(entry.getKey(), cl);  
      }      
    }
    return ret;
  }
  
  /**
   * The type sets are TreeSets, so ids come back sorted and a repeated id is stored once.
   */
  public void addSimpleType(Integer id) {
   simpleTypes.add(id);
  }
  
  public void addCodeList(Integer id) {
    // A null id is ignored here, unlike addSimpleType and addComplexType.
    if (id != null)
      codeLists.add(id);
  }
  
  public void addComplexType(Integer id) {
    complexTypes.add(id);
  }

  /**
   * Returns the live set, so anything added later shows up in it.
   */
  public Set<Integer> getSimpleTypes() {
    return simpleTypes;
  }

  public Set<Integer> getComplexTypes() {
    return complexTypes;
  }

  /**
   * Returns false when the tag was already recorded, which lets a caller emit each complex type
   * tag only once.
   */
  public boolean addComplexTypeTag(String tag) {
    return complexTypesTags.add(tag);
  }
  
  public boolean usesComplexTypeTag(String tag) {
    return complexTypesTags.contains(tag);
  }
}
