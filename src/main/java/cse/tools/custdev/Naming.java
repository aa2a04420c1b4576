package cse.tools.custdev;

/**
 * The methods in this class are used to decide about naming conventions
 * for elements, types and files.
 *
 */


public class Naming {

    
    /**
     * Build filename from message type 
     * 
     * @param msgType Message Type
     * @return Filename including extension for the given message type 
     */
    public static String getXsdFilenameFromMessageType(String msgType){

        StringBuffer ret = new StringBuffer();

        if (Preferences.USE_LOWER_CASE_FOR_FILENAMES)
            ret.append(msgType.toLowerCase());
        else
            ret.append(msgType);

        
        ret.append(".xsd");
        
        return ret.toString();
    }


    public static String getDataTypeNameFromTag(String tag){

        StringBuffer ret = new StringBuffer(String.valueOf(tag));

        if (!Preferences.REMOVE_TYPE_FROM_COMPLEX_TYPE_NAME)
            ret.append("Type");

        return ret.toString();
    }

    
}
