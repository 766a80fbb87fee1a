/*
 * Keeps keys in comparator order, as OrderedKeyList does, while holding each value only through a
 * weak reference. put wraps the value in a WeakEntry tied to queue and records the key on that
 * entry. Once the collector clears and queues an entry, purgeCollected deletes its key;
 * containsKey, put, getKey and remove each run it first. Lookups unwrap the entry and return null
 * for a collected value, and KeyIterator holds a current key and steps through the outer list's
 * navigation methods. Counting and navigation calls do not purge, so they may still see keys whose
 * values are gone.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Comparator;

public class WeakOrderedKeyList extends OrderedKeyList {
        /**
         * Kept so KeyIterator.getComparator can return it; the ordering itself is done by the
         * parent.
         */
        private Comparator comparator = null;

    public WeakOrderedKeyList(Comparator comparator) {
        super(comparator);
        this.comparator = comparator;
    }
    /**
     * Entries made by put are registered here, so the collector enqueues each one after clearing
     * its referent; purgeCollected drains the queue.
     */
    public ReferenceQueue queue = new ReferenceQueue();

    // removes the entries whose referents have been garbage collected
    private void purgeCollected() throws  DException {
        WeakEntry ref = null;

        try {
            // The WeakEntry's value field holds the list key. The key is deleted only while it
            // still holds this entry: a value put under it again since then is live. Polling stops
            // once the list is empty, which leaves later references queued. Errors are swallowed.
            while ( (ref = (WeakEntry) queue.poll()) !=  null && super.size() > 0) {
                Object obj = ref.getValue();
              if (super.getObject(obj) == ref) {
                super.delete(obj);
              }
            }
        }catch(Exception e){
        }

    }

       public void moveToKey(Object obj){
         super.moveToKey(obj);
       }

    /**
     * This is a pass-through with no purge, so the count may include entries whose values are
     * already collected.
     */
    public int getRowCount()throws DException {
       return super.getRowCount();
    }

    public Object getBottomKey()throws DException{
       return super.getBottomKey();
    }

    public Object getPreviousKey(Object key)throws DException{
       return super.getPreviousKey(key);
    }

    public Object getRootKey()throws DException{
      return super.getRootKey();
    }

    public Object getTopKey()throws DException{
      return super.getTopKey();
    }

    public Object getNextKey(Object key)throws DException{
         return super.getNextKey(key);
    }

    public boolean containsKey(Object obj) throws DException{
      // Purging first lets a key whose value has been collected and queued report as absent.
      purgeCollected();
        return super.containsKey(obj);
    }

    public boolean containsValue(Object obj)throws DException {
        return false;
    }

    public void put(Object key, Object value) throws DException{
      purgeCollected();
        // The entry, not the value, goes into the parent list, so the list holds the value only
        // weakly. setValue records the key that purgeCollected will later delete.
        WeakEntry element = WeakEntry.wrap(value,queue);
        element.setValue(key);
        super.insert(key,element);
    }

    public Object getKey() throws DException{
      purgeCollected();
        return super.getKey();
    }

    public void remove(Object key) throws DException {
      try{
        // Errors from purging or deleting are swallowed, and an empty list skips the delete call.
        purgeCollected();
        if (super.size() != 0)
           super.delete(key);
      }catch(Exception e){
      }
    }

    public Object get() throws DException{
      Object obj = null;
      // The parent's current object is the WeakEntry, whose referent is null once it has been
      // collected.
      WeakEntry element =(WeakEntry) super.getObject();
      obj = element.get();
        return obj;
    }

    public KeyIterator getWeakOrderedKeyListIterator()throws DException{
      return new KeyIterator();
    }

    public Object get(Object key) throws DException{
      WeakEntry weakEntry = (WeakEntry)super.getObject(key);
      // Null when the key has no entry or its value has been collected.
      return weakEntry==null?null:weakEntry.get();
    }

     /**
      * Pairs the weak referent with the list key, held in value, and with a hash taken at
      * creation, so hashCode stays the same after the referent is gone.
      */
     public static class WeakEntry extends WeakReference {
     private Object value;
     private int hash;

     public WeakEntry(Object reference) throws DException{
         super( reference);
         this.hash = reference.hashCode();
     }

     /**
      * wrap returns null for a null reference; the constructors would fail when calling its
      * hashCode.
      */
     public static WeakEntry wrap(Object reference)throws DException {
         if (reference == null) {
          return null;
         }
         return new WeakEntry(reference);
     }

     public WeakEntry(Object reference, ReferenceQueue queue)throws DException {
         super( reference, queue);
         this.hash = reference.hashCode();
     }

     public static WeakEntry wrap(Object reference, ReferenceQueue queue)throws DException {
         if (reference == null) {
             return null;
         }
         return new WeakEntry(reference, queue);
     }

      /**
       * Empty, so an explicit clear leaves the referent in place; collection by the garbage
       * collector still clears it.
       */
      public void clear(){
      }


      public void setValue(Object value)throws DException{
         this.value = value;
      }

      public Object getValue()throws DException{
         return value;
      }

     /**
      * Entries compare by their referents: two wrappers of equal values are equal, but once either
      * referent is collected only the same entry object matches.
      */
     public boolean equals(Object obj) {
         if (this == obj) {
             return true;
         }
         if (!(obj instanceof WeakEntry)) {
             return false;
         }
         Object referent1 = this.get();
         Object referent2 = ( (WeakEntry) obj).get();
         if (referent1 == null || referent2 == null) {
             return false;
         }
         if (referent1 == referent2) {
             return true;
         }
         return referent1.equals(referent2);
     }

     public int hashCode() {
         return this.hash;
     }

 }

  /**
   * A cursor over the outer list's keys that starts at the top key. The move methods return false
   * and keep the position when no neighbouring key comes back.
   */
  public class KeyIterator {
        Object obj;
        public KeyIterator()throws DException {
            obj = WeakOrderedKeyList.this.getTopKey();
        }
        public int getSize()throws DException {
            return WeakOrderedKeyList.this.size();
        }
        public boolean moveToFirst()throws DException {
            obj = WeakOrderedKeyList.this.getTopKey();
            return obj!=null;
        }
        public boolean moveToLast()throws DException {
            obj = WeakOrderedKeyList.this.getBottomKey();
            return obj!=null;
        }
        public boolean moveToPrevious()throws DException {
            Object i = WeakOrderedKeyList.this.getPreviousKey(obj);
           if(i==null) return false;
           obj = i;
           return true;
        }
        public boolean moveToNext()throws DException {
            Object i = WeakOrderedKeyList.this.getNextKey(obj);
            if(i==null) return false;
            obj = i;
            return true;
        }
        public boolean isAtFirst()throws DException {
            if (obj == null)
              return false;
            Object Temp = WeakOrderedKeyList.this.getTopKey();
            if (Temp == null)
                return false;
            // Compared with ==, so only the very key object held at the top counts, not an equal
            // one.
            return obj == Temp;
        }
        public boolean isAtLast()throws DException {
            if (obj == null)
              return false;
            Object Temp = WeakOrderedKeyList.this.getBottomKey();
            if (Temp == null)
                return false;
            return (obj == Temp);
        }
        public boolean hasPrevious()throws DException {
            if (obj == null)
              return false;
            return WeakOrderedKeyList.this.getPreviousKey(obj)!=null;
        }
        public boolean hasNext()throws DException {
            if (obj == null)
              return false;
            return WeakOrderedKeyList.this.getNextKey(obj)!=null;
        }
        public void setKey(Object obj)throws DException{
            if (obj == null){
            	throw new DException("DSE982",null);
            }
            else{
            	this.obj = obj;
            }
        }
        public Object getCurrentKey()throws DException {
            return obj;
        }

        public Object getCurrentValue()throws DException {
          // Goes through get(key), so it is null once the value has been collected.
          return WeakOrderedKeyList.this.get(obj);
        }
        public Comparator getComparator()throws DException {
              return comparator;
        }
    }
}
