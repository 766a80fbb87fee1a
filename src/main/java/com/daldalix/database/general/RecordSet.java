/*
 * Keeps a bounded, ordered window of records fetched lazily from a _TableRetriever and exposes
 * them through integer ids rather than list positions. The keys list holds the record objects and
 * keyIds holds a parallel Integer id for each, so every change must touch both lists at the same
 * index. Navigation (first, last, next, previous) goes through ensureFetched, which consults
 * unFetchStatus to decide whether a batch is needed. appendData then splices the rows in, and
 * trimToKey or trimBuffer cut the window back to maxBufferSize. Insert, update and delete events
 * are applied only to buffered records, keeping orderBy order and adjusting unFetchStatus and the
 * iterator.
 */
package com.daldalix.database.general;

import Debugger.D;

import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

import java.util.ArrayList;

public class RecordSet implements _TableList,ListenerInterface{

    /**
     * Monitor taken only by fetchRecords; event handling and fetchFromFirst/fetchFromLast run
     * without it.
     */
    Object lock;
    int fetchSize;
    /**
     * Source of ids for new buffer entries; it only grows, so a row that is re-fetched or
     * re-inserted gets a fresh id and an old id is never handed out again.
     */
    int nextId;
    _Order orderBy;
    private Object pendingValue;
    _TableRetriever retriever;
    _RecordReader recordReader;
    /**
     * Buffered record objects in list order; public callers never see these, only the ids at the
     * same index in keyIds.
     */
    private ArrayList keys;
    /**
     * Integer ids parallel to keys; these are the keys returned to and accepted from callers.
     */
    private ArrayList keyIds;
    int maxBufferSize;
    /**
     * Null means no fetch is pending, so ensureFetched returns false at once; appendData sets it
     * to null when it empties, and adjustFetchStatus recreates it after a trim.
     */
    public UnFetchStatus unFetchStatus;
    TableIterator iterator;

    /**
     * Fetch size and buffer cap both start at 50, so a fetch from a buffered record asks for 49
     * rows (see computeIterationCount).
     */
    public RecordSet() throws DException {
        fetchSize = 50;
        lock = new Object();
        nextId = 0;
        maxBufferSize = 50;
        unFetchStatus = new UnFetchStatus();
        keys = new ArrayList();
        this.keyIds = new ArrayList();
    }

    /**
     * Must run before any navigation or event, since recordReader and orderBy are read from the
     * retriever here and used everywhere else.
     */
    public void setRetriever(_TableRetriever tableRetriever) throws RetrievalException, DException {
        retriever = tableRetriever;
        recordReader = retriever.getRecordReader();
        orderBy = retriever.getOrder();
    }

    public _TableRetriever getRetriever() throws DException {
        return retriever;
    }
    /**
     * Created once and reused, so adjustIterator can reposition the same instance callers hold.
     */
    public TableIterator getIterator() throws DException {
        if (iterator != null)
            return iterator;
        iterator = new TableIterator(this);
        return iterator;
    }

    /**
     * With an empty buffer the position is -1, so ensureFetched passes a null condition and
     * fetchFromFirst starts at the table's beginning; otherwise the first buffered record's
     * backward side is checked. The first id is read again after a fetch because rows are inserted
     * ahead of it.
     */
    public Object getFirstKey() throws DException {
        Object previousKey = keys.size() == 0 ? null : getKeyAt(0);
        int position = previousKey == null ? -1 : 0;
        boolean isToBeUpdated = ensureFetched(position, 1);
        if (isToBeUpdated) {
            return keys.size() == 0 ? null : getKeyAt(0);
        }
        return previousKey;
    }

    /**
     * Same pattern as getFirstKey at the other end: size - 1 becomes -1 when empty, and the last
     * id is re-read if fetchFromLast appended rows.
     */
    public Object getLastKey() throws DException {
        int size = keys.size();;
        Object lastKey = size == 0 ? null : getKeyAt(size - 1);
        boolean fetchedUpdated = ensureFetched(size - 1, 4);
        if (fetchedUpdated) {
            return keys.size() == 0 ? null : getKeyAt(keys.size() - 1);
        }
        return lastKey;

    }

