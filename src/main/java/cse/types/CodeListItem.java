/*
 * Wraps one code value record of a code list, giving typed access to its columns by key.
 */
package cse.types;

import java.util.Map;

public class CodeListItem extends DataEntry {
    public CodeListItem(Map<String, Object> attributes) {
        super(attributes);
    }

    public Integer getCodeListId() {
        return getInteger("CL_SID");
    }
    
    public String getValue() {
        return getString("C_VALUE");
    }
    
    public String getDescription() {
        return getString("C_DESCRIPTION");
    }
    
    /**
     * isTechnical and getRemark use the same CL_ column keys as CodeList, so they return data only
     * if the item's own record has those columns.
     */
    public boolean isTechnical() {
        return getBooleanValue("CL_TC");
    }
    
    public String getRemark() {
        return getString("CL_REMARK");
    }
    
    public int getDomain() {
        return getInt("DOMAIN");
    }
    
    public int getPhase() {
        return getInt("PHASE");
    }
}
