package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * This is used for blocking any call(functions) of same session at one time.
 * When transaction happen or any function is called in session, then before
 * start the transaction or function it will lock the lock class so,
 * if it is used for same session so, it will hold other requests of same
 * session till it comple current one.
 *
 */
public class Lock {
  /**
   * locker holds the owner's hash code and is 0 when the lock is free. lockCount counts re-entries
   * beyond the first lock by the owner.
   */
  public int locker;
  public int lockCount;
  ArrayList waitList = new ArrayList();

  public Lock() throws DException {}

  /**
   * This method will lock the session so it can not be used by multiple threads.
   *
   * @param hashCode
   */
  public synchronized void lock(int hashCode) throws DException {
    while (true) {
      if (locker == 0) {
        locker = hashCode;
        if (waitList.contains(new Integer(hashCode)))
          waitList.remove(new Integer(hashCode));
        return;
      }
      else if (locker == hashCode && waitList.size() < 1) {
        lockCount++;
        return;
      }
      else {
        // Each waiting hash code is recorded once. wait() releases the monitor until notifyAll in
        // unLock.
        if (!waitList.contains(new Integer(hashCode)))
          waitList.add(new Integer(hashCode));
        try {
          wait();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  public String showWaitList() throws DException {
    StringBuffer sb = new StringBuffer();
    sb.append(hashCode());
    if (waitList.size() > 0) {
      sb.append(" : ");
      for (int i = 0; i < waitList.size(); i++) {
        sb.append(waitList.get(i));
        sb.append(", ");
      }
    }

    return sb.toString();
  }

  /**
   * This is used to unlock the session class.
   *
   */
  public synchronized void unLock() throws DException {
    // Each lock call needs one unLock. For example, lock, lock, unLock, unLock takes lockCount 1
    // then 0, and the last call frees the lock and wakes every waiter to compete for it.
    if (lockCount > 0)
      lockCount--;
    else {
      locker = 0;

      notifyAll();
    }
  }
}
