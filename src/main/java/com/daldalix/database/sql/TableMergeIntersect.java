/*
 * Finds the rows that several table retrievers have in common and serves them through the
 * single-table retrieval interfaces. Each row is addressed by a RetrieverKey, which pairs a
 * retriever's index with that retriever's own key, and key navigation runs through the retrievers
 * end to end. Row matching is left wholly to the supplied comparator, which is applied to UnionKey
 * objects holding a row's value and retriever index. Fetches scan this chain and return a row once
 * its value has already been met in another retriever. The seenKeys map is shared by all fetches
 * on one object, so a value is returned at most once. The record reader, order and column
 * characteristics come from the first two retrievers, or only the first, while navigation and
 * counting walk every retriever in the array.
 */
package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordSet;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RemoveListenerInfo;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

public class TableMergeIntersect implements _SelectRetriever, Serializable, _TableRetrieverOperation, RetrieverListener {

    /**
     * Sources in scan order; index 0 is visited first by forward navigation, and at least two
     * entries are needed because the constructor and getOrder read entries 0 and 1.
     */
    protected _TableRetriever retrievers[];
    /**
     * Union reader over the readers of retrievers 0 and 1, built once in the constructor and also
     * used to build the Record that conditions are evaluated against.
     */
    protected _RecordReader reader;
    /**
     * Values already returned by collectForward or collectBackward, keyed through the comparator;
     * the stored Integer is the retriever index where the value was returned, and nothing shown
     * here clears the map.
     */
    protected TreeMap seenKeys;
    protected RecordSet recordSet;
    /**
     * Decides when two UnionKeys stand for the same row, in seenKeys and in every per-call TreeSet
     * and TreeMap, so a comparator that also weighs retrieverIndex would keep rows of different
     * retrievers from ever matching.
     */
    protected Comparator comparator;
    protected _ColumnCharacteristics characteristics;
    int indexes[];

    public TableMergeIntersect(_TableRetriever retrievers[], Comparator comparator) throws DException {
        this.retrievers = retrievers;
        // Columns are taken from the first retriever alone, so the other retrievers must present
        // the same column layout.
        characteristics = retrievers[0].getColumnCharacteristics();
        reader = new RecordReaderUnion(new _RecordReader[]{retrievers[0].getRecordReader(), retrievers[1].getRecordReader()}, retrievers[0].getColumnCharacteristics(), new _Order[]{retrievers[0].getOrder(), retrievers[1].getOrder()});
        this.comparator = comparator;
        seenKeys = new TreeMap(this.comparator);
        recordSet = new RecordSet();
        // Links the record set back to this object, so iterators from getIterator draw their rows
        // through this retriever's navigation.
        recordSet.setRetriever(this);
    }


    public _RecordReader getRecordReader() throws DException {
        return reader;
    }

    /**
     * Counts matches by walking every retriever from its first key with no condition; smallest
     * keeps the retriever where a value first appeared, and addedDups the last retriever in which
     * a repeat was counted. A value is counted once for each later retriever that holds it, so
     * A=[1,2,3], B=[2,3,4] gives 2, and A=[1], B=[1], C=[1] also gives 2, though fetchAllRows
     * returns one row for that value. seenKeys plays no part here.
     */
    public int getRowCount() throws DException {
        int retIndex = 0;
        _TableRetriever retriever = retrievers[retIndex];
        TreeMap smallest = new TreeMap(comparator);
        TreeMap addedDups = new TreeMap(comparator);
        Object nextKey = retriever.getFirstKey(null, null);
        int counter = 0;
        do {
            if (nextKey != null) {
                Object object = retriever.getObjectAtKey(nextKey);
                UnionKey unionKey = new UnionKey();
                unionKey.value = object;
                unionKey.retrieverIndex = retIndex;
                if (smallest.containsKey(unionKey)) {
                    // The map values are Integers, whose hashCode is their int value, so this
                    // reads back the stored retriever index.
                    if (smallest.get(unionKey).hashCode() != retIndex) {
                        if (!addedDups.containsKey(unionKey)) {
                            counter++;
                            addedDups.put(unionKey, new Integer(retIndex));
                        } else {
                            if (retIndex != addedDups.get(unionKey).hashCode()) {
                                addedDups.put(unionKey, new Integer(retIndex));
                                counter++;
                            }
                        }
                    }
                } else {
                    // Only the first retriever holding a value is stored; later repeats never
                    // replace it, and a repeat inside that same retriever is never counted.
                    smallest.put(unionKey, new Integer(retIndex));
                }
                nextKey = retriever.getNextKey(nextKey, null, null);
            } else {
                retIndex++;
                if (retIndex < retrievers.length) {
                    retriever = retrievers[retIndex];
                    nextKey = retriever.getFirstKey(null, null);
                } else {
                    return counter;
                }
            }
        } while (true);
    }

