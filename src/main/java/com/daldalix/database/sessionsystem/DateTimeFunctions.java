/*
 * Holds one timestamp, taken at construction and refreshed only by setCurrentTime, and reads
 * calendar fields from it in the JVM's default time zone. Following java.util.Date, getYear
 * returns the year minus 1900, getMonth counts from 0 and getDate gives the day of the month.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.resource.DException;

import java.io.Serializable;
import java.sql.Timestamp;

public class DateTimeFunctions implements Serializable {
  Timestamp currentTime = new Timestamp(System.currentTimeMillis());

  public DateTimeFunctions() throws DException {}

  public void setCurrentTime() throws DException {
    currentTime.setTime(System.currentTimeMillis());
  }

  public int getDate() throws DException {
    return currentTime.getDate();
  }

  public int getMonth() throws DException {
    return currentTime.getMonth();
  }

  public int getYear() throws DException {
    return currentTime.getYear();
  }

  public int getHour() throws DException {
    return currentTime.getHours();
  }

  public int getMinutes() throws DException {
    return currentTime.getMinutes();
  }

  public int getSeconds() throws DException {
    return currentTime.getSeconds();
  }

}
