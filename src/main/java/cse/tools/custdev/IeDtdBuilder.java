package cse.tools.custdev;

import cse.types.DataEntryInstance;
import cse.types.Message;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This class builds a DTD for a given information element.
 * It writes a header comment, the message element, each unique
 * data group element and each unique data item element.
 */
public class IeDtdBuilder {

  private static final Logger LOGGER = Logger.getLogger(IeDtdBuilder.class.getName());
  private PrintWriter out;
  /**
   * Case-insensitive keys: tags that differ only in case count as one element. Output order is the
   * case-insensitive sort of tags.
   */
  private Map<String,DataEntryInstance> dataItems = new TreeMap<String, DataEntryInstance>(String.CASE_INSENSITIVE_ORDER);
  private Map<String,DataEntryInstance> dataGroups = new TreeMap<String, DataEntryInstance>(String.CASE_INSENSITIVE_ORDER);

  //############################################################
  //### Construction and Cross API                           ###
  //############################################################

  /**
   * Constructs a builder writing to the given writer
   * @param writer the target of the DTD output
   */
  public IeDtdBuilder(Writer writer) {
    // Autoflush is on, so every println pushes output to the writer.
    out = new PrintWriter(writer, true);
  }

  //############################################################
  //### General API                                          ###
  //############################################################

  /**
   * Builds the DTD for an information element
   * @param ie the information element to process
   */
  public void buildDtd(Message ie) {
    // These maps are never cleared, so a builder serves a single message. Reusing it would skip
    // groups and repeat items from the earlier message.
    LOGGER.fine("processMessage(Message ie) - (ENTER)");
    // document header with concept info
    writeComment("=========================================");
    writeComment("===== " + ie.getIeNr() + ":" + ie.getIeRef()+ "  ");
    writeComment("===== " + ie.getIeName() + "  ");
    writeComment("===== " + ie.getFilter().getDomainName()+" Domain Definition  ");
    writeComment("===== " + ie.getFilter().getDomainDd()+"  ");
    if( ie.getFilter().getDomainDk()!= null && ie.getFilter().getDomainDk().trim().length()>0 ) {
      writeComment("===== " + ie.getFilter().getDomainDk()+"  ");
    }
    if( Preferences.SHOW_FEATURES ) {
      writeComment("===== Included Features: " + ie.getFilter().getFeatures()+"  ");
    }
    writeComment("=========================================");
    // build global message element
    writeDg(ie, "MESSAGE", ie.getMsgType(),ie.getDataItems(),ie.getDataGroups());
    // process all DI FCs
    List<DataEntryInstance> dilist = ie.getDataItems();
    Iterator<DataEntryInstance> it = dilist.iterator();
    while(it.hasNext()) {
      DataEntryInstance di = it.next();
      // An item without a tag is reported on stdout and left out of the element list. writeDg also
      // skips it in the MESSAGE content model.
      if( di.getXmlTag() == null ) {
        System.out.println("ERROR: missing XML tag for " + di.getId());
        continue;
      }
      // Top-level items are collected before any group runs. Group items only fill tags not yet
      // taken, so a top-level item's declaration wins.
      dataItems.put(di.getXmlTag(),di);
    }
    // process all DG FCs and their DIs
    List<DataEntryInstance> dglist = ie.getDataGroups();
    Iterator<DataEntryInstance> it1 = dglist.iterator();
    while(it1.hasNext()) {
      DataEntryInstance dg = it1.next();
      processDataGroup(ie, dg);
    }
    // output unique collected data items
    Iterator<Map.Entry<String, DataEntryInstance>> it2 = dataItems.entrySet().iterator();
    while(it2.hasNext()) {
      Map.Entry<String, DataEntryInstance> entry= it2.next();
      DataEntryInstance di = entry.getValue();
      writeDiElement(ie, di);
    }
    out.flush();
    LOGGER.fine("processMessage(Message ie) - (LEAVE)");
  }

  /**
   * Processes one data group FC with all its DI FCs
   * as well as its child DGs recursively
   * @param ie an information element
   * @param dg a data group FC
   */
  private void processDataGroup(Message ie, DataEntryInstance dg) {
    // output unique collected data groups
    if( !dataGroups.containsKey(dg.getXmlTag())) {
      writeDg(ie,dg);
      dataGroups.put(dg.getXmlTag(),dg);
    }
    // collect all DIs
    List<DataEntryInstance> dilist = dg.getDataItems(ie);
    Iterator<DataEntryInstance> it = dilist.iterator();
    while(it.hasNext()) {
      DataEntryInstance di = it.next();
      String ditag = di.getXmlTag();
      if( ditag == null ) {
        System.out.println("ERROR: missing XML tag for " + di.getId());
        continue;
      }
      if( !dataItems.containsKey(ditag)) {
        dataItems.put(ditag,di);
      }
    }
    // process all DGs and their DIs recursively
    List<DataEntryInstance> dglist = dg.getDataGroups(ie);
    Iterator<DataEntryInstance> it1 = dglist.iterator();
    while(it1.hasNext()) {
      DataEntryInstance cdg = it1.next();
      processDataGroup(ie, cdg);
    }
  }