    /**
     * Throws DSE550 for a null id and DSE552 for an id not in the buffer; after a forward fetch
     * the index is looked up again because inserts and trimming shift positions.
     */
    public Object getNextKey(Object key) throws RetrievalException, DException {
        int index;
        if (key == null) {
            throw new DException("DSE550", null);
        }
        index = indexOfKey(key);
        if (index == -1) {
            throw new DException("DSE552",
                                 new Object[] {
                                 new Integer(index)});
        }
        boolean fetchedUpdated = ensureFetched(index, 2);
        if (fetchedUpdated) {
            index = indexOfKey(key);
        }
        // Null means the id is still last after any fetch, so nothing follows it.
        return index == keys.size() - 1 ? null :
                getKeyAt(index + 1);
    }

    /**
     * Mirror of getNextKey using backward fetch mode 3; returns null when the id stays at position
     * 0.
     */
    public Object getPreviousKey(Object key) throws RetrievalException, DException {
        int index;
        if (key == null) {
            throw new DException("DSE550", null);
        }
        index = indexOfKey(key);
        if (index == -1) {
            throw new DException("DSE552",
                                 new Object[] {
                                 new Integer(index)});
        }
        boolean fetchedUpdated = ensureFetched(index, 3);
        if (fetchedUpdated) {
            index = indexOfKey(key);
        }
        return index == 0 ? null : getKeyAt(index - 1);
    }

    /**
     * Direct modification is rejected with DSE16 naming the operation; the buffer changes only
     * through fetching and eventOccured.
     */
    public Object insert(Object value) throws DataException, DException {
        throw new DException("DSE16",
                             new Object[] {
                             "insert"});
    }

    public Object insert(int columnIndex[], Object value[]) throws
            DataException, DException {
        throw new DException("DSE16",
                             new Object[] {
                             "insert"});
    }

    public Object update(Object key, Object value) throws DataException,
            DException {
        throw new DException("DSE16",
                             new Object[] {
                             "update"});
    }

    public Object update(Object key, int columnIndex[], Object value[]) throws DataException, DException {
        throw new DException("DSE16",
                             new Object[] {
                             "update"});
    }

    public Object delete(Object key) throws DataException, DException {
        throw new DException("DSE16",
                             new Object[] {
                             "delete"});
    }

    /**
     * Resolves an id to its buffered record object; a null id gives null and an unknown id throws
     * DSE552.
     */
    public Object getObjectAtKey(Object key) throws RetrievalException, DException {
        if (D.pushCheck("com.daldalix.database.general.RecordSet.getObjectAtKey")) {
            D.push(null, null);
        }
        try {
            if (key == null)
                return null;
            int index = indexOfKey(key);
            D.outP("key ", key, " index ", D.o(index));
            if (index == -1) {
                throw new DException("DSE552",
                                     new Object[] {
                                     key});
            }
            return keys.get(index);
        }
        finally {
        D.pop("com.daldalix.database.general.RecordSet.getObjectAtKey");
        }
    }

    /**
     * Fetches a batch next to the record at currentIndex in direction 2 (forward) or 3 (backward),
     * splices it in, then trims the far end while keeping the current record. Returns whether any
     * row came back.
     */
    private boolean fetchRecords(int currentIndex,
                                 UniqueParameterisedCondition currentRecordCondition, int directionForFetch) throws
            DException {
        synchronized (lock) {
            UniqueParameterisedCondition blockCondition = null;
            // The id is captured before splicing so trimToKey can find the current record even
            // after its index has moved.
            Object currentKey = keyIds.get(currentIndex);
            // A retriever position stored for this record lets the fetch resume from it instead of
            // from the record condition.
            Object currentFetchData = unFetchStatus.getRetrieverKey(currentRecordCondition);
            boolean isForward = directionForFetch == 2;
            if (unFetchStatus != null && !unFetchStatus.isFetched(
                    currentRecordCondition, directionForFetch == 2)) {
            }
            // With no condition and a non-empty status there is nothing to fetch from, so this
            // falls through to return true without fetching.
            if (currentRecordCondition != null ||
                (unFetchStatus != null && unFetchStatus.size() == 0)) {
                // The neighbouring buffered record in the fetch direction becomes the block
                // condition bounding the batch; it stays null when the current record is at that
                // end of the buffer.
                switch (directionForFetch) {
                    case 2:
                        if (currentIndex != keys.size() - 1) {
                            blockCondition = recordReader.getRecordCondition(keys.get(currentIndex + 1));

                        }
                        break;
                    case 3:
                        if (currentIndex != 0)
                            blockCondition = recordReader.getRecordCondition(keys.get(currentIndex - 1));
                        break;
                }
                int iterationCount = computeIterationCount(currentIndex);
                FetchResults fetchResults;
                if (currentFetchData != null) {
                    fetchResults = (FetchResults) retriever.fetchRows(currentFetchData,
                            blockCondition,
                            iterationCount, isForward);
                }
                else {
                    fetchResults = (FetchResults) retriever.fetchRows(
                            currentRecordCondition, blockCondition,
                            iterationCount, isForward);
                }
                int fetchedRecordCount = fetchResults == null ? 0 : fetchResults.result.length;
                appendData(fetchResults, currentIndex, currentRecordCondition,
                           blockCondition,
                           isForward);
                // Trims the end opposite the fetch. Example: cap 50, current id at index 49,
                // forward fetch of 49 gives 99 entries; 49 are removed from the front, leaving the
                // current record at 0 followed by the new rows.
                trimToKey(currentKey, !isForward);
                return fetchedRecordCount == 0 ? false : true;
            }
        return true;
        }
    }

