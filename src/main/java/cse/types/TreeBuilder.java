/*
 * Assembles a flat map of entries into a parent-child tree and returns its root. buildTree checks
 * the map, picks the root with getRootEntry, groups entries by PARENT_SID, orders each group with
 * sort, then attaches it to its parent with addContent. One shared instance is handed out by
 * getInstance.
 */
package cse.types;

import cse.framework.exceptions.ValidationException;
import cse.framework.exceptions.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TreeBuilder {
  private static final TreeBuilder s_instance = new TreeBuilder();
  
  protected TreeBuilder() { }
  
  public static TreeBuilder getInstance() { 
    return s_instance; 
  }
  
  public DataEntry buildTree(Map<Integer, DataEntryInstance> structs) throws ValidationException {
    ValidationResult vres = new ValidationResult();
    if (structs == null) {
      vres.addNullNotAllowedError("Technical message structure argument");
      throw new ValidationException(vres);
    }
    DataEntryInstance rootRec = getRootEntry(structs);
    if (rootRec == null) {
      vres.addInvalidValueError("Missing root entry in technical message structure");
      throw new ValidationException(vres);
    }
    // A TreeMap makes parents receive their children in ascending parent id order.
    Map<Integer, List<DataEntryInstance>> clists = new TreeMap<Integer, List<DataEntryInstance>>();
    Iterator<Map.Entry<Integer, DataEntryInstance>> it = structs.entrySet().iterator();
    int orphans = 0;
    while (it.hasNext()) {
      Map.Entry<Integer, DataEntryInstance> entry = it.next(); 
      DataEntryInstance struct = entry.getValue();
      
      Integer psid = struct.getInteger("PARENT_SID");
      // A PARENT_SID of null or 0 marks a top-level entry, which is only counted here and never
      // attached to a parent.
      if (psid != null && psid != 0) {
        List<DataEntryInstance> list = clists.get(psid);
        if (list == null) {
          list = new ArrayList<DataEntryInstance>();
          clists.put(psid, list);
        } 
        list.add(struct);
      }
      else {
        orphans++;
      }
    }
    System.out.println("Number of elements without parent: " + orphans);
    Iterator<Map.Entry<Integer, List<DataEntryInstance>>> it1 = clists.entrySet().iterator();
    while (it1.hasNext()) {
      Map.Entry<Integer, List<DataEntryInstance>> entry = it1.next(); 
      List<DataEntryInstance> list = entry.getValue();
      sort(list);
      // PARENT_SID is used as a key of structs, so the map must be keyed by the same ids the
      // entries use to name their parents.
      DataEntry struct = structs.get(entry.getKey());
      for (DataEntry de : list) {
        struct.addContent(de);
      }
    }
    return rootRec;
  } 
  
  /**
   * When several entries have no parent, the last one met in the map's iteration order wins; an
   * empty map gives null.
   */
  private DataEntryInstance getRootEntry(Map<Integer, DataEntryInstance> structs) {
    DataEntryInstance ret = null;
    Iterator<Map.Entry<Integer, DataEntryInstance>> it = structs.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, DataEntryInstance> entry = it.next(); 
      DataEntryInstance struct = entry.getValue();
      Integer psid = struct.getInteger("PARENT_SID");
      if (psid == null || psid == 0)
        ret = struct;
    }
    return ret;
  }
  
  public static void sort(List<? extends DataEntry> list) {
    Collections.sort(list, new Comparator<DataEntry>() {
      // Key is the group sequence, followed by the item sequence for entries that are not data groups
      public int compare(DataEntry r1, DataEntry r2) {
        // Data groups, which have DG_SID set, get -1, so within one DG_SEQ they come first. For
        // example, a group and an item with DI_SEQ 5 compare as -1 against 5.
        int d1 = r1.get("DG_SID") == null ? r1.getInt("DI_SEQ") : -1;
        int d2 = r2.get("DG_SID") == null ? r2.getInt("DI_SEQ") : -1;
        int ret = Integer.compare(r1.getInt("DG_SEQ"), r2.getInt("DG_SEQ"));
        return ret != 0 ? ret : Integer.compare(d1, d2);
      }
      // Two comparators are equal only if they are the same object.
      @Override
      public boolean equals(Object obj) {
        if (this == obj) return true;
        return false;
      }
    });
  }
}