  /**
   * Writes a comment
   * @param what the comment
   */
  private void writeComment(String what) {
    // The text is written verbatim. It must not contain "--", which XML does not allow inside a
    // comment.
    out.print("<!-- ");
    out.print(what);
    out.print(" -->");
    out.println();
  }

  /**
   * Writes a leaf node
   * @param ie some ie
   * @param di some DI
   */
  private void writeDiElement(Message ie, DataEntryInstance di) {
    writeComment("Leaf: " + di.getName());
    out.print("<!ELEMENT ");
    out.print(di.getXmlTag());
    out.print(" (#PCDATA)>");
    out.println();
  }

  /**
   * Writes a Data Group FC
   * @param ie some ie
   * @param dg some dg FC
   */
  private void writeDg(Message ie, DataEntryInstance dg) {
    writeComment("Node: " + dg.getName());
    out.print("<!ELEMENT ");
    out.print(dg.getXmlTag());
    out.print(" (");
    // list all DIs
    List<DataEntryInstance> dilist = dg.getDataItems(ie);
    // One flag covers both items and child groups, so commas separate entries across the two
    // lists. If no child has a tag, the model prints as "()".
    boolean first = true;
    for( DataEntryInstance di : dilist ) {
      String tag = di.getXmlTag();
      if( tag != null ) {
        if( first ) {
          first = false;
        } else {
          out.print(", ");
        }
        out.print(tag);
        out.print(this.getCardinalitySymbol(ie, di));
      }
    }
    // list all child DGs
    List<DataEntryInstance> sdglist = dg.getDataGroups(ie);
    for( DataEntryInstance sdg : sdglist ) {
      String tag = sdg.getXmlTag();
      if( tag != null ) {
        if( first ) {
          first = false;
        } else {
          out.print(", ");
        }
        out.print(tag);
        out.print(this.getCardinalitySymbol(ie, sdg));
      }
    }
    out.print(")>");
    out.println();
  }

  /**
   * Writes a root reference
   * @param ie some MESSAGE
   * @param name the name of the package
   * @param tag the tag of the package
   * @param dilist a list of DIs 
   * @param dglist a list of DGs 
   */
  private void writeDg(Message ie, String name, String tag, List<DataEntryInstance> dilist, List<DataEntryInstance> dglist ) {
    // The message itself is not a data entry instance, so its name and tag are passed in
    // explicitly.
    writeComment("Node: " + name);
    out.print("<!ELEMENT ");
    out.print(tag);
    out.print(" (");
    // list all DIs
    boolean first = true;
    for( DataEntryInstance di : dilist ) {
      if( di.getXmlTag() == null ) {
        continue;
      }
      if( first ) {
        first = false;
      } else {
        out.print(", ");
      }
      out.print(di.getXmlTag());
      out.print(this.getCardinalitySymbol(ie, di));
    }
    // list all DGs
    for( DataEntryInstance dg : dglist ) {
      if( first ) {
        first = false;
      } else {
        out.print(", ");
      }
      out.print(dg.getXmlTag());
      out.print(this.getCardinalitySymbol(ie, dg));
    }
    out.print(")>");
    out.println();
  }


  /**
   * Determines the cardinality symbol to attach
   * @param ie some IE
   * @param de some DEI (DI FC or DG FC)
   * @return the DTD cardinality symbol, empty for exactly one
   */
  private String getCardinalitySymbol(Message ie, DataEntryInstance de) {
     // A use of "R" (trimmed, any case) means required. Anything else, including null, means
     // optional.
     String ret = "";
     int minOccurs = 0;
     String useStr = ie.getUse(de.getId());
     if( useStr != null ) {
       minOccurs = "R".equalsIgnoreCase(useStr.trim()) ? 1: 0;
     }
     int maxOccurs = ie.getMaxOccurs(de.getId());
     // Examples: required with max 1 gives "", required with max 5 gives "+", optional with max 1
     // gives "?", optional with max 3 gives "*". A max of 0 or below counts as single.
     if( minOccurs == 0 ) {
       if( maxOccurs > 1 ) {
         ret = "*";
       } else {
         ret = "?";
       }
     } else {
       if( maxOccurs > 1 ) {
         ret = "+";
       } else {
         ret = "";
       }
     }

     return ret;
  }


}