    /**
     * directionForFetch true is forward. currentIndex is -1 with a null current condition when
     * called from fetchFromFirst or fetchFromLast.
     */
    private void appendData(FetchResults fetchResults, int currentIndex,
                            Object currentRecordCondition,
                            Object blockRecordCondition,
                            boolean directionForFetch) throws DException {

        int keyIndex;
        UniqueParameterisedCondition lastRecordCondition=null;
        if (D.pushCheck("com.daldalix.database.general.RecordSet.appendData")) {
            D.push(null, null);
        }
        try {
            D.outP("fetchResults", fetchResults);
            D.outP("currentIndex", currentIndex);
            D.outP("currentRecordCondition", currentRecordCondition);
            D.outP("blockRecordCondition", blockRecordCondition);
            D.outP("directionForFetch", directionForFetch);
            if (currentRecordCondition != null) {
                // The current record's side in the fetch direction is recorded before the rows are
                // added.
                unFetchStatus.setFetched(currentRecordCondition, null,
                                         directionForFetch);
            }
            int fetchedRecordCount = fetchResults == null ? 0 : fetchResults.result.length;
            D.outP(" fetchedRecordCount ", fetchedRecordCount);

            if (fetchedRecordCount != 0) {
                lastRecordCondition = recordReader.
                        getRecordCondition(fetchResults.result[fetchedRecordCount - 1]);
                int size = keys.size();
                // keyIndex -1 makes forward inserts with a block land at positions 0, 1, 2…, which
                // is how fetchFromFirst puts rows ahead of the first buffered record.
                keyIndex = currentRecordCondition == null ? -1 : currentIndex;
                D.outP("lastRecordCondition", lastRecordCondition);
                D.outP("size", size);
                D.outP("keyIndex", keyIndex);

                if (directionForFetch) { //forward
                    if (blockRecordCondition == null) { //no gap
                        for (int i = 0; i < fetchedRecordCount; i++) {
                        D.outP("fetchResults", (fetchResults == null ? null :
                        fetchResults.result[i]));
                        keys.add(fetchResults.result[i]);
                        keyIds.add(new Integer(nextId++));
                        }
                    }
                    else {
                        // Rows go right after the current record, in result order, ahead of the
                        // block record.
                        for (int i = 0; i < fetchedRecordCount; i++) {
                            keys.add(keyIndex + 1 + i,
                                     fetchResults.result[i]);
                            D.outP("fetchResults",
                                       (fetchResults == null ? null :
                                        fetchResults.result[i]));
                            keyIds.add(keyIndex + 1 + i,
                                    new Integer(nextId++));
                        }
                    }
                }
                else {//backward
                    if (currentRecordCondition == null) { //no gap
                        // Rows are appended from the last result to the first, so the batch is
                        // stored in reverse array order at the end of the buffer.
                        for (int i = fetchedRecordCount; i > 0; i--) {
                            keys.add(fetchResults.result[i - 1]);
                            keyIds.add(new Integer(nextId++));
                        }

                    }
                    else {
                        // Each row is inserted at keyIndex, pushing earlier ones right. For
                        // results r0, r1, r2 the buffer ends up r2, r1, r0, then the current
                        // record.
                        for (int i = 0; i < fetchedRecordCount; i++) {
                            keys.add(keyIndex,
                                             fetchResults.result[i]);
                            keyIds.add(keyIndex,
                                            new Integer(nextId++));
                        }
                    }
                }

            }
            // A full batch (as many rows as requested) means more may lie beyond it, so the last
            // fetched row and the retriever's lastKey are recorded for that direction. A short
            // batch with a block records the block record's opposite side instead.
            if (fetchedRecordCount == computeIterationCount(currentIndex)) {
                unFetchStatus.setFetched(lastRecordCondition,
                                         fetchResults.lastKey,
                                         directionForFetch);
            }
            else if (blockRecordCondition != null) {
                unFetchStatus.setFetched(blockRecordCondition, null,
                                         !directionForFetch);
            }
            // An empty status is replaced by null, which makes every later ensureFetched return
            // false without a lookup.
            if (unFetchStatus.size() == 0)
                unFetchStatus = null;
        }
        finally {
            D.pop("com.daldalix.database.general.RecordSet.appendData");
        }
    }