    /**
     * The rows of the first retriever before those of the next, each in its retriever's order
     * (UnionAll.UnionOrder), so rows of two retrievers never share a place.
     */
    public _Order getOrder() throws DException {
        return new UnionAll.UnionOrder(new _Order[]{retrievers[0].getOrder(), retrievers[1].getOrder()});
    }

    /**
     * key must be a RetrieverKey made by this class; its index picks the retriever and its inner
     * key picks the row, given as a UnionKey as the fetches give it.
     */
    public Object getObjectAtKey(Object key) throws DException {
        UnionKey unionKey = new UnionKey();
        unionKey.retrieverIndex = ((RetrieverKey) key).retrieverIndex;
        unionKey.value = retrievers[unionKey.retrieverIndex].getObjectAtKey(((RetrieverKey) key).key);
        return unionKey;
    }

    /**
     * Returns the first key that satisfies ubve, taken from the lowest-indexed retriever that has
     * one, or null when no retriever has a matching row.
     */
    public Object getFirstKey(_BVE ubve, _RunTimeVariables params) throws DException {
        int retIndex = 0;
        _TableRetriever retriever = retrievers[retIndex];
        Object key = retriever.getFirstKey(ubve, params);
        while (key == null) {
            retIndex++;
            if (retIndex < retrievers.length) {
                retriever = retrievers[retIndex];
                key = retriever.getFirstKey(ubve, params);
            } else {
                return null;
            }
        }
        return new RetrieverKey(retIndex, key);
    }

    /**
     * Mirror of getFirstKey that searches from the last retriever down to index 0.
     */
    public Object getLastKey(_BVE ubve, _RunTimeVariables params) throws DException {
        int retIndex = retrievers.length - 1;
        _TableRetriever retriever = retrievers[retIndex];
        Object key = retriever.getLastKey(ubve, params);
        while (key == null) {
            retIndex--;
            if (retIndex >= 0) {
                retriever = retrievers[retIndex];
                key = retriever.getLastKey(ubve, params);
            } else {
                return null;
            }
        }
        return new RetrieverKey(retIndex, key);
    }

    /**
     * key1 must be a RetrieverKey; when its inner key is null the walk resumes at the next
     * retriever's first key, which lets a position that has run off one retriever continue into
     * the next. Null is returned after the last retriever.
     */
    public Object getNextKey(Object key1, _BVE ubve, _RunTimeVariables params) throws DException {
        Object key = ((RetrieverKey) key1).key;
        int retIndex = ((RetrieverKey) key1).retrieverIndex;
        _TableRetriever retriever = retrievers[retIndex];
        while (true) {
            if (key == null) {
                retIndex++;
                if (retIndex < retrievers.length) {
                    retriever = retrievers[retIndex];
                    key = retriever.getFirstKey(ubve, params);
                } else {
                    return null;
                }
            } else {
                // ubve and params are passed to each retriever's own navigation, so rows that fail
                // them are skipped inside that retriever.
                key = retriever.getNextKey(key, ubve, params);
            }
            if (key != null) {
                return new RetrieverKey(retIndex, key);
            }
        }
    }

    /**
     * Mirror of getNextKey: a null inner key continues at the previous retriever's last key, and
     * null is returned after index 0.
     */
    public Object getPreviousKey(Object key1, _BVE ubve, _RunTimeVariables params) throws DException {
        Object key = ((RetrieverKey) key1).key;
        int retIndex = ((RetrieverKey) key1).retrieverIndex;
        _TableRetriever retriever = retrievers[retIndex];
        while (true) {
            if (key == null) {
                retIndex--;
                if (retIndex >= 0) {
                    retriever = retrievers[retIndex];
                    key = retriever.getLastKey(ubve, params);
                } else {
                    return null;
                }
            } else {
                key = retriever.getPreviousKey(key, ubve, params);
            }
            if (key != null) {
                return new RetrieverKey(retIndex, key);
            }
        }
    }

    /**
     * Each call wraps the shared recordSet, so every iterator reads through this object, including
     * its seenKeys.
     */
    public TableIterator getIterator() throws DException {
        return new TableIterator(recordSet);
    }

