/*
 * Entity bean for one release statistics record. It holds the batch, node, index class, release
 * configuration, destination, release run and instance identifiers, together with start and end
 * dates. It also holds up to ten string and ten integer extra values kept in lists. The public
 * list setters copy at most ten entries and log a warning for the rest. The private numbered
 * accessors read or write one slot each, mapping slot n to list index n-1. Reads of an absent slot
 * give null for strings and -1 for integers.
 */
package daltetec.model.release;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import scanclient.model.AbstractUniqueEntity;

public class StatsReleaseItem extends AbstractUniqueEntity
{
  private static final Logger logger = Logger.getLogger(StatsReleaseItem.class);
  
  /**
   * Upper bound shared by the bulk setter, which truncates to it, and the single-slot setter,
   * which rejects indexes at or past it.
   */
  private static final int MAX_STRING_ITEMS = 10;
  private static final int MAX_INT_ITEMS = 10;
  
  //attributes for the stats release item
  private long batchId;
  private long nodeId;
  private String nodeType;
  private long indexClassId;
  private long releaseConfigId;
  private String releaseConfigName;
  private int releaseConfigIndex;
  private long releaseDestId;
  private String releaseDestName;
  private String releaseDestClassName;
  private long batchReleaseRunId;
  private String releaseInstanceName;
  private Date startDate;
  private Date endDate;
  /**
   * Both lists start empty and are never replaced, only cleared and refilled, so they are never
   * null and never share storage with a caller's list.
   */
  private List<String> stringItems = new ArrayList<>();
  private List<Long> intItems = new ArrayList<>();

  public long getBatchId()
  {
    return batchId;
  }

  public void setBatchId(long batchId)
  {
    this.batchId = batchId;
  }

  public long getNodeId()
  {
    return nodeId;
  }

  public void setNodeId(long nodeId)
  {
    this.nodeId = nodeId;
  }

  public String getNodeType()
  {
    return nodeType;
  }

  public void setNodeType(String nodeType)
  {
    this.nodeType = nodeType;
  }

  public long getIndexClassId()
  {
    return indexClassId;
  }

  public void setIndexClassId(long indexClassId)
  {
    this.indexClassId = indexClassId;
  }

  public long getReleaseConfigId()
  {
    return releaseConfigId;
  }

  public void setReleaseConfigId(long releaseConfigId)
  {
    this.releaseConfigId = releaseConfigId;
  }

  public String getReleaseConfigName()
  {
    return releaseConfigName;
  }

  public void setReleaseConfigName(String releaseConfigName)
  {
    this.releaseConfigName = releaseConfigName;
  }

  public int getReleaseConfigIndex()
  {
    return releaseConfigIndex;
  }

  public void setReleaseConfigIndex(int releaseConfigIndex)
  {
    this.releaseConfigIndex = releaseConfigIndex;
  }

  public long getReleaseDestId()
  {
    return releaseDestId;
  }

  public void setReleaseDestId(long releaseDestId)
  {
    this.releaseDestId = releaseDestId;
  }

  public String getReleaseDestName()
  {
    return releaseDestName;
  }

  public void setReleaseDestName(String releaseDestName)
  {
    this.releaseDestName = releaseDestName;
  }

  public String getReleaseDestClassName()
  {
    return releaseDestClassName;
  }

  public void setReleaseDestClassName(String releaseDestClassName)
  {
    this.releaseDestClassName = releaseDestClassName;
  }

  public long getBatchReleaseRunId()
  {
    return batchReleaseRunId;
  }

  public void setBatchReleaseRunId(long batchReleaseRunId)
  {
    this.batchReleaseRunId = batchReleaseRunId;
  }

  public String getReleaseInstanceName()
  {
    return releaseInstanceName;
  }

  public void setReleaseInstanceName(String releaseInstanceName)
  {
    this.releaseInstanceName = releaseInstanceName;
  }

  public Date getStartDate()
  {
    return startDate;
  }

  public void setStartDate(Date startDate)
  {
    this.startDate = startDate;
  }

