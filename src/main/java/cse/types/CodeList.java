/*
 * Wraps one code-list record, read through the inherited typed getters by column key, and exposes
 * its items stored under CL_ITEMS.
 */
package cse.types;

import cse.framework.util.TagMaker;

import java.util.List;
import java.util.Map;

public class CodeList extends DataEntry {
    List<CodeListItem> clitems;
    
    public CodeList(Map<String, Object> attributes) {
        super(attributes);
        
        
    }

    public Integer getId() {
        return getInteger("CL_SID");
    }
    
    /**
     * Caches the CL_ITEMS list on the first call that finds it non-null, so later replacements of
     * the attribute are not seen; an absent attribute yields null and is looked up again on the
     * next call.
     */
    public List<CodeListItem> getEntries() {
        if (clitems == null) {
            clitems = (List<CodeListItem>)get("CL_ITEMS");
        }
        
        return clitems;
    }
    
    public int getNumber() {
        return getInt("CL_NUMBER");
    }
    
    public String getName() {
        return getString("CL_TITLE");
    }
    
    public String getXmlTag() {
        return TagMaker.makeTag(getString("CL_TITLE"));
    }
    
    public String getFormat() {
        return getString("CL_FORMAT");
    }
    
    public String getRemark() {
        return getString("CL_REMARK");
    }
    
    /**
     * Reads CL_REMARK, the same column as getRemark.
     */
    public String getDescription() {
        return getString("CL_REMARK");
    }
    
    public boolean isTechnical() {
        return getBooleanValue("CL_TC");
    }
    
    public int getDomain() {
        return getInt("DOMAIN");
    }
    
    public int getPhase() {
        return getInt("PHASE");
    }
}