    /**
     * ensureFetched
     * @param index int
     * @param statusOfPosition int
     * @return boolean whether records are fetched or not.
     */

    private final boolean ensureFetched(int index, int statusOfPosition) throws DException {
        // statusOfPosition: 1 first, 2 next, 3 previous, 4 last. Modes 2 and 4 check the forward
        // side, 1 and 3 the backward side.
        boolean toReturn=false;
        if (D.pushCheck("com.daldalix.database.general.RecordSet.ensureFetched")) {
            D.push(null, null);
        }
        try {
         D.outP("index", index);
         D.outP("statusOfPosition", statusOfPosition);
            if (unFetchStatus == null) {
               D.setReturnValue("false0");
                toReturn=false;
                return toReturn;
            }
            // Index -1 (empty buffer) gives a null condition, which the status and fetch methods
            // read as the table's edge.
            Object key = index == -1 ? null : keys.get(index);
            UniqueParameterisedCondition currentCondition = index == -1 ? null :
                    recordReader.getRecordCondition(key);
            if (!unFetchStatus.isFetched(currentCondition,
                                         (statusOfPosition == 2 ||
                                          statusOfPosition == 4))) {
                if (statusOfPosition == 1) { //first
                    toReturn= fetchFromFirst(index, currentCondition);
                    D.outP("toReturn1",toReturn);
                    return toReturn;
                }
                if (statusOfPosition == 4) { //last
                    toReturn=fetchFromLast(index, currentCondition);
                    D.outP("toReturn2",toReturn);
                    return toReturn;
                }
                // Only modes 2 and 3 reach fetchRecords, and their index comes from indexOfKey, so
                // it is never -1 here.
                toReturn=fetchRecords(index, currentCondition,
                                   statusOfPosition);
                D.outP("toReturn3",toReturn);
                return toReturn;
            }
           D.setReturnValue("false4");
            toReturn=false;
            return toReturn;
        }
        finally {
           D.pop("com.daldalix.database.general.RecordSet.ensureFetched");
        }
    }

    /**
     * Fetches up to fetchSize rows from the table start, bounded by the first buffered record when
     * there is one. They are inserted at the front, and the buffer is then trimmed from the back.
     */
    private boolean fetchFromFirst(int index,
                                   UniqueParameterisedCondition blockstartCondition) throws
            DException {
        FetchResults fetchResults = (FetchResults) retriever.fetchFromFirst(blockstartCondition, fetchSize);
        int fetchedRecordCount = fetchResults == null ? 0 : fetchResults.result.length;

        appendData(fetchResults, -1, null, blockstartCondition, true);
        trimBuffer(true);
        return fetchedRecordCount == 0 ? false : true;
    }

    /**
     * Fetches up to fetchSize rows at the table end, bounded by the current last record. They are
     * appended in reverse result order, and the buffer is then trimmed from the front.
     */
    private boolean fetchFromLast(int index,
                                  UniqueParameterisedCondition blockendCondition) throws
            DException {
        FetchResults fetchResults = (FetchResults) retriever.fetchFromLast(blockendCondition, fetchSize);
        int fetchedRecordCount = fetchResults == null ? 0 : fetchResults.result.length;

        appendData(fetchResults, -1, null, blockendCondition, false);
        trimBuffer(false);
        return fetchedRecordCount == 0 ? false : true;
    }

    /**
     * backward true removes from the back, false from the front. Each removed record's condition
     * is dropped from unFetchStatus before its entry leaves both lists.
     */
    private void trimBuffer(boolean backward) throws DException {
        if (keys.size() > maxBufferSize) {
            while (keys.size() > maxBufferSize) {
                int index = backward ? keys.size() - 1 : 0;
                UniqueParameterisedCondition recordCondition = recordReader.
                        getRecordCondition(keys.get(index));
                if (unFetchStatus != null) {
                    unFetchStatus.remove(recordCondition);
                }
                keys.remove(index);
                keyIds.remove(index);
            }
            adjustFetchStatus(backward);
            return;
        }
    }