    /**
     * Finds the first (or last) row matching firstKeyUBVE, then collects rows starting one step
     * past it, so the row found by the first key condition is never itself examined as a match.
     */
    private Object fetchBounded(_UBVE firstKeyUBVE, _RunTimeVariables parameters, _UBVE lastKeyUBVE, _RunTimeVariables lastKeyParameters, int rowsRequired, boolean fetchForward) throws DException {
        Object currentKey = fetchForward ? getFirstKey(firstKeyUBVE, parameters) : getLastKey(firstKeyUBVE, parameters);
        if (currentKey == null) {
            return null;
        }
        RetrieverKey indexedKeyFirst = (RetrieverKey) currentKey;
        Object key = indexedKeyFirst.key;
        _TableRetriever table = retrievers[indexedKeyFirst.retrieverIndex];
        // The step stays inside the found row's retriever and uses no condition; if it yields
        // null, collection starts at the next retriever, and addRowsPassed counts the whole found
        // retriever as met.
        indexedKeyFirst.key = fetchForward ? table.getNextKey(key, null, null) : table.getPreviousKey(key, null, null);
        currentKey = fetchForward ? collectForward(indexedKeyFirst, lastKeyUBVE, lastKeyParameters, rowsRequired) : collectBackward(indexedKeyFirst, lastKeyUBVE, lastKeyParameters, rowsRequired);
        return currentKey;

    }

    /**
     * ubve is a stop condition here, not a filter: the scan ends at the first row for which it
     * evaluates to 0. Starting at the very first row means addRowsPassed adds nothing.
     */
    private Object fetchFirstMatches(_UBVE ubve, int rowCount, _RunTimeVariables params) throws DException {
        RetrieverKey indexedKeyFirst = (RetrieverKey) getFirstKey(null, null);
        if (indexedKeyFirst == null) {
            return null;
        }
        return collectForward(indexedKeyFirst, ubve, params, rowCount);
    }

    /**
     * Scans from indexedKeyFirst towards the last retriever. It collects up to count rows whose
     * value was already met earlier, in a different retriever, and not returned before
     * (seenKeys); the rows before the scan's start count as met. Returns null when
     * nothing is collected, including when count <= 0. Example, with a comparator matching rows by
     * value: A=[1,2,3], B=[2,3,4], count 5 gives 2 and 3. The same call on the same object again
     * gives null, because both are now in seenKeys.
     */
    private Object collectForward(RetrieverKey indexedKeyFirst, _BVE ubve, _RunTimeVariables params, int count) throws DException {
        TreeSet rows = new TreeSet(comparator);
        TreeMap rowsMap = new TreeMap(comparator);
        int retrieverIndex = indexedKeyFirst.retrieverIndex;
        _TableRetriever retriever = retrievers[retrieverIndex];
        Object key = indexedKeyFirst.key;
        Integer currentRetrieverIndex = new Integer(retrieverIndex);
        int rowCount = count;
        List recordKeys = new ArrayList();
        // Position of the first row in this call whose value was already met, whether or not it
        // was returned, so a caller can see where matching began.
        RetrieverKey firstRemainingKey = new RetrieverKey(0, null);
        // Position of the last row returned in this call.
        RetrieverKey afterListRow = new RetrieverKey(0, null);
        addRowsPassed(indexedKeyFirst, rows, rowsMap, true);
        Record record = new Record(reader);
        // The condition reads the same Record that record.setObject refills for each row, so ubve
        // is always evaluated against the row just read.
        if (params != null) {
            params.setRecord(record);
        }
        while (rowCount > 0) {
            if (key == null) {
                retrieverIndex++;
                if (retrieverIndex < retrievers.length) {
                    retriever = retrievers[retrieverIndex];
                    key = retriever.getFirstKey(null, null);
                    currentRetrieverIndex = new Integer(retrieverIndex);
                    continue;
                }
                break;
            }
            Object valueObject = retriever.getObjectAtKey(key);
            record.setObject(valueObject);
            // Stops the whole scan when the condition evaluates to 0; rows collected before that
            // point are still returned.
            if (ubve != null && ubve.evaluate(params) == 0) {
                break;

            }
            {
                UnionKey unionKey = new UnionKey();
                unionKey.value = valueObject;
                unionKey.retrieverIndex = retrieverIndex;
                // A value met for the first time is only remembered, together with its retriever
                // index, and is never returned on this visit.
                if (rows.add(unionKey)) {
                    rowsMap.put(unionKey, currentRetrieverIndex);
                    key = retriever.getNextKey(key, null, null);
                    continue;
                } else {
                    if (firstRemainingKey.key == null) {
                        firstRemainingKey.key = key;
                        firstRemainingKey.retrieverIndex = retrieverIndex;
                    }
                    // A repeat is returned only when its first sighting was in another retriever
                    // and no earlier fetch returned it. Repeats inside one retriever, and values
                    // that are already returned, still move the scan on without using up the
                    // count.
                    if ((rowsMap.get(unionKey).hashCode() != retrieverIndex) && !seenKeys.containsKey(unionKey)) {
                        seenKeys.put(unionKey, currentRetrieverIndex);
                        afterListRow.key = key;
                        afterListRow.retrieverIndex = retrieverIndex;
                        rowCount--;
                        recordKeys.add(unionKey);
                    }
                }
                key = retriever.getNextKey(key, null, null);
            }
        }
        if (recordKeys.size() == 0) {
            return null;
        }
        // The array holds UnionKeys in scan order, each carrying the retriever index where the
        // match was found.
        return new FetchResults(firstRemainingKey, afterListRow, recordKeys.toArray());
    }

