/*
 * Tracks, per key, a pair of fetch flags and a retriever object in one Hashtable. setFetched
 * creates, flips or drops an entry, and isFetched reads one flag of the pair, treating a missing
 * key as fetched.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.P;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class UnFetchStatus {

  /**
   * Each value is an Object[] of a boolean[2] followed by the retriever returned by
   * getRetrieverKey.
   */
  Hashtable statusMap =new Hashtable();


  public UnFetchStatus() throws DException {
  }

  public void remove(Object key) throws DException{
    if(statusMap.containsKey(key)){
      statusMap.remove(key);
    }

  }

  public boolean isFetched(Object key,boolean fetchIndex) throws DException{
    if(key==null){
      return false;
    }
    else if(!statusMap.containsKey(key)){
      return true;
    }
    else{
      boolean[] bs =(boolean[]) (((Object[])statusMap.get(key))[0]) ;
      return fetchIndex?bs[1]:bs[0]; // current Index Fetch
    }

  }


  /**
   * setFetched(k, r, true) stores {true, false}, so isFetched(k, true) is false. A second
   * setFetched(k, r, true) finds that pair removable and drops the entry, so isFetched(k, true) is
   * true again. setFetched(k, r, false) on that pair would instead flip slot 0.
   */
  public void setFetched(Object key,Object retriever,boolean fetchIndex)throws DException{
    if(!statusMap.containsKey(key)){

      boolean[] bsvalue =fetchIndex?new boolean[]{true,false}: new boolean[]{false,true} ; // 0 - current Index Fetch
      Object[] os = new Object[]{bsvalue, retriever};
      statusMap.put(key,os);
    }
    else{
      boolean[] bs =(boolean[]) (((Object[])statusMap.get(key))[0]) ;
      boolean isRemovable = (fetchIndex)?(!bs[1] && bs[0]) : (!bs[0] && bs[1]);
      if(isRemovable){
        remove(key);
      }
      else{
        int i =fetchIndex?1:0;
        bs[i] = !bs[i];
      }
    }

  }

  public int size()throws DException{
    return statusMap.size();
  }

  public void showMap()throws DException{
      Iterator i =statusMap.entrySet().iterator();
      while (i.hasNext()){
        Map.Entry me =(Map.Entry) i.next();
        P.pln(" key "+me.getKey() + " values "+ P.print(me.getValue()));
      }
  }

  public Object getRetrieverKey(Object key)throws DException{
    Object[] values = (Object[])statusMap.get(key);
    return values==null?null :values[1];
  }

  }
