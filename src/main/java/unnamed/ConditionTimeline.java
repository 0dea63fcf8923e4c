/*
 * Collects the outcomes of filter evaluations for one event name and turns them into a
 * TimelineResult message. addResult files each FilterResult under its filter id. It sets bits for
 * evaluated and result values, keeps the largest latest timestamp, and appends event timestamps to
 * a per-id list; both timestamps are divided by 1000. buildProto copies this state into a Metadata
 * set as current, next to any earlier metadata. One constructor starts from given state with
 * isLocked false; the two-argument one starts empty with isLocked true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public final class ConditionTimeline
{
  public final MeasurementHolder measurement;
  public final String eventName;
  public final boolean isLocked;
  public final BitSet values;
  public final BitSet disabledBits;
  public final Config2 timestamps;
  public final Config2 timeouts;
  public Metadata metadata;
  
  /**
   * Keeps the given bit sets and timestamp map as its own fields, so later addResult calls change
   * those same objects. timeouts is built fresh from source rather than shared.
   */
  public ConditionTimeline(MeasurementHolder measurement, String eventName, Metadata metadata, BitSet values, BitSet disabledBits, Config2 timestamps, Config2 source)
  {
    this.measurement = measurement;
    this.eventName = eventName;
    this.values = values;
    this.disabledBits = disabledBits;
    this.timestamps = timestamps;
    timeouts = new Config2(0);
    // each single timestamp becomes a one-element list
    for (Integer key : (Iterable<Integer>)(Keys)source.keySet())
    {
      ArrayList list = new ArrayList();
      list.add((Long)source.get(key));
      timeouts.put(key, list);
    }
    isLocked = false;
    this.metadata = metadata;
  }
  
  /**
   * A kind 0 result carries an EventFilter and every other kind a PropertyFilter. The id from
   * either one indexes the bit sets and both maps.
   */
  public final void addResult(FilterResult result)
  {
    int id;
    switch (result.kind)
    {
      case 0: 
        id = ((EventFilter)result.filter).getId();
        break;
      default: 
        id = ((PropertyFilter)result.filter).getId();
        break;
    }
    Boolean evaluated = result.evaluated;
    int clearList = 1;
    // Any non-null evaluated value sets the id's bit, whether it is true or false.
    if (evaluated != null) {
      disabledBits.set(id, true);
    }
    Boolean value = result.result;
    if (value != null) {
      // A null result leaves the id's previous bit untouched.
      values.set(id, value.booleanValue());
    }
    if (result.latestTimestamp != null)
    {
      Integer key = id;
      BaseMap timestampMap = this.timestamps;
      Long previous = (Long)timestampMap.get(key);
      // The incoming value is divided by 1000 and replaces the stored one only when strictly
      // larger. For example, 5250000 becomes 5250, and it does not overwrite a stored 5300.
      long latest = result.latestTimestamp / 1000L;
      if ((previous == null) || (latest > previous)) {
        timestampMap.put(key, latest);
      }
    }
    if (result.eventTimestamp != null)
    {
      Integer key = id;
      BaseMap timeoutMap = this.timeouts;
      List list = (List)timeoutMap.get(key);
      if (list == null)
      {
        list = new ArrayList();
        timeoutMap.put(key, list);
      }
      byte kind = result.kind;
      boolean clearsHistory = false;
      // clearList starts at 1 and is zeroed only for kind 0. For every other kind the id's list is
      // emptied first, so it ends up holding just the newest timestamp.
      switch (kind)
      {
        case 0: 
          clearList = 0;
          break;
        default: 
          break;
      }
      if (clearList != 0) {
        list.clear();
      }
      FlagGate.check();
      MeasurementService service = (MeasurementService)measurement.service;
      FeatureConfig config = service.config;
      FeatureFlag flag = FeatureFlags.TIMESTAMP_DEDUP;
      String name = this.eventName;
      // With the TIMESTAMP_DEDUP flag on for this event name, a kind 0 filter whose clearsHistory
      // returns true also empties the list before the add.
      if (config.isEnabled(name, flag))
      {
        switch (result.kind)
        {
          case 0: 
            clearsHistory = ((EventFilter)result.filter).clearsHistory();
            break;
          default: 
            break;
        }
        if (clearsHistory) {
          list.clear();
        }
      }
      FlagGate.check();
      boolean dedup = service.config.isEnabled(name, flag);
      Long eventTimestamp = result.eventTimestamp;
      // With the flag on, a scaled timestamp already in the list is not added again. For example,
      // inputs of 4000 and 4999 both become 4 and give one entry; with the flag off they give two.
      if (dedup)
      {
        Long timestamp = eventTimestamp / 1000L;
        if (!list.contains(timestamp)) {
          list.add(timestamp);
        }
      }
      else
      {
        list.add(Long.valueOf(eventTimestamp.longValue() / 1000L));
      }
    }
  }
  
  public final TimelineResult buildProto(int id)
  {
    LoggerBase resultBuilder = TimelineResult.newBuilder();
    resultBuilder.ensureMutable();
    ((TimelineResult)resultBuilder.message).setId(id);
    // The fresh field takes isLocked, so it is true only for a timeline built by the two-argument
    // constructor.
    resultBuilder.ensureMutable();
    ((TimelineResult)resultBuilder.message).setFresh(isLocked);
    Metadata previous = metadata;
    if (previous != null)
    {
      resultBuilder.ensureMutable();
      ((TimelineResult)resultBuilder.message).setPrevious(previous);
    }
    LoggerBase metadataBuilder = Metadata.newBuilder();
    ArrayList valueList = BitSetUtils.toLongList(values);
    metadataBuilder.ensureMutable();
    ((Metadata)metadataBuilder.message).setResultBits(valueList);
    ArrayList disabledList = BitSetUtils.toLongList(disabledBits);
    metadataBuilder.ensureMutable();
    ((Metadata)metadataBuilder.message).setEvaluatedBits(disabledList);
    Config2 timestampMap = timestamps;
    ArrayList timestampEntries = new ArrayList(timestampMap.size);
    for (Integer key : (Iterable<Integer>)(Keys)timestampMap.keySet())
    {
      int index = key.intValue();
      Long timestamp = (Long)timestampMap.get(key);
      // An id mapped to a null timestamp produces no entry.
      if (timestamp != null)
      {
        LoggerBase entryBuilder = TimestampEntry.newBuilder();
        entryBuilder.ensureMutable();
        ((TimestampEntry)entryBuilder.message).setKey(index);
        long l = timestamp.longValue();
        entryBuilder.ensureMutable();
        ((TimestampEntry)entryBuilder.message).setValue(l);
        timestampEntries.add((TimestampEntry)entryBuilder.build());
      }
    }
    metadataBuilder.ensureMutable();
    ((Metadata)metadataBuilder.message).setTimestamps(timestampEntries);
    Config2 timeoutMap = timeouts;
    List timeoutEntries;
    if (timeoutMap == null)
    {
      timeoutEntries = Collections.EMPTY_LIST;
    }
    else
    {
      ArrayList entries = new ArrayList(timeoutMap.size);
      for (Integer key : (Iterable<Integer>)(Keys)timeoutMap.keySet())
      {
        LoggerBase entryBuilder = TimestampList.newBuilder();
        int index = key.intValue();
        entryBuilder.ensureMutable();
        ((TimestampList)entryBuilder.message).setKey(index);
        List list = (List)timeoutMap.get(key);
        if (list != null)
        {
          // Sorts the stored list in place, so the timeline's own list stays sorted afterwards. An
          // id with a null list still yields an entry that holds only its key.
          Collections.sort(list);
          entryBuilder.ensureMutable();
          ((TimestampList)entryBuilder.message).setValues(list);
        }
        entries.add((TimestampList)entryBuilder.build());
      }
      timeoutEntries = entries;
    }
    metadataBuilder.ensureMutable();
    ((Metadata)metadataBuilder.message).setTimestampLists(timeoutEntries);
    resultBuilder.ensureMutable();
    ((TimelineResult)resultBuilder.message).setCurrent((Metadata)metadataBuilder.build());
    return (TimelineResult)resultBuilder.build();
  }
  
  /**
   * Starts with empty state and no earlier metadata, so buildProto leaves the previous field
   * unset.
   */
  public ConditionTimeline(MeasurementHolder measurement, String eventName)
  {
    this.measurement = measurement;
    this.eventName = eventName;
    isLocked = true;
    values = new BitSet();
    disabledBits = new BitSet();
    timestamps = new Config2(0);
    timeouts = new Config2(0);
  }
}