    /**
     * After a trim, records beyond the new edge are no longer buffered, so the status is recreated
     * if null and the new edge record is checked in the trimmed direction.
     */
    private void adjustFetchStatus(boolean backward) throws DException {
        UniqueParameterisedCondition recordCondition = backward ?
                                 recordReader.getRecordCondition(keys.get(
                keys.size() - 1)) :
                                 recordReader.getRecordCondition(keys.get(0));
        if (unFetchStatus == null) {
            unFetchStatus = new UnFetchStatus();
        }
        if (unFetchStatus.isFetched(recordCondition, backward))
            unFetchStatus.
                    setFetched(recordCondition, null, backward);
    }

    /**
     * A fetch from a buffered record leaves one slot for that record when fetchSize has reached
     * the cap (50 and 50 give 49). A fetch from the table edge (index -1) asks for the full
     * fetchSize.
     */
    private int computeIterationCount(int index) throws DException {
        return index == -1 ? fetchSize : (fetchSize >= maxBufferSize ?
                                          fetchSize - 1 : fetchSize);

    }

    /**
     * Rejects sizes above maxBufferSize with DSE379, so a batch plus the current record fits the
     * buffer after trimming.
     */
    public void setFetchSize(int fetchSize) throws DException {
        if (fetchSize > maxBufferSize) {
            throw new DException("DSE379",
                                 new Object[] {
                                 new Integer(fetchSize),
                                 new Integer(maxBufferSize)});
        }
        this.fetchSize = fetchSize;
    }

    private final Object getKeyAt(int index) throws DException {
        // An Integer's hashCode is its value, so this returns an Integer equal to the stored id.
        return new Integer(keyIds.get(index).hashCode());

    }

    private int indexOfKey(Object key) throws DException {
        // Linear search through keyIds; gives -1 for null or an id no longer buffered.
        return key == null ? -1 : keyIds.indexOf(key);

    }

    public void showUnfetchStatus() throws DException {
        // A null status is reported as every record being retrieved.
        if (unFetchStatus != null)
            unFetchStatus.showMap();
        else
                P.pln(" All the records are retrived ");
    }

    public void showData() throws DException {
        P.pln(" ********** showing records in recordSetbuffer *******");
        int size = keys.size();
        for (int i = 0; i < size; i++) {
          // Prints each buffered row as converted by recordReader, in buffer order.
          P.pln(P.print(recordReader.getObject(keys.get(i))));
        }
        P.pln(" *********************  SHOW OVER  *******************");
    }
    public String toString(){
        return retriever+"";
    }

    /**
     * Trims the buffer from one end down to the maximum size, unless the key
     * at that end is the given key.
     */

    private void trimToKey(Object trimKey, boolean trimBackwards) throws DException {
        // No trimming while the buffer is within the cap.
        if (keys.size() <= maxBufferSize)
            return;

        int index = trimBackwards ? keys.size() - 1 : 0;
        Object tempKey = keyIds.get(index);

        // Stops early if the record at the trimming end is the one to keep. The end element is
        // re-read after each removal because the last index shrinks.
        while (!tempKey.equals(trimKey) && keys.size() > maxBufferSize) {
            index = trimBackwards ? keys.size() - 1 : 0;
            UniqueParameterisedCondition recordCondition =
                    recordReader.getRecordCondition(keys.get(index));
            if (unFetchStatus != null)
                unFetchStatus.remove(recordCondition);
            keys.remove(index);
            keyIds.remove(index);
            tempKey = keyIds.get(trimBackwards ? keys.size() - 1 : 0);
        }
        // The status is adjusted in the direction that was trimmed.
        adjustFetchStatus(trimBackwards);
        // If the kept record halted trimming while still over the cap, the remainder is cut from
        // the other end.
        trimBuffer(!trimBackwards);
    }