    /**
     * Mirror of collectForward that scans towards index 0, so a row is returned when its value was
     * met in a later retriever. With A=[1,2,3], B=[2,3,4] and an empty seenKeys, starting from the
     * last row gives 3 then 2. It shares seenKeys with collectForward, so a value returned going
     * one way is not returned going the other.
     */
    private Object collectBackward(RetrieverKey indexedKeyFirst, _BVE ubve, _RunTimeVariables params, int count) throws DException {
        TreeSet rows = new TreeSet(comparator);
        TreeMap rowsMap = new TreeMap(comparator);
        int retrieverIndex = indexedKeyFirst.retrieverIndex;
        _TableRetriever retriever = retrievers[retrieverIndex];
        Object key = indexedKeyFirst.key;
        Integer currentRetrieverIndex = new Integer(retrieverIndex);
        int rowsRequired = count;
        List recordKeys = new ArrayList();
        RetrieverKey firstRemainingKey = new RetrieverKey(0, null);
        RetrieverKey afterListRow = new RetrieverKey(0, null);
        addRowsPassed(indexedKeyFirst, rows, rowsMap, false);
        Record record = new Record(reader);
        if (params != null) {
            params.setRecord(record);
        }
        while (rowsRequired > 0) {
            if (key == null) {
                retrieverIndex--;
                if (retrieverIndex >= 0) {
                    retriever = retrievers[retrieverIndex];
                    key = retriever.getLastKey(null, null);
                    currentRetrieverIndex = new Integer(retrieverIndex);
                    continue;
                }
                break;
            } else {
                Object value = retriever.getObjectAtKey(key);
                record.setObject(value);
                if (ubve != null && ubve.evaluate(params) == 0) {
                    break;
                } else {
                    {
                        UnionKey unionKey = new UnionKey();
                        unionKey.value = value;
                        unionKey.retrieverIndex = retrieverIndex;
                        if (rows.add(unionKey)) {
                            rowsMap.put(unionKey, currentRetrieverIndex);
                            key = retriever.getPreviousKey(key, null, null);
                        } else {
                            if (firstRemainingKey.key == null) {
                                firstRemainingKey.key = key;
                                firstRemainingKey.retrieverIndex = retrieverIndex;
                            }
                            if ((rowsMap.get(unionKey).hashCode() != retrieverIndex) && !seenKeys.containsKey(unionKey)) {
                                seenKeys.put(unionKey, currentRetrieverIndex);
                                afterListRow.key = key;
                                afterListRow.retrieverIndex = retrieverIndex;
                                recordKeys.add(unionKey);
                                rowsRequired--;
                            }
                            key = retriever.getPreviousKey(key, null, null);
                        }
                    }
                }
            }
        }
        if (recordKeys.size() == 0) {
            return null;
        }
        return new FetchResults(firstRemainingKey, afterListRow, recordKeys.toArray());
    }

    /**
     * Meets, as a scan from the first (forward) or last row would have, the rows lying before the
     * scan's start, so that a row matching one of them is found by a fetch that continues a
     * former one.
     */
    private void addRowsPassed(RetrieverKey start, TreeSet rows, TreeMap rowsMap, boolean forward) throws DException {
        // Starts from the first key when going forward or the last key when going backward, and
        // uses no condition, so rows filtered out of a fetch still count as met.
        RetrieverKey key = (RetrieverKey) (forward ? getFirstKey(null, null) : getLastKey(null, null));
        // Inside the start's retriever, the walk continues until it reaches the start key, or
        // through the whole retriever if the start key is null. In other retrievers it continues
        // only while they lie on the near side of the start, meaning lower indexes going forward
        // and higher ones going backward.
        while (key != null && (key.retrieverIndex == start.retrieverIndex ? start.key == null || !key.equals(start)
                : forward == key.retrieverIndex < start.retrieverIndex)) {
            UnionKey unionKey = (UnionKey) getObjectAtKey(key);
            // The first sighting wins, so rowsMap keeps the retriever index nearest the scan's
            // origin.
            if (rows.add(unionKey)) {
                rowsMap.put(unionKey, new Integer(key.retrieverIndex));
            }
            key = (RetrieverKey) (forward ? getNextKey(key, null, null) : getPreviousKey(key, null, null));
        }
    }

