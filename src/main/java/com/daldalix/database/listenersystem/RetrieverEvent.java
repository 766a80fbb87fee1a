package com.daldalix.database.listenersystem;

/**
 * The events of one retriever, delivered together, with the object they come from.
 */
public class RetrieverEvent extends Event {

  private Event[] events;

  private Object object;

  public RetrieverEvent(Event[] events, Object object) {
    eventInstance = 4;
    this.events = events;
    this.object = object;
  }

  public Event[] getEvents() {
    return events;
  }

  public Object getObject() {
    return object;
  }
}