    /**
     * Dispatches each event on eventInstance: 2 update, 1 delete, 0 insert; other values are
     * ignored. Any exception, including a DException from a handler, is printed and rethrown as
     * DSE358.
     */
    public void eventOccured(Event[] events) throws DException {
        if (D.pushCheck("com.daldalix.database.general.RecordSet.eventOccured")) {
            D.push(this, new Object[] {"events to be fired ", events});
        }
        try{
        D.outP("Event occured dddddddddddd ",events);
        try {
        if (events != null) {
        D.outP("  eventsToBeFired.length ",events.length);

            for (int i = 0; i < events.length; i++) {
                if (events[i].eventInstance==2) {
                    handleUpdate((UpdateEvent)events[i]);
                }
                else if (events[i].eventInstance == 1) {
                    handleDelete((DeleteEvent)events[i]);
                }
                else if (events[i].eventInstance == 0){
                    handleInsert((InsertEvent)events[i]);
                }
            }
        }
    }
        catch (Exception ex) {
        ex.printStackTrace();
        throw new DException("DSE358",null);
    }
        } finally {
        D.pop("com.daldalix.database.general.RecordSet.eventOccured");
    }
    }

    private void handleInsert(InsertEvent insertEvent) throws DException {
        // The event's values are used directly as the record object to buffer.
        Object key = insertEvent.getValues();
        insertRecord(key);
    }

    private void insertRecord(Object key) throws DException {
        // A null record is rejected with DSE1051.
        if (key==null) throw new DException("DSE1051",null);
        int index=findInsertIndex(key);
        updateFetchStatusOnInsert(index);
        // An insert at the front trims from the back; anywhere else the front is trimmed.
        trimBuffer(index==0);
    }

    /**
     * Returns the index where the record was placed in both lists under a fresh id.
     */
    private int findInsertIndex(Object key) throws DException {
        // With no ordering or an empty buffer the record is simply appended.
        if(keys.size()==0 || orderBy==null)
            return appendKey(key);
        int collectionSize=keys.size();
        Object lastKey=keys.get(collectionSize-1);
        // Records equal to or after the last in order go at the end, so ties keep arrival order.
        if(compareOrder(key,lastKey)>=0){
            return appendKey(key);
        }
        // Otherwise it goes before the first record that sorts after it. Example: order values 1,
        // 3, 5 and new 4 — 4 ≥ 5 fails, the scan stops at 5 and inserts at index 2.
        for(int i=0;i<collectionSize;i++){
            Object iteratingKey=keys.get(i);
            if(compareOrder(key,iteratingKey)<0){
                keys.add(i,key);
                keyIds.add(i,new Integer(nextId++));
                return i;
            }
        }
        // Reached only if no buffered record compares greater despite the earlier check against
        // the last one.
        throw new DException("DSE809",null);
    }

    private int appendKey(Object key) throws DException {
        keys.add(key);
        keyIds.add(new Integer(nextId++));
        return keys.size()-1;
    }

    /**
     * Runs only when a fetch status exists. If needsFetchAround holds, the inserted record's
     * condition is set in both directions.
     */
    private void updateFetchStatusOnInsert(int insertedAt) throws DException {
        boolean fetchedFlags=unFetchStatus==null;
        if(!fetchedFlags && needsFetchAround(insertedAt)){
            Object insertedKey=keys.get(insertedAt);
            UniqueParameterisedCondition insertedCondition=recordReader.getRecordCondition(insertedKey);
        unFetchStatus.setFetched(insertedCondition,null,false);
        unFetchStatus.setFetched(insertedCondition,null,true);
        }
    }

    /**
     * Result is the negation of the last neighbour check made: the previous record's forward side,
     * overridden by the next record's backward side when one exists. With no neighbours it returns
     * true.
     */
    private boolean needsFetchAround(int insertedAt) throws DException {
        boolean flags=unFetchStatus==null;
        int prevKeyIndex=insertedAt-1;
        Object prevKey=null;
        if(prevKeyIndex!=-1){
            prevKey=keys.get(prevKeyIndex);
            flags=unFetchStatus.isFetched(recordReader.getRecordCondition(prevKey),true);
        }
        int nextKeyIndex=insertedAt+1;
        if(nextKeyIndex!=keys.size()){
            Object nextKey=keys.get(nextKeyIndex);
            flags=unFetchStatus.isFetched(recordReader.getRecordCondition(nextKey),false);
        }
        return !flags;
    }