    /**
     * Mirror of fetchFirstMatches from the last row; lastRecordCondition stops the backward scan
     * when it evaluates to 0.
     */
    private Object fetchLastMatches(_UBVE lastRecordCondition, int count, _RunTimeVariables parameters) throws DException {
        RetrieverKey indexedKeyFirst = (RetrieverKey) getLastKey(null, null);
        if (indexedKeyFirst == null) {
            return null;
        }
        return collectBackward(indexedKeyFirst, lastRecordCondition, parameters, count);
    }

    /**
     * Descending is the ascending array reversed. Either is null when every retriever is empty.
     */
    public Object[] fetchAllRows(boolean ascending) throws DException {
        Object[] keys = collectUnionKeys();
        if (ascending || keys == null) {
            return keys;
        } else {
            // Arrays.asList is backed by keys, so reversing the list reorders keys itself before
            // it is copied out.
            List list = Arrays.asList(keys);
            Collections.reverse(list);
            return list.toArray();
        }
    }

    /**
     * Walks all retrievers and collects the rows that were already seen in
     * another retriever.
     */
    private Object[] collectUnionKeys() throws DException {
        // Uses no condition and ignores seenKeys, so repeated calls return the same rows.
        RetrieverKey indexedKey = (RetrieverKey) getFirstKey(null, null);
        if (indexedKey == null) {
            return null;
        }
        int retIndex = indexedKey.retrieverIndex;
        _TableRetriever retriever = retrievers[retIndex];
        Object key = indexedKey.key;
        // Here addedDups keeps the first retriever of each value and smallest collects the result,
        // the reverse of their roles in getRowCount.
        TreeMap smallest = new TreeMap(comparator);
        TreeMap addedDups = new TreeMap(comparator);

        while (true) {
            if (key != null) {
                Object value = retriever.getObjectAtKey(key);
                UnionKey unionKey = new UnionKey();
                unionKey.retrieverIndex = retIndex;
                unionKey.value = value;
                // A repeat from a different retriever enters smallest once; a later retriever only
                // updates the stored index, while TreeMap keeps the key object that was first put.
                // The returned UnionKey therefore carries the value and retriever index of the
                // first match found.
                if (addedDups.containsKey(unionKey)) {
                    if (addedDups.get(unionKey).hashCode() != retIndex) {
                        if (!smallest.containsKey(unionKey)) {
                            smallest.put(unionKey, new Integer(retIndex));
                            P.pln(" MAP RETURNS NOT ADDED value " + P.print(retrievers[retIndex].getRecordReader().getObject(value)));
                        } else {
                            if (retIndex != smallest.get(unionKey).hashCode()) {
                                smallest.put(unionKey, new Integer(retIndex));
                                P.pln(" MAP RETURNS NOT ADDED value " + P.print(retrievers[retIndex].getRecordReader().getObject(value)));
                            }
                        }
                    }
                } else {
                    // First sighting of a value, stored with its retriever index; a repeat in the
                    // same retriever changes nothing.
                    addedDups.put(unionKey, new Integer(retIndex));
                }
                key = retriever.getNextKey(key, null, null);
            } else {
                retIndex++;
                if (retIndex < retrievers.length) {
                    retriever = retrievers[retIndex];
                    P.pln("******************* retriever change ::-  "+retriever.getClass());
                    key = retriever.getFirstKey(null, null);
                } else {
                    break;
                }
            }
        }

        List tmpList = new ArrayList();

        // The keySet of a TreeMap is in comparator order, which is the ascending order
        // fetchAllRows relies on; rows without a match leave an empty array rather than null.
        return (UnionKey[]) smallest.keySet().toArray(new UnionKey[0]);

    }

    /**
     * Position in the chained retrievers: the retriever's index plus that retriever's own key. The
     * fetch methods change both fields in place while they track positions.
     */
    static class RetrieverKey implements Comparable, Serializable {
        int retrieverIndex;
        Object key;


        RetrieverKey(int retrieverIndex, Object key) {
            this.retrieverIndex = retrieverIndex;
            this.key = key;
        }

        /**
         * Compares only the inner keys, which must be Comparable; the retriever index is ignored,
         * so equal inner keys from different retrievers compare as equal. addRowsPassed checks the
         * index before it calls equals.
         */
        public int compareTo(Object object) {
            return ((Comparable) key).compareTo(((RetrieverKey) object).key);
        }

        public String toString() {
            return retrieverIndex + " ---  " + key;
        }

        /**
         * Equality follows compareTo, so it inherits both the cast to RetrieverKey and the
         * disregard of retrieverIndex.
         */
        public boolean equals(Object obj) {
            return (compareTo(obj) == 0);
        }
    }