  public Date getEndDate()
  {
    return endDate;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  public void setStringItems(List<String> stringItems)
  {
    // A null argument throws NullPointerException here; 12 entries log one warning and keep the
    // first 10.
    int listSize = stringItems.size();
    if(listSize > MAX_STRING_ITEMS) {
      logger.warn("StatsReleaseItem supports only up to " + MAX_STRING_ITEMS + " string items. Excess items will be ignored");
      listSize = MAX_STRING_ITEMS;
    }
    
    // Clearing first makes the new list replace the old one entirely: 8 stored entries followed by
    // a 3-entry call leave 3.
    this.stringItems.clear();
    for(int i = 0; i < listSize; i++) {
      this.stringItems.add(stringItems.get(i));
    }
  }

  private String getStringItem(int index)
  {
    // An out-of-range index and a stored null both return null, so the two cases cannot be told
    // apart.
    if(index >= 0 && index < this.stringItems.size()) {
      return this.stringItems.get(index);
    } else {
      return null;
    }
  }
  private void setStringItem(int index, String item)
  {
    // Only the upper bound is checked here. List.set replaces an existing entry, so the list is
    // first padded with null entries up to the index.
    if(index > MAX_STRING_ITEMS - 1) {
      // Index 10 or above throws; a negative index passes this check, skips the padding loop, and
      // List.set then throws IndexOutOfBoundsException.
      throw new IllegalArgumentException("StatsReleaseItem can only handle up to " + MAX_STRING_ITEMS + " string items");
    }
    while(this.stringItems.size() <= index) {
      this.stringItems.add(null);
    }
    this.stringItems.set(index, item);
  }
  
  public void setIntegerItems(List<Long> intItems)
  {
    // Same truncation as for strings: 11 entries keep the first 10 after one warning.
    int listSize = intItems.size();
    if(listSize > MAX_INT_ITEMS) {
      logger.warn("StatsReleaseItem supports only up to " + MAX_INT_ITEMS + " integer items. Excess items will be ignored");
      listSize = MAX_INT_ITEMS;
    }
    
    this.intItems.clear();
    for(int i = 0; i < listSize; i++) {
      this.intItems.add(intItems.get(i));
    }
  }
  private long getIntegerItem(int index)
  {
    if(index >= 0 && index < this.intItems.size()) {
      return this.intItems.get(index);
    } else {
      // -1 is also the padding value written by setIntegerItem, so a missing slot and a padded gap
      // read the same.
      return -1L;
    }
  }
  private void setIntegerItem(int index, long item)
  {
    if(index > MAX_INT_ITEMS - 1) {
      throw new IllegalArgumentException("StatsReleaseItem can only handle up to " + MAX_INT_ITEMS + " integer items");
    }
    while(this.intItems.size() <= index) {
      // Writing index 3 into an empty list yields [-1, -1, -1, item].
      this.intItems.add(-1L);
    }
    this.intItems.set(index, item);
  }
  /**
   * Slot numbers are one-based and map to list indexes one lower, so slot 10 reads index 9.
   */
  private String getStrItem1()
  {
    return getStringItem(0);
  }

  private String getStrItem2()
  {
    return getStringItem(1);
  }

  private String getStrItem3()
  {
    return getStringItem(2);
  }

  private String getStrItem4()
  {
    return getStringItem(3);
  }

  private String getStrItem5()
  {
    return getStringItem(4);
  }
  
  private String getStrItem6()
  {
    return getStringItem(5);
  }

  private String getStrItem7()
  {
    return getStringItem(6);
  }

  private String getStrItem8()
  {
    return getStringItem(7);
  }

  private String getStrItem9()
  {
    return getStringItem(8);
  }
  private String getStrItem10()
  {
    return getStringItem(9);
  }

  private void setStrItem1(String str)
  {
    setStringItem(0, str);
  }

  private void setStrItem2(String str)
  {
    setStringItem(1, str);
  }

  private void setStrItem3(String str)
  {
    setStringItem(2, str);
  }

  private void setStrItem4(String str)
  {
    setStringItem(3, str);
  }

  private void setStrItem5(String str)
  {
    setStringItem(4, str);
  }
  
  private void setStrItem6(String str)
  {
    setStringItem(5, str);
  }

  private void setStrItem7(String str)
  {
    setStringItem(6, str);
  }

  private void setStrItem8(String str)
  {
    setStringItem(7, str);
  }

  private void setStrItem9(String str)
  {
    setStringItem(8, str);
  }

  private void setStrItem10(String str)
  {
    setStringItem(9, str);
  }
  
  /**
   * Integer slot accessors cover only slots 1 to 5, although the list itself may hold up to ten
   * entries through setIntegerItems.
   */
  private long getIntItem1()
  {
    return getIntegerItem(0);
  }

  private long getIntItem2()
  {
    return getIntegerItem(1);
  }

  private long getIntItem3()
  {
    return getIntegerItem(2);
  }

  private long getIntItem4()
  {
    return getIntegerItem(3);
  }

  private long getIntItem5()
  {
    return getIntegerItem(4);
  }

  private void setIntItem1(long intItem)
  {
    setIntegerItem(0, intItem);
  }

  private void setIntItem2(long intItem)
  {
    setIntegerItem(1, intItem);
  }

  private void setIntItem3(long intItem)
  {
    setIntegerItem(2, intItem);
  }

  private void setIntItem4(long intItem)
  {
    setIntegerItem(3, intItem);
  }

  private void setIntItem5(long intItem)
  {
    setIntegerItem(4, intItem);
  }
}
