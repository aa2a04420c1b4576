/*
 * Loads a structure model from database tables into in-memory maps and answers lookups over it.
 * loadData must run first: it reads data items and groups, and resolves each structure row to
 * exactly one of them plus an optional code list. It then hands all structure rows to TreeBuilder
 * for the root, and reads messages with their content and rule mappings, code lists with their
 * items, and rules. loadAndSetIeTags, the finders and the filters all work on these maps
 * afterwards. The filters keep an entry when its PHASE is absent or accepted by the given
 * FeatureFilter.
 */
package cse.types;

import cse.framework.exceptions.SystemException;
import cse.framework.exceptions.ValidationException;
import cse.framework.sql.RecordReader;
import cse.framework.sql.RecordSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class CseDataStore {
    /**
     * All maps are TreeMaps, so every iteration below and every result built from them runs in
     * ascending key order.
     */
    private Map<Integer, DataItem>          dataItems = new TreeMap<Integer, DataItem>();
    private Map<Integer, DataGroup>         dataGroups = new TreeMap<Integer, DataGroup>();
    private Map<Integer, DataEntryInstance> dataStructs = new TreeMap<Integer, DataEntryInstance>();
    private Map<Integer, DataEntry>         messages = new TreeMap<Integer, DataEntry>();
    private Map<Integer, CodeList>          codeLists = new TreeMap<Integer, CodeList>();
    private Map<String, DataEntry> rules = new TreeMap<String, DataEntry>();
    
    /**
     * Set by loadData from the tree of structure entries, or by setRootDataEntry.
     */
    private DataEntry rootDataEntry;
    
    /**
     * Tables are read in a fixed order because later steps look up earlier results. Items, groups
     * and the structure-to-code-list mapping come before the structure rows that refer to them,
     * and all structure rows come before the tree is built. Records are put under their SID, so a
     * duplicate SID keeps the last row.
     */
    public void loadData(Connection conn) throws SystemException, ValidationException {
        String query = null;
        RecordSet  set = null;
        
        //DIs
        query = "select * from tbl_tms_di where DI_SID in (select distinct DI_SID from tbl_TMS_STRUCT);";
        // Only items referenced by some structure row are kept.
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter = set.iterator();
        while (iter.hasNext()) {
            Object[] itval = iter.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            dataItems.put((Integer)rec.get("DI_SID"), new DataItem(rec));
        }
        
        //DGs
        query = "select * from tbl_tms_dg where DG_SID in (select distinct DG_SID from tbl_TMS_STRUCT)";
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter1 = set.iterator();
        while (iter1.hasNext()) {
            Object[] itval = iter1.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            String tag = (String)rec.get("DG_XML_TAG");
            // A group tagged Header, in any letter case, is stored with the tag Attributes, so
            // every later reader, including the XML_TAG copied into structure rows, sees the new
            // tag.
            if ("Header".equalsIgnoreCase(tag)) {
                rec.put("DG_XML_TAG", "Attributes");
            }
            
            dataGroups.put((Integer)rec.get("DG_SID"), new DataGroup(rec));
        }
        
        //TMS structs
        query = "select * from tbl_cl_mapping order by struct_sid";
        set = RecordReader.getInstance().readRecords(conn, query);
        // Maps STRUCT_SID to CL_SID; a structure listed twice keeps its last CL_SID.
        Map<Integer, Integer> struct2cl = new TreeMap<Integer, Integer>();
        Iterator<Object[]> iter2 = set.iterator();
        while (iter2.hasNext()) {
            Object[] itval = iter2.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            struct2cl.put((Integer)rec.get("STRUCT_SID"), (Integer)rec.get("CL_SID"));
        }

        query = "select * from tbl_TMS_STRUCT order by struct_sid";
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter3 = set.iterator();
        while (iter3.hasNext()) {
            Object[] itval = iter3.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            Integer sid = (Integer)rec.get("STRUCT_SID");
            Integer dg_sid = (Integer)rec.get("DG_SID");
            Integer di_sid = (Integer)rec.get("DI_SID");
            
            // Each structure row must name exactly one of a group or an item; both or neither
            // aborts the whole load with an unchecked exception, leaving the maps partly filled.
            if (   (dg_sid != null && di_sid != null) 
                || (dg_sid == null && di_sid == null)   ) {
                throw new RuntimeException("Incosistent TMS struct");
            } else if (di_sid != null) {
                // The structure record gets the referenced item's or group's XML tag under
                // XML_TAG.
                DataItem di = dataItems.get(di_sid);
                rec.put("XML_TAG", di.get("DI_XML_TAG"));
            } else if (dg_sid != null) {
                DataGroup dg = dataGroups.get(dg_sid);
                rec.put("XML_TAG", dg.get("DG_XML_TAG"));
            }

            // Structures absent from tbl_cl_mapping get a null CL_SID.
            rec.put("CL_SID", struct2cl.get(sid));
            
            // The group and item are looked up again to pass to DataEntryInstance; after the check
            // above one of them is always null, and an unknown SID only prints a message and
            // passes null.
            DataEntry dg = null, di = null;
            dg_sid = (Integer)rec.get("DG_SID");
            if (dg_sid != null) {
                dg = dataGroups.get(dg_sid);
                if (dg == null) {
                    System.out.println("failed to locate DG");
                }
            }
            di_sid = (Integer)rec.get("DI_SID");
            if (di_sid != null) {
                di = dataItems.get(di_sid);
                if (di == null) {
                    System.out.println("failed to locate DI");
                }
            }
            
            DataEntryInstance dei = new DataEntryInstance(rec, dg, di);
            dataStructs.put(sid, dei);
        }
        System.out.println("DataStructsSize: " + dataStructs.size());
        
        // Needs the complete structure map, so it comes after the loop.
        rootDataEntry = TreeBuilder.getInstance().buildTree(dataStructs);
        
        //IE_NAME
        query = "select * from tbl_IE_NAME";
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter4 = set.iterator();
        while (iter4.hasNext()) {
            Object[] itval = iter4.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            // Each message issues two more queries, one for its content mapping and one for its
            // rule mapping, so loading N messages takes 1 + 2N queries.
            Integer sid = (Integer)rec.get("IE_SID");
            DataEntry de = new DataEntry(rec);
            messages.put(sid, de);
            
            //IE_MAPPING
            Map<Integer, DataEntry> cstructs = new TreeMap<Integer, DataEntry>();
            String query2 = "select * from tbl_IE_MAPPING where IE_SID="+sid+";";
            RecordSet set2 = RecordReader.getInstance().readRecords(conn, query2);
            Iterator<Object[]> iter21 = set2.iterator();
            while (iter21.hasNext()) {
                Object[] itval2 = iter21.next();
                Map<String, Object> rec2 = set2.getRecord(itval2);
                
                Integer sid2 = (Integer)rec2.get("STRUCT_SID");
                DataEntry de2 = new DataEntry(rec2);
                cstructs.put(sid2, de2);
            }
            de.getAttributes().put("IE_CONTENT", cstructs);

            //RULES
            Map<Integer, List<DataEntry>> ierules = new TreeMap<Integer, List<DataEntry>>();
            String query3 = "select * from tbl_RC_MAPPING where IE_SID="+sid+";";
            RecordSet set3 = RecordReader.getInstance().readRecords(conn, query3);
            Iterator<Object[]> iter31 = set3.iterator();
            while (iter31.hasNext()) {
                Object[] itval3 = iter31.next();
                Map<String, Object> rec3 = set3.getRecord(itval3);
                
                Integer sid3 = (Integer)rec3.get("STRUCT_SID");
                DataEntry de3 = new DataEntry(rec3);
                
                List<DataEntry> rlist = ierules.get(sid3);
                if (rlist == null) {
                    rlist = new ArrayList<DataEntry>();
                    ierules.put(sid3, rlist);
                }
                rlist.add(de3);
            }
            de.setAttribute("IE_RULES", ierules);
            
        }
        
        
        
        //CODELISTS
        query = "select * from tbl_CL_CODELISTS";
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter5 = set.iterator();
        while (iter5.hasNext()) {
            Object[] itval = iter5.next();
            Map<String, Object> rec = set.getRecord(itval);
            
            // As with messages, each code list costs one further query for its items.
            Integer sid = (Integer)rec.get("CL_SID");
            CodeList de = new CodeList(rec);
            codeLists.put(sid, de);
            //CODELIST ITEMS
            List<CodeListItem> clitems = new ArrayList<CodeListItem>();
            String query2 = "select * from tbl_CL_CODE where CL_SID="+sid+" ;";
            RecordSet set2 = RecordReader.getInstance().readRecords(conn, query2);
            Iterator<Object[]> iter21 = set2.iterator();
            while (iter21.hasNext()) {
                Object[] itval2 = iter21.next();
                Map<String, Object> rec2 = set2.getRecord(itval2);
                
                CodeListItem de2 = new CodeListItem(rec2);
                clitems.add(de2);
            }
            // Stored after construction; CodeList.getEntries reads and caches this list on its
            // first call.
            de.setAttribute("CL_ITEMS", clitems);

        }
        
        //RULES
        query = "select * from tbl_RC_NAME";
        set = RecordReader.getInstance().readRecords(conn, query);
        Iterator<Object[]> iter6 = set.iterator();
        while (iter6.hasNext()) {
            Object[] itval = iter6.next();
            Map<String, Object> rec = set.getRecord(itval);

            // Rules are keyed by their RC_ID string; a repeated id keeps the last row.
            rules.put((String)rec.get("RC_ID"), new DataEntry(rec));
        }

        
        
    }
    
    @SuppressWarnings("unchecked")
    public void loadAndSetIeTags(String propfile) {
        Properties props = new Properties();
        File file = new File(propfile);
        InputStream in = null;
        
        try {
            in = new FileInputStream(file);
            props.load(in);

            Iterator<Entry<Integer, DataEntry>> iter = messages.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, DataEntry> entry = iter.next();
                DataEntry de = entry.getValue();
                String key = de.getString("IE_NR");
                
                String ieContentTag = props.getProperty(String.valueOf(key));
                
                de.setAttribute("IE_CONTENT_TAG", ieContentTag);
            }
            
        } catch (IOException exc) {
            exc.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // Closed in finally so the stream is released whether loading succeeded or
                    // not.
                    in.close();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            }
        }
        
    }
    
    @SuppressWarnings("unchecked")
    public DataEntry findIeMsgType(String name) {
        if (name == null) 
            throw new IllegalArgumentException("IE message type is null");
        
        DataEntry ret = null;
        Iterator<Entry<Integer, DataEntry>> it = messages.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, DataEntry> entry = it.next();
            DataEntry ie = entry.getValue();
            String ieMsgType = ie.getString("IE_MSG_TYPE");
            if (name.equalsIgnoreCase(ieMsgType)) {
                ret = ie;
                break;
            }
        }
        
        return ret;
    }

    /**
     * @return Returns the dataItems.
     */
    public Map<Integer, DataItem> getDataItems() {
        // Getters return the stored maps themselves, so changes made by callers alter the store.
        return dataItems;
    }
    /**
     * @return Returns the dataGroups.
     */
    public Map<Integer, DataGroup> getDataGroups() {
        return dataGroups;
    }
    /**
     * @return Returns the dataStructs.
     */
    public Map<Integer, DataEntryInstance> getDataStructs() {
        return dataStructs;
    }

    /**
     * @return Returns the rootDataEntry.
     */
    public DataEntry getRootDataEntry() {
        return rootDataEntry;
    }

    /**
     * @param rootDataEntry The rootDataEntry to set.
     */
    public void setRootDataEntry(DataEntry rootDataEntry) {
        this.rootDataEntry = rootDataEntry;
    }

    /**
     * @return Returns the messages.
     */
    public Map<Integer, DataEntry> getMessages() {
        return messages;
    }
    
    /**
     * Resolves a structure's DG_SID to its group; returns null when the SID is absent or unknown,
     * and prints a message in the latter case.
     */
    public DataEntry getStructDataGroup(DataEntry struct) {
        DataEntry dg = null;
        Integer dgSid = struct.getInteger("DG_SID");
        if (dgSid != null) {
            dg = dataGroups.get(dgSid);
            if (dg == null) {
                System.out.println("failed to locate DG");
            }
        }
        
        return dg;
    }

    /**
     * Same as getStructDataGroup, for DI_SID and data items.
     */
    public DataEntry getStructDataItem(DataEntry struct) {
        DataEntry di = null;
        Integer diSid = struct.getInteger("DI_SID");
        if (diSid != null) {
            di = dataItems.get(diSid);
            if (di == null) {
                System.out.println("failed to locate DI");
            }
        }
        
        return di;
    }
        
    public DataEntryInstance getDataEntryInstance(Integer id) {
        return dataStructs.get(id);
    }
    
    public boolean isTechnicalCodeList(DataEntry cl) {
        return cl.getBooleanValue("CL_TC");
    }
    
    /**
     * An entry with no PHASE is always included; otherwise the filter decides from the phase
     * number, e.g. PHASE 2 is kept exactly when filter.isFeatureIncluded(2) is true.
     */
    public boolean isFeatureIncluded(DataEntry feature, FeatureFilter filter) {
        boolean ret = true;
        
        Integer phase = feature.getInteger("PHASE");
        if (phase != null) {
            ret = filter.isFeatureIncluded(phase.intValue());
        }
        
        return ret;
    }

    @SuppressWarnings("unchecked")
    public Map<Integer, DataEntry> filterMessages(FeatureFilter filter) {
        // The new map holds the same DataEntry objects, keyed and ordered by IE_SID.
        Map<Integer, DataEntry> selected = new TreeMap<Integer, DataEntry>();
        
        Iterator<Entry<Integer, DataEntry>> it = messages.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, DataEntry> entry = it.next();
            
            DataEntry ie = entry.getValue();
            Integer id = entry.getKey();
            if (isFeatureIncluded(ie, filter)) {
                selected.put(id, ie);
            }
        }
        
        return selected;
    }

    @SuppressWarnings("unchecked")
    public List<Message> getMessageList(FeatureFilter filter) {
        List<Message> list = new ArrayList<Message>();

        Iterator<Entry<Integer, DataEntry>> it = messages.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, DataEntry> entry = it.next();
            
            DataEntry ie = entry.getValue();
            if (isFeatureIncluded(ie, filter)) {
                // Each included message becomes a Message built with this store and the filter, in
                // ascending IE_SID order.
                Message msg = new Message(this, ie, filter);
                list.add(msg);
            }
        }
        
        
        return list;
    }

    /**
     * @return Returns the codeLists.
     */
    public Map<Integer, CodeList> getCodeLists() {
        return codeLists;
    }
    
    /**
     * @return Returns the rules.
     */
    public Map<String, DataEntry> getRules() {
        return rules;
    }
    
    public CodeList getCodeList(Integer id) {
        return codeLists.get(id);
    }
    
    public Map<Integer, CodeList> getApplicableTechnicalCodeLists(FeatureFilter filter) {
        Map<Integer, CodeList> ret = new TreeMap<Integer, CodeList>();
        
        Map<Integer, CodeList> cls = getCodeLists();
        Iterator<Entry<Integer, CodeList>> it = cls.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, CodeList> entry = it.next();
            CodeList cl = entry.getValue();
            
            // A code list needs both an accepted or absent PHASE and a true CL_TC flag.
            if (isFeatureIncluded(cl, filter) && cl.isTechnical()) {
                ret.put(entry.getKey(), cl);
            }
        }
        
        return ret;
    }
    
    public List<CodeList> getCodeListsWithIds(Set<Integer> codelists) {
        List<CodeList> ret = new ArrayList<CodeList>();
        
        Map<Integer, CodeList> cls = getCodeLists();
        // Iterates the loaded code lists rather than the requested ids, so the result follows
        // ascending CL_SID order whatever the set's order, and ids with no loaded code list are
        // skipped.
        Iterator<Entry<Integer, CodeList>> it = cls.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Integer, CodeList> entry = it.next();
            if (codelists.contains(entry.getKey())) {
                ret.add(entry.getValue());
            }
        }
        return ret;
    }
    
    public Map<Integer, CodeList> getCodeListsWithIdsAsMap(Set<Integer> codelists) {
        Map<Integer, CodeList> map = new TreeMap<Integer, CodeList>();
        List<CodeList> list = getCodeListsWithIds(codelists);
        for (CodeList cl : list) {
            // Re-keys by the CL_SID read from each code list, the same key it is stored under in
            // codeLists.
            map.put(cl.getId(),cl);
        }
        
        return map;
    }
        
    
}