    /**
     * Requires both the column indexes and the values, else DSE267. Only buffered records matching
     * the event condition are updated.
     */
    private void handleUpdate(UpdateEvent updateEvent) throws DException {
    if (D.pushCheck("com.daldalix.database.general.RecordSet.fireUpdate")) {
        D.push(this, new Object[] {"updateEvent ", updateEvent});
    }

        try {

        int[] columnsToBeUpdated = updateEvent.getColumns();
        Object[] updatedValues = updateEvent.getValues();
        if (columnsToBeUpdated == null || updatedValues == null) {
        throw new DException("DSE267", new Object[] {columnsToBeUpdated, updatedValues
                            });
        }
        // This local list holds ids, not records, and hides the field of the same name.
        ArrayList keys = getKeysForCondition(updateEvent.
                                             getCondition(), updateEvent.
                                             getRunTimeVariables());

        if (keys != null) {
            int size = keys.size();
            Object key;
            for (int i = 0; i < size; i++) {
                key = keys.get(i);
            D.out(new StringBuilder(" call update for : key ").append(key).append(" columnNames : ").append(D.print(columnsToBeUpdated)).append(" values : ").append(D.print(updatedValues)).toString());
                                updateRecord(key,
                                             columnsToBeUpdated,
                                             updatedValues);
            }
        }
    }
            finally {
        D.pop("com.daldalix.database.general.RecordSet.fireUpdate");
    }

    }

    /**
     * key is an id. values[i] goes to column columnIndexes[i] through a Record wrapping the
     * buffered object.
     */
    private void updateRecord(Object key, int[] columnIndexes, Object[] values) throws DException {
        boolean orderColumnChanged=false;
        if (D.pushCheck("com.daldalix.database.general.RecordSet.update")) {
            D.push(this, new Object[] {"key ", key, " columnIndexes ", D.print(columnIndexes), " values ", D.print(values)});
        }

            try {
                // Re-sorting is considered only if an ordering exists and at least one updated
                // column belongs to it.
                if (orderBy != null) {
                for (int i = 0; !orderColumnChanged && i < columnIndexes.length; i++) {
                    orderColumnChanged = isOrderColumn(columnIndexes[i]);
                }
            }

        int index = indexOfKey(key);
        Object previousKey = keys.get(index);
        Record setter = new Record(recordReader);
        setter.setObject(previousKey);

        for (int i = 0; i < values.length; i++) {
            setter.update(columnIndexes[i], values[i]);
        }
        // An out-of-place record is removed and inserted again at its sorted position, so it comes
        // back under a new id and the old id stops resolving.
        if (orderColumnChanged && !isInOrder(index)) {
        previousKey = keys.get(index);
        removeKey(key);
        insertRecord(previousKey);
    }
    }
    finally{D.pop("com.daldalix.database.general.RecordSet.update");}
    }
    /**
     * Checks the record at index against its immediate neighbours only. Equal order values count
     * as in order.
     */
    private boolean isInOrder(int index) throws DException {
int previousKeyIndex=index-1;
int nextKeyIndex=0;
Object currentKey=keys.get(index);
if(previousKeyIndex!=-1){
if(compareOrder(currentKey,keys.get(previousKeyIndex))<0){
return false;
}
}
nextKeyIndex=index+1;
if(nextKeyIndex!=keys.size()){
if(compareOrder(currentKey,keys.get(nextKeyIndex))>0){
return false;
}
}
return true;
    }

    /**
     * Reads each record's order values through one shared Record in a fresh RunTimeVariables, then
     * compares them with the ordering's comparator; negative means firstKey sorts first.
     */
    private int compareOrder(Object firstKey,Object secondkey) throws DException {
    RunTimeVariables runTimeVariables=new RunTimeVariables();
    Record setter=new Record(recordReader);
    runTimeVariables.setRecord(setter);
    setter.setObject(firstKey);
    Object firstComparableValue=orderBy.getOrderValues(runTimeVariables);
    setter.setObject(secondkey);
    Object secondComparableValue=orderBy.getOrderValues(runTimeVariables);
    return orderBy.getComparator().compare(firstComparableValue,secondComparableValue);
    }


    /**
     * Removes every buffered record the delete condition matches; unbuffered rows are not
     * examined.
     */
    private void handleDelete(DeleteEvent deleteEvent) throws DException {
    if (D.pushCheck("com.daldalix.database.general.RecordSet.fireDelete")) {
        D.push(this, new Object[] {"deleteEvent ", deleteEvent});
    }

        try {

        ArrayList keys = getKeysForCondition(deleteEvent.getCondition(), deleteEvent.getRunTimeVariables());
        if (keys != null) {
            int size = keys.size();
            Object key;
            for (int i = 0; i < size; i++) {
                key = keys.get(i);
            D.outP(" fire delete of : ",key);
                removeKey(key);
            }
        }
    }
        finally{
               D.pop("com.daldalix.database.general.RecordSet.fireDelete");
           }
    }