    /**
     * fetchRows
     *
     * @param firstKeyCondition UniqueParameterisedCondition
     * @param lastKeyCondition UniqueParameterisedCondition
     * @param rowsRequired int
     * @param fetchForward boolean
     * @return Object
     */
    public Object fetchRows(UniqueParameterisedCondition firstKeyCondition, UniqueParameterisedCondition lastKeyCondition, int rowsRequired, boolean fetchForward) throws DException {
        _UBVE firstKeyUBVE = firstKeyCondition == null ? null : firstKeyCondition.getUBVE();
        _RunTimeVariables firstKeyParam = firstKeyCondition == null ? null : firstKeyCondition.getRunTimeVariables();
        _UBVE lastKeyUBVE = lastKeyCondition == null ? null : lastKeyCondition.getUBVE();
        _RunTimeVariables lastKeyParam = lastKeyCondition == null ? null : lastKeyCondition.getRunTimeVariables();
        // Null conditions become null expressions, so fetchBounded then starts from the first or
        // last row and collects without a stop condition.
        return fetchBounded(firstKeyUBVE, firstKeyParam, lastKeyUBVE, lastKeyParam, rowsRequired, fetchForward);
    }

    /**
     * fetchFromFirst
     *
     * @param condition UniqueParameterisedCondition
     * @param count int
     * @return Object
     * @throws DException
     */
    public Object fetchFromFirst(UniqueParameterisedCondition condition, int count) throws DException {
        _UBVE ubve = condition == null ? null : condition.getUBVE();
        _RunTimeVariables params = condition == null ? null : condition.getRunTimeVariables();
        // The condition's expression stops the scan instead of choosing a start, as
        // fetchFirstMatches explains.
        return fetchFirstMatches(ubve, count, params);
    }

    /**
     * getColumnCharacteristics
     *
     * @return _ColumnCharacteristics
     * @throws DException
     */
    public _ColumnCharacteristics getColumnCharacteristics() throws DException {
        return characteristics;
    }

    /**
     * fetchRows
     *
     * @param key Object
     * @param lastKeyCondition UniqueParameterisedCondition
     * @param rowsRequired int
     * @param fetchForward boolean
     * @return Object
     * @throws DException
     */
    public Object fetchRows(Object key, UniqueParameterisedCondition lastKeyCondition, int rowsRequired, boolean fetchForward) throws DException {
        _BVE lastKeyBVE = lastKeyCondition == null ? null : lastKeyCondition.getBVE();
        _RunTimeVariables lastKeyParam = lastKeyCondition == null ? null : lastKeyCondition.getRunTimeVariables();
        // key must be a RetrieverKey, such as a position from an earlier FetchResults; the scan
        // resumes one row beyond it.
        Object currentKey = key;
        RetrieverKey indexedKeyFirst = (RetrieverKey) currentKey;
        _TableRetriever table = retrievers[indexedKeyFirst.retrieverIndex];
        // Unlike fetchBounded, this step crosses into the next or previous retriever when key was
        // the last or first row of its own.
        currentKey = fetchForward ? getNextKey(indexedKeyFirst, null, null) : getPreviousKey(indexedKeyFirst, null, null);
        if (currentKey == null) {
            return null;
        }
        indexedKeyFirst = (RetrieverKey) currentKey;
        currentKey = fetchForward ? collectForward(indexedKeyFirst, lastKeyBVE, lastKeyParam, rowsRequired) : collectBackward(indexedKeyFirst, lastKeyBVE, lastKeyParam, rowsRequired);
        return currentKey;
    }

    /**
     * fetchFromLast
     *
     * @param condition UniqueParameterisedCondition
     * @param count int
     * @return Object
     * @throws DException
     */
    public Object fetchFromLast(UniqueParameterisedCondition condition, int count) throws DException {
        _UBVE lastRecordCondition = condition == null ? null : condition.getUBVE();
        _RunTimeVariables parameters = condition == null ? null : condition.getRunTimeVariables();
        return fetchLastMatches(lastRecordCondition, count, parameters);
    }

    /**
     * getExecutionPlan
     *
     * @return String
     * @throws DException
     */
    public String getExecutionPlan() throws DException {
        throw new UnsupportedOperationException("Method getExecutionPlan() not yet implemented.");
    }

    /**
     * getKey
     *
     * @param firstKeyCondition String
     * @param firstKeyParam Object[]
     * @return Object
     * @throws DException
     */
    public Object getKey(String firstKeyCondition, Object[] firstKeyParam) throws DException {
        // The condition string is parsed and paired with firstKeyParam, and the result is the
        // first row across the retrievers that satisfies it.
        _BVE where = (_BVE) Parser.getParsedCondition(firstKeyCondition);
        _RunTimeVariables firstKeyParameters = new RunTimeVariables();
        firstKeyParameters.setParameters(firstKeyParam);
        return getFirstKey(where, firstKeyParameters);
    }

    public Navigator getNavigator() throws DException {
        // Each call makes a new navigator over this object, moving through the same RetrieverKey
        // positions.
        return new SingleTableNavigator(this);
    }

