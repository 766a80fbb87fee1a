/*
 * Forwards insert, delete and update notifications for one named retriever to a SelectRetriever.
 * Each event is first passed to eventOccured under that name and then turned into the retriever's
 * own array of resulting events. Delete and update events have their condition replaced, before
 * either call, by one built from clone() of its inner expression. Removal info also comes from the
 * retriever.
 */
package com.daldalix.database.sql;

import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RemoveListenerInfo;
import com.daldalix.database.listenersystem.RetrieverListener;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator._BVE;

public class SelectListener implements RetrieverListener {
	private String retrieverName;
	private SelectRetriever retriever;
	public SelectListener(String retrieverName, SelectRetriever selectRetriever) throws DException{
		this.retrieverName = retrieverName;
		this.retriever = selectRetriever;
	}

	public Event[] getInsertedEvents(InsertEvent event) throws DException{
    retriever.eventOccured(new Event[]{event},retrieverName);
    return retriever.getInsertedEvents(event,retrieverName);
	}
	public Event[] getDeletedEvents(DeleteEvent event) throws DException{
		// Replacing the condition before eventOccured means both retriever calls see the rebuilt
		// condition.
		event.setCondition(cloneCondition(event.getCondition()));
		retriever.eventOccured(new Event[]{event},retrieverName);
		return retriever.getDeletedEvents(event,retrieverName);
	}
  public Event[] getUpdatedEvents(UpdateEvent event) throws DException{
  	event.setCondition(cloneCondition(event.getCondition()));
  	retriever.eventOccured(new Event[]{event},retrieverName);
  	return retriever.getUpdatedEvents(event,retrieverName);
  }
  /**
   * Wraps the clone of the inner expression in a new BooleanValueExpression; a
   * CloneNotSupportedException becomes an unchecked DRuntimeException with code DSE22.
   */
  private _BVE cloneCondition(_BVE bve) throws DException{
  	try{
			return new BooleanValueExpression( (booleanvalueexpression) bve.get_bve().clone());
		}catch(CloneNotSupportedException clex){
			throw new DRuntimeException("DSE22",new Object[]{"Clone"});
		}
  }
  public void addListener(ListenerManager listenerManager) throws DException{
	  throw new RuntimeException("Illegal Call");
	}
	public RemoveListenerInfo getRemoveInfo() throws DException{
		return retriever.getRemoveInfo();
	}

}