    /**
     * Evaluates the condition against each buffered record by setting it into the given runtime
     * variables, which are left holding the last record. Returns the ids of records where evaluate
     * gives 0.
     */
    private ArrayList getKeysForCondition(_BVE condition,_RunTimeVariables runTimeVariables) throws
            DException {
        if (D.pushCheck("com.daldalix.database.general.RecordSet.getKeysForCondition")) {
            D.push(this, new Object[] {"condition ", condition, "runTimeVariables", runTimeVariables});
        }
        try{
            ArrayList matchingRows = new ArrayList();
            Record getter = new Record(recordReader);
        for (int i = 0; i < keys.size(); i++) {
            getter.setObject(keys.get(i));
            runTimeVariables.setRecord(getter);
        D.outP(" values ",D.print(getter.getObject()));
            if (condition.evaluate(runTimeVariables)== 0)
                matchingRows.add(keyIds.get(i));
            }
            return matchingRows;
        }
        finally{
        D.pop("com.daldalix.database.general.RecordSet.getKeysForCondition");
    }

    }

    /**
     * Fetch status and the neighbour id are computed before removal because both need the record
     * still at its index.
     */
    private void removeKey(Object key) throws DException {
        int index = indexOfKey(key);
        updateFetchStatusOnRemove(index);
        Object neighbourkey = getNeighbourKey(key);
        keys.remove(index);
        keyIds.remove(index);
        adjustIterator(key, neighbourkey);
    }

    /**
     * An iterator positioned on the removed id is moved to the neighbour, or cleared when the
     * buffer held only that record.
     */
    private void adjustIterator(Object key, Object neighbourkey) throws DException {
    if(iterator==null)return;
    Object currentKey=iterator.getKey();
    if(currentKey!=null && currentKey.equals(key)){
    if(neighbourkey==null){
    iterator.currentKey=null;
    }
    else{
    iterator.move(neighbourkey);
    }
    }
    }

    /**
     * Prefers the following id and falls back to the preceding one when the record is last.
     * Returns null when it is the only record.
     */
    private Object getNeighbourKey(Object key) throws DException {
        if(keys.size()==1)return null;
        int index = indexOfKey(key);
        if(index==keys.size()-1)return getKeyAt(index-1);
        else return getKeyAt(index+1);
    }

    /**
     * Reads the removed record's backward and forward status before its condition is dropped from
     * the map.
     */
    private void updateFetchStatusOnRemove(int removedAt) throws DException {
        if(unFetchStatus!=null){
            Object removedKey=keys.get(removedAt);
            UniqueParameterisedCondition removedCondition=recordReader.getRecordCondition(removedKey);
            boolean previousFetchStatus=unFetchStatus.isFetched(removedCondition, false);
            boolean nextFetchStatus=unFetchStatus.isFetched(removedCondition, true);
            // Only when the two sides differ does the neighbour on the open side take over that
            // edge.
            if(previousFetchStatus ^nextFetchStatus){
                updateNeighbourStatus(removedAt,previousFetchStatus,false);
            }
            unFetchStatus.remove(removedCondition);
        }
    }

    /**
     * Called with nextFetchStatus false. An unfetched backward side sets the next record's
     * backward side; a fetched backward side sets the previous record's forward side. Neighbours
     * past either end of the buffer are skipped.
     */
    private void updateNeighbourStatus(int removedAt, boolean previousFetchStatus, boolean nextFetchStatus) throws DException {
        if(( !previousFetchStatus || nextFetchStatus ) && removedAt !=keys.size()-1){
            Object nextKey=keys.get(removedAt+1);
            unFetchStatus.setFetched(recordReader.getRecordCondition(nextKey),null,false);
        }
        if((previousFetchStatus || nextFetchStatus) && removedAt!=0){
            Object previousKey=keys.get(removedAt-1);
            unFetchStatus.setFetched(recordReader.getRecordCondition(previousKey),null,true);
        }
    }

    /**
     * True if the column is among the ordering's column indexes; an ordering with no column
     * indexes never matches.
     */
    private boolean isOrderColumn(int columnIndex) throws DException {
        int[] orderColumns = orderBy.getColumnIndexes();
        if(orderColumns==null)return false;
        return P.indexOf(orderColumns, columnIndex) !=-1;
    }
}