    /**
     * getSmallest
     *
     * @return int
     * @throws DException
     */
    public int getSmallest() throws DException {
        throw new UnsupportedOperationException("Method getSmallest() not yet implemented.");
    }

    /**
     * arrange
     *
     * @throws DException
     */
    public void arrange() throws DException {
        throw new UnsupportedOperationException("Method arrange() not yet implemented.");
    }

    /**
     * rearrange
     *
     * @param colIndex int[]
     * @throws DException
     */
    public void rearrange(int[] colIndex) throws DException {
        throw new UnsupportedOperationException("Method rearrange() not yet implemented.");
    }

    /**
     * canRearranged
     *
     * @param index1 int[]
     * @param startIsFirst boolean
     * @return boolean
     * @throws DException
     */
    public boolean canRearranged(int[] index1, boolean startIsFirst) throws DException {
        throw new UnsupportedOperationException("Method canRearranged() not yet implemented.");
    }

    /**
     * isBelongTo
     *
     * @param endIndex int
     * @return boolean
     * @throws DException
     */
    public boolean isBelongTo(int endIndex) throws DException {
        throw new UnsupportedOperationException("Method isBelongTo() not yet implemented.");
    }

    /**
     * initialiseRetrievers
     *
     * @param retrievalSystem _SingleTableRetrievalSystem
     * @param completeFiltersConditions HashMap
     * @param params _RunTimeVariables
     * @throws DException
     */
    public void initialiseRetrievers(_SingleTableRetrievalSystem retrievalSystem, HashMap completeFiltersConditions, _RunTimeVariables params) throws DException {
        throw new UnsupportedOperationException("Method initialiseRetrievers() not yet implemented.");
    }

    public String[] getPrimaryKeys(_SingleTableRetrievalSystem SingleTableRetrievalSystem) throws DException {
        throw new UnsupportedOperationException("Method getPrimaryKeys() not yet implemented.");
    }

    /**
     * getNavigator
     *
     * @param key Object
     * @return Navigator
     * @throws DException
     */
    public Navigator getNavigator(Object key) throws DException {
        throw new UnsupportedOperationException("Method getNavigator() not yet implemented.");
    }

    /**
     * getHierarchicalNull
     *
     * @return Object
     * @throws DException
     */
    public Object getHierarchicalNull() throws DException {
        throw new UnsupportedOperationException("Method getHierarchicalNull() not yet implemented.");
    }

    /**
     * fetchRows
     *
     * @param rowString Object
     * @param condition UniqueParameterisedCondition
     * @param rowCount int
     * @param backward boolean
     * @param groupOn Object
     * @return Object
     * @throws RetrievalException
     * @throws DException
     */
    public Object fetchRows(Object rowString, UniqueParameterisedCondition condition, int rowCount, boolean backward, Object groupOn) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method fetchRows() not yet implemented.");
    }

    /**
     * fetchFromFirst
     *
     * @param condition UniqueParameterisedCondition
     * @param rowCount int
     * @param groupOn Object
     * @return Object
     * @throws RetrievalException
     * @throws DException
     */
    public Object fetchFromFirst(UniqueParameterisedCondition condition, int rowCount, Object groupOn) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method fetchFromFirst() not yet implemented.");
    }

    /**
     * fetchFromLast
     *
     * @param condition UniqueParameterisedCondition
     * @param rowCount int
     * @param groupOn Object
     * @return Object
     * @throws RetrievalException
     * @throws DException
     */
    public Object fetchFromLast(UniqueParameterisedCondition condition, int rowCount, Object groupOn) throws RetrievalException, DException {
        throw new UnsupportedOperationException("Method fetchFromLast() not yet implemented.");
    }

    /**
     * getColumnNames
     *
     * @return String[]
     * @throws DException
     */
    public String[] getColumnNames() throws DException {
        throw new UnsupportedOperationException("Method getColumnNames() not yet implemented.");
    }

    /**
     * getKey
     *
     * @param primaryKey Object
     * @return SelectKey
     * @throws RetrievalException
     * @throws DException
     */
    public SelectKey getKey(Object primaryKey) throws RetrievalException, DException {
        // The record condition is built by the union reader, so primaryKey must be in a form that
        // reader accepts.
        return new SelectKey(new Object[]{reader.getRecordCondition(primaryKey)}, primaryKey);
    }

    /**
     * isOrderAvailable
     *
     * @param columnNames String[]
     * @param tempCH ArrayList
     * @param populateMetaData Object
     * @return int
     * @throws DException
     */
    public int isOrderAvailable(String[] columnNames, ArrayList tempCH, Object populateMetaData) throws DException {
        throw new UnsupportedOperationException("Method isOrderAvailable() not yet implemented.");
    }

    /**
     * setOrder
     *
     * @param columnNames String[]
     * @throws DException
     */
    public void setOrder(String[] columnNames) throws DException {
        throw new UnsupportedOperationException("Method setOrder() not yet implemented.");
    }

    /**
     * isBelongTo
     *
     * @param LROwnerTableName String
     * @param groupOn Object
     * @return boolean
     * @throws DException
     */
    public boolean isBelongTo(String LROwnerTableName, Object groupOn) throws DException {
        throw new UnsupportedOperationException("Method isBelongTo() not yet implemented.");
    }

    public void eventOccured(Event[] events, String tableName) throws DException {
        throw new UnsupportedOperationException("Method eventOccured() not yet implemented.");
    }

    public void setFlagForAnyNonRestriction() {
        throw new UnsupportedOperationException("Method setFlagForAnyNonRestriction() not yet implemented.");
    }

    public _Order getDefaultOrder() throws DException {
        // Only the first retriever's order is reported, while getOrder combines the orders of the
        // first two.
        return retrievers[0].getOrder();
    }

    public void setFunctionalColumns(String[] columnNames) throws DException {
        throw new UnsupportedOperationException("Method setFunctionalColumns() not yet implemented.");
    }


    public boolean isGroupOnTable(String table) {
        throw new UnsupportedOperationException("Method isGroupOnTable() not yet implemented.");
    }

    public boolean isUpdatable() {
        throw new UnsupportedOperationException("Method isUpdatable() not yet implemented.");
    }

    public Object insert(int[] indexes, Object[] values, HashMap presentValues) throws DatabaseException, DException {
        throw new UnsupportedOperationException("Method insert() not yet implemented.");
    }

    public void display(Object groupOn) throws DException {
        throw new UnsupportedOperationException("Method display() not yet implemented.");
    }

    public boolean isBlank() throws DException {
        throw new UnsupportedOperationException("Method isBlank() not yet implemented.");
    }

    public Object[] getValueForOther(int[] indexes) throws DException {
        throw new UnsupportedOperationException("Method getValueForOther() not yet implemented.");
    }

    public void fakeUpdate(PrimaryKey primaryKey, IndexValuePair[] indexValuePairs, Object groupOn, HashMap parentValues) throws DException {
        throw new UnsupportedOperationException("Method fakeUpdate() not yet implemented.");
    }

    public Object update(PrimaryKey primaryKey, int[] indexes, Object[] values, Object groupOn, HashMap parentValues) throws com.daldalix.database.general.DatabaseException, DException {
        throw new UnsupportedOperationException("Method update() not yet implemented.");
    }


    public Object insert(int[] index, Object[] dataValues) throws com.daldalix.database.general.DatabaseException, DException {
        // Data changes are refused with a DException; the same applies to update, delete and
        // fetchRow below.
        throw new DException("DSE401", null);
    }

    /**
     * update
     *
     * @param PK PrimaryKey
     * @param index int[]
     * @param dataValues Object[]
     * @param groupOn Object
     * @return Object
     * @throws DatabaseException
     * @throws DException
     */
    public Object update(PrimaryKey PK, int[] index, Object[] dataValues, Object groupOn) throws com.daldalix.database.general.DatabaseException, DException {
        throw new DException("DSE401", null);
    }


    public Object delete(PrimaryKey PK) throws com.daldalix.database.general.DatabaseException, DException {
        throw new DException("DSE401", null);
    }

    public Comparator getPrimaryKeyComparator() throws DException {
        // No primary key comparator is offered, so callers receive null.
        return null;
    }

    /**
     * fetchRow
     *
     * @param key UniqueParameterisedCondition
     */
    public Object fetchRow(UniqueParameterisedCondition key) throws DException {
        throw new DException("DSE401", null);
    }

    /**
     * getInsertedEvents
     *
     * @param e InsertEvent
     * @return Event[]
     * @throws DException
     */
    public Event[] getInsertedEvents(InsertEvent e) throws DException {
        throw new DException("DSE401", null);
    }

    /**
     * getDeletedEvents
     *
     * @param e DeleteEvent
     * @return Event[]
     * @throws DException
     */
    public Event[] getDeletedEvents(DeleteEvent e) throws DException {
        throw new DException("DSE401", null);
    }

    /**
     * getUpdatedEvents
     *
     * @param e UpdateEvent
     * @return Event[]
     * @throws DException
     */
    public Event[] getUpdatedEvents(UpdateEvent e) throws DException {
        throw new DException("DSE401", null);
    }

    /**
     * Registers nothing with the manager.
     */
    public void addListener(ListenerManager mngr) throws DException {

    }

    public RemoveListenerInfo getRemoveInfo() throws DException{
        // Returns null, as no listener is registered.
        return null;
    }
}
