/*
 * Buffers the rows of a query result in an ordered red-black tree and keeps that buffer in step
 * with changes to the table. setRetriever must run first: it takes the row reader, sort order and
 * column metadata from the retriever and builds keyComparator and recordTree, and only retrievers
 * that also support operations enable the write methods. Rows reach the tree in batches through
 * traceDistance and appendData, which link consecutive rows at distance ±1 and record in
 * lastFetchKeys where a full batch stopped. Change events enter through eventOccured, alter the
 * tree, and go out as DataOperation objects to the registered listeners, while open iterators are
 * moved off removed rows. Callers navigate with RSBKey values that pair a tree key with the row
 * values stored at it.
 */
package com.daldalix.database.client;

import Debugger.D;

import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.RetrieverEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;
import com.daldalix.database.sql.EventCondition;
import com.daldalix.database.sql.SqlKeywords;
import com.daldalix.database.sql._AggregateEvent;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;
import com.daldalix.rbtreesizesequence.utils.sizesequenceutility.RBTreeSizeSequenceUtility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class RecordSetBuffer implements _RecordSetBuffer , ListenerInterface , com.daldalix.rbtreesizesequence.RBTreeSizeSequenceUser
{
	/**
	 * Smallest batch traceDistance asks the retriever for; when the magnitude of max is larger,
	 * that magnitude replaces it for one call.
	 */
	int fetchSize = 50;
	/**
	 * Supplies primary keys, record conditions and column access for raw row objects; setRetriever
	 * takes it from the retriever before initialize runs.
	 */
	_RecordReader recordReader;
	_TableRetriever retriever;
	/**
	 * Set only when the retriever also implements _TableRetrieverOperation; while it is null,
	 * insertInitiate, updateRow and the array form of updateInitiate throw instead of writing.
	 */
	_TableRetrieverOperation retrieverOperation;
	/**
	 * Sort order of the result; initialize rejects a retriever without one, and isOrderColumn
	 * reads its column indexes to decide whether an update moves a row in the tree.
	 */
	_Order order;
	/**
	 * Holds one LocationValues per buffered row, ordered through keyComparator; it is an
	 * RBTreeSizeSequence when maintainDistance is true, which the distance methods require, and an
	 * RBTreeSimple otherwise.
	 */
	com.daldalix.rbtreesizesequence.RBTreeSimple recordTree;
	private Object[] parameters;
	private String query;
	private _ClientUserSession clientUserSession;
	/**
	 * Every iterator handed out by getIterator; moveToNearestKeyIfCurrentInIterators scans this
	 * list so that an iterator standing on a removed row is moved.
	 */
	ArrayList iterators;
	/**
	 * Its size drives registration: adding the first listener registers this buffer for retriever
	 * events, and removing the last one deregisters it.
	 */
	ArrayList dataOperationListeners;
	/**
	 * Maps the record condition of the last row of a full batch to the retriever's lastKey for
	 * that batch, so the next fetch from that row can resume through fetchRows; delete drops the
	 * entry of a removed row.
	 */
	HashMap lastFetchKeys;
	private _ColumnCharacteristics columnCharacteristics;
	/**
	 * Orders LocationValues by their order values; getTracedDistance and canJoin also use it to
	 * test whether two locations coincide.
	 */
	RSBKeyComparator keyComparator;
	/**
	 * Compares primary keys when getReplaceKeys looks for rows that an insert replaces; it is set
	 * together with retrieverOperation.
	 */
	private Comparator primaryKeyComparator;
	private int fetchDirection = 0;
	private int maxRows = 0;
	private int maxFieldSize = 0;
	private _ListenerManager listenerManager;
	/**
	 * fetchedTop and fetchedBottom record that a fetch has reached that end of the result;
	 * fetchedAll is set only when a fetch from an end returned a short batch with no block row,
	 * meaning the whole result is buffered.
	 */
	private boolean fetchedTop = false;
	private boolean fetchedAll = false;
	private boolean fetchedBottom = false;
	/**
	 * Chosen at construction and read by initialize to pick the tree type.
	 */
	private boolean maintainDistance;

	/**
	 * Only allocates the listener, iterator and resume-key collections; the buffer has no tree or
	 * comparator until setRetriever is called.
	 */
	public RecordSetBuffer(boolean maintainDistance)
	{
		try
		{
			iterators = new ArrayList();
			dataOperationListeners = new ArrayList();
			lastFetchKeys = new HashMap();
			this.maintainDistance = maintainDistance;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * This manager is used to register and deregister for retriever events only when no client
	 * user session has been set.
	 */
	public void setListenerManager(_ListenerManager lm)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setListenerManager"))
		{
			D.push( this, new Object[] { "lm" , lm } );
		}
		try
		{
			this.listenerManager = lm;
		} finally
		{
			D.pop( "com.daldalix.database.client.RecordSetBuffer.setListenerManager");
		}
	}

	/**
	 * Returned by getQuery and printed by toString and by the diagnostics written when a condition
	 * evaluation or a batch append fails.
	 */
	public void setQuery(String query)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setQuery"))
		{
			D.push(this, new Object[] { "query", query });
		}
		try
		{
			this.query = query;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setQuery");
		}

	}

	public String getQuery()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getQuery"))
		{
			D.push(null, new Object[] { null , null });
		}
		try
		{
			return query;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getQuery");
		}
	}

	public void setFetchDirection(int direction)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setFetchDirection"))
		{
			D.push(this, new Object[]
			{
							"direction", D.o(direction)
					});
		}
		try
		{
			this.fetchDirection = direction;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setFetchDirection");
		}
	}

	public void setMaxRows(int maxRows)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setMaxRows"))
		{
			D.push(this, new Object[]
			{
							"maxRows", D.o(maxRows)
					});
		}

		try
		{
			this.maxRows = maxRows;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setMaxRows");
		}
	}

	public void setMaxFieldSize(int maxSize)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setMaxFieldSize"))
		{
			D.push(this, new Object[]
			{
							"maxSize", D.o(maxSize)
					});
		}

		try
		{
			this.maxFieldSize = maxSize;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setMaxFieldSize");
		}
	}

	/**
	 * Wraps the single column and value into one-element arrays and delegates to the array form,
	 * so both forms share its checks and key lookup.
	 */
	public Object updateInitiate(Object currentKey, String c, Object obj)
			throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.updateInitiate"))
		{
			D.push(
					this,
					new Object[]
					{
							"currentKey", currentKey, "c", c, "obj", obj
					});
		}
		try
		{
			return updateInitiate(currentKey, new String[]
			{
				c
			}, new Object[]
			{
				obj
			});
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.updateInitiate");
		}
	}

	/**
	 * Writes through retrieverOperation and returns the buffer key of the resulting row. The old
	 * row values come from the key itself, the primary key is derived from them, and column names
	 * become indexes through columnCharacteristics. The returned key is found by a linear scan of
	 * the tree for the primary key the operation hands back, so it is null when no buffered row
	 * carries that key.
	 */
	public Object updateInitiate(Object currentKey, String[] columns,
			Object[] columnValues) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.updateInitiate"))
		{
			D.push(this, new Object[]
			{
							"currentKey", currentKey, "columns", columns, "columnValues", columnValues
					});
		}
		try
		{

			if (retrieverOperation == null)
			{
				// Updating needs a retriever that supports operations; without one the call fails
				// before any row is read.
				throw new SQLException(new DException("DSE1040", null)
						.getMessage());
			}
			// getRecordForKey throws if the key's tree entry is gone, so a key whose row has been
			// removed cannot be updated.
			Object values = getRecordForKey((RSBKey) currentKey).getValues();
			try
			{
				Object primaryKey = retrieverOperation.update(
						recordReader.getPrimaryKey(values), columnCharacteristics
								.getColumnIndexes(columns), columnValues, values);

				// A null result is treated as a failed update and reported as an SQLException
				// rather than returned to the caller.
				if (primaryKey == null)
				{
					throw new SQLException(new DException("DSE1043", null)
							.getMessage());
				}
				D.outP("update Key ", primaryKey);
				return getKeyForPrimaryKey(primaryKey);
			} catch (DException d)
			{
				d.printStackTrace();
				throw d.getSqlException(null);
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.updateInitiate");
		}
	}

	public _ColumnCharacteristics getColumnCharacteristics()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getColumnCharacteristics"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}
		try
		{
			return columnCharacteristics;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getColumnCharacteristics");
		}
	}

	/**
	 * Accepts only a _TableRetriever and throws a DException for anything else. recordReader must
	 * be assigned before initialize, because the key comparator built there reads rows through it.
	 * Write support and primaryKeyComparator are enabled only when the same object also implements
	 * _TableRetrieverOperation, and failures inside initialize arrive as DRuntimeException.
	 */
	public void setRetriever(Object retriever) throws RetrievalException,
			DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setRetriever"))
		{
			D.push(this, new Object[]
			{
							"retriever", retriever
					});
		}
		try
		{
			if (retriever instanceof _TableRetriever)
			{
				D.outP(" retriever class ", retriever.getClass());
				this.retriever = (_TableRetriever) retriever;
				recordReader = this.retriever.getRecordReader();
				initialize();

				if (retriever instanceof _TableRetrieverOperation)
				{
					retrieverOperation = (_TableRetrieverOperation) retriever;
					primaryKeyComparator = retrieverOperation
							.getPrimaryKeyComparator();
				}
			}

			else
				throw new DException("DSE988", new Object[]
				{
					retriever
				});
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setRetriever");
		}
	}

	public void setClientUserSession(_ClientUserSession clientUserSession)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setClientUserSession"))
		{
			D.push(this, new Object[]
			{
							"clientUserSession", clientUserSession
					});
		}

		try
		{
			this.clientUserSession = clientUserSession;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setClientUserSession");
		}
	}

	public _TableRetriever getRetriever()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRetriever"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return retriever;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRetriever");
		}
	}

	public _RecordReader getRecordReader()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRecordReader"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return recordReader;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRecordReader");
		}
	}

	public String getTable()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getTable"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return "";
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getTable");
		}
	}

	/**
	 * Works only on a distance-keeping tree and rejects a null key on either side. Each RSBKey is
	 * turned back into a LocationValues, the row plus its order values, because the tree measures
	 * between stored locations, not between the tree keys inside the RSBKeys.
	 */
	public int getDistanceBetweenKeys(Object key1, Object key2)
			throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getDistanceBetweenKeys"))
		{
			D.push(this, new Object[]
			{
							"key1", key1, "key2", key2
					});
		}

		try
		{
			if (recordTree instanceof com.daldalix.rbtreesizesequence.RBTreeSizeSequence)
			{
				if (key1 == null || key2 == null)
				{
					throw new SQLException(new DException("DSE555", new Object[]
					{
									key1, key2
							}).getMessage());
				}
				RSBKey rsbKey1 = (RSBKey) key1;
				RSBKey rsbKey2 = (RSBKey) key2;
				LocationValues locationValue1 = null;
				LocationValues locationValue2 = null;

				try
				{
					locationValue1 = new LocationValues(rsbKey1.rowValues, keyComparator
							.getOrderValues(rsbKey1.rowValues));
					locationValue2 = new LocationValues(rsbKey2.rowValues, keyComparator
							.getOrderValues(rsbKey2.rowValues));
					D.outP("locationId1 ", locationValue1);
					D.outP("locationId2 ", locationValue2);
				} catch (DException d)
				{
					throw new SQLException(d.getMessage());
				}
				return ((com.daldalix.rbtreesizesequence.RBTreeSizeSequence) recordTree)
						.getDistance(locationValue1, locationValue2, true);

			} else
			{
				// An RBTreeSimple, built when maintainDistance is false, cannot answer distance
				// queries.
				throw new SQLException(
						" not suuported for initailzed object ");
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getDistanceBetweenKeys");
		}

	}

	/**
	 * Finds the location lying distance steps from key in a distance-keeping tree, then resolves
	 * that location to its tree key with locateNearestKey and pairs it with the location's row
	 * values. A null key is rejected before any lookup.
	 */
	public Object getKeyAtDistance(Object key, int distance)
			throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getKeyAtDistance"))
		{
			D.push(this, new Object[]
			{
							"key", key, "distance", D.o(distance)
					});
		}

		try
		{
			if (recordTree instanceof com.daldalix.rbtreesizesequence.RBTreeSizeSequence)
			{
				if (key == null)
				{
					throw new DException("DSE550", null).getSqlException(null);
				}
				RSBKey rsbKey = (RSBKey) key;
				LocationValues locationValue = null;
				try
				{
					locationValue = new LocationValues(rsbKey.rowValues, keyComparator
							.getOrderValues(rsbKey.rowValues));
				} catch (DException d)
				{
					throw new SQLException(d.getMessage());
				}
				Object value = ((com.daldalix.rbtreesizesequence.RBTreeSizeSequence) recordTree)
						.getKeyAtDistance(locationValue, distance);
				D.outP("value found at passed distance ", value);
				// The tree returns a stored location rather than a tree key, so a second lookup is
				// needed to build an RSBKey that later navigation calls can use.
				Object key1 = recordTree.locateNearestKey(value);
				RSBKey rsbKey1 = new RSBKey(keyComparator, key1, (
						(LocationValues) value).values);
				return rsbKey1;

			} else
			{
				throw new SQLException(
						" not suuported for initailzed object ");
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getKeyAtDistance");
		}

	}

	/**
	 * Returned by getParameters and printed with the query by toString and by the failure
	 * diagnostics.
	 */
	public void setParameters(Object[] parameters)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setParameters"))
		{
			D.push(this, new Object[]
			{
							"parameters", parameters
					});
		}

		try
		{
			this.parameters = parameters;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setParameters");
		}
	}

	public Object[] getParameters()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getParameters"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return parameters;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getParameters");
		}
	}

	/**
	 * Builds the state every other method depends on, in a fixed order: the order must exist
	 * before keyComparator, and keyComparator before the tree that sorts by it. Any DException,
	 * including the missing-order one raised here, leaves as a DRuntimeException with the same
	 * code and parameters.
	 */
	private void initialize() throws RetrievalException, DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.init"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			order = retriever.getOrder();
			if (order == null)
			{
				throw new DException("DSE781", null);
			}
			D.outP(" order class ", order.getClass());
			D.outP(" maintain distance ", maintainDistance);
			D.outP(" recordReader ", recordReader);
			keyComparator = new RSBKeyComparator(order, recordReader);
			// A true maintainDistance gives an RBTreeSizeSequence, which getDistanceBetweenKeys
			// and getKeyAtDistance need; false gives an RBTreeSimple.
			if (maintainDistance)
			{
				recordTree = new com.daldalix.rbtreesizesequence.RBTreeSizeSequence(this, 0);
			} else
			{
				recordTree = new com.daldalix.rbtreesizesequence.RBTreeSimple(this, Integer.MAX_VALUE);
			}
			columnCharacteristics = retriever.getColumnCharacteristics();
			D.outP("columncharacteristics ", columnCharacteristics);
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.init");
		}
	}

	public Comparator getComparator()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getComparator"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}
		try
		{
			return keyComparator;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getComparator");
		}
	}

	/**
	 * Registers this buffer with a listener manager only when the first listener arrives,
	 * preferring the client user session's manager over the listenerManager field, so one of them
	 * must be set. Registration runs before the add, so a failed registration leaves the list
	 * unchanged and surfaces as a DRuntimeException. Adding the same listener twice stores it
	 * twice, and it is then notified twice.
	 */
	public void addDataOperationListener(DataOperationListener d)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.addDataOperationListener"))
		{
			D.push(this, new Object[]
			{
							"listener", d
					});
		}

		try
		{

			if (dataOperationListeners.size() == 0)
			{
				if (clientUserSession != null)
				{
					clientUserSession.getListenerManager()
							.addRetrievelListener(retriever,
									(ListenerInterface) this);
				} else
				{
					listenerManager.addRetrievelListener(
							retriever, (ListenerInterface) this);
				}
			}

			dataOperationListeners.add(d);
		} catch (DException d2)
		{
			throw new DRuntimeException(d2.getDseCode(), d2.getParameters());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.addDataOperationListener");
		}
	}

	/**
	 * The size is read before removal so that deregistration happens only on the step from one
	 * listener to none. Removing a listener that was never added leaves the registration in place,
	 * and a DException from the manager becomes a DRuntimeException after the listener is already
	 * gone.
	 */
	public void removeDataOperationListener(DataOperationListener d)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.removeDataOperationListener"))
		{
			D.push(this, new Object[]
			{
							"listener", d
					});
		}

		try
		{
			int size = dataOperationListeners.size();
			boolean isRemoved = dataOperationListeners.remove(d);
			try
			{
				if ((size == 1) && isRemoved)
				{
					if (clientUserSession != null)
					{
						clientUserSession
								.getListenerManager()
								.removeRetrievelListener(retriever);
					} else
					{
						listenerManager
								.removeRetrievelListener(retriever);
					}
				}
			} catch (DException de)
			{
				throw new DRuntimeException(de.getDseCode(), de.getParameters());
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.removeDataOperationListener");
		}
	}

	/**
	 * Handles the events in array order, so each event sees the tree as the earlier ones left it.
	 * The type checks come before the eventInstance check, so a wrapper reaches the recursive
	 * branch only when its type matches none of the four handled types. Events that match nothing
	 * are ignored, and a null array does nothing.
	 */
	public void eventOccured(Event[] eventsToBeFired) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.eventOccured"))
		{
			D.push(this, new Object[]
			{
							"eventsToBeFired", eventsToBeFired
					});
		}

		try
		{
			D.outP("  EventOccured ", D.print(eventsToBeFired));
			if (eventsToBeFired == null)
				return;
			D.outP("  eventsToBeFired.length ", eventsToBeFired.length);
			for (int i = 0; i < eventsToBeFired.length; i++)
			{
				// event types: 1 update, 2 delete, 0 insert, 8 aggregate; instance 4 wraps nested retriever events
				if (eventsToBeFired[i].getType() == 1)
				{

					// Each cast relies on the type code matching the event class; a mismatch ends
					// in a ClassCastException.
					fireUpdate((UpdateEvent) eventsToBeFired[i]);
				} else if (eventsToBeFired[i].getType() == 2)
				{
					fireDelete((DeleteEvent) eventsToBeFired[i]);
				} else if (eventsToBeFired[i].getType() == 0)
				{
					fireInsert((InsertEvent) eventsToBeFired[i]);
				} else if (eventsToBeFired[i].getType() == 8)
				{
					fireAggregateEvent((_AggregateEvent) eventsToBeFired[i]);
				} else if (eventsToBeFired[i].eventInstance == 4)
				{
					eventOccured(((RetrieverEvent) eventsToBeFired[i]).getEvents());
				}
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.eventOccured");
		}
	}

	/**
	 * Looks up buffered rows with the same primary key first, so inserting a row that is already
	 * buffered replaces it instead of adding a duplicate entry.
	 */
	private void fireInsert(InsertEvent insertEvent) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireInsert"))
		{
			D.push(this, new Object[]
			{
							"insertEvent", insertEvent
					});
		}

		ArrayList replaceKeys;
		try
		{
			Object values = insertEvent.getValues();
			if (D.isEnb("com.daldalix.database.client.RecordSetBuffer.fireInsert.values"))
			{
				D.outP(
						"values to be inserted ",
						D
								.print(recordReader
										.getObject(values)));
			}
			replaceKeys = getReplaceKeys(values);
			insert(replaceKeys, values);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireInsert");
		}
	}

	/**
	 * Scans every buffered row from top to bottom, comparing primary keys with
	 * primaryKeyComparator, which is set only when the retriever supports operations. Every match
	 * is collected, not just the first. An empty result becomes null because insert uses null to
	 * choose a plain INSERT over a REPLACE operation.
	 */
	private ArrayList getReplaceKeys(Object values) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getReplaceKeys"))
		{
			D.push(this, new Object[]
			{
							"values", values
					});
		}

		try
		{
			ArrayList replaceKeys = new ArrayList();
			Record record = new Record(recordReader);

			Object treeKey = recordTree.getTreeTopKey();
			PrimaryKey primaryKey = recordReader
					.getPrimaryKey(values);
			D.outP("primary key of passed values ", primaryKey);
			while (treeKey != null)
			{
				LocationValues locationValue = (LocationValues) recordTree
						.getObjectAtKey(treeKey);
				record.setObject(locationValue.values);
				PrimaryKey primaryKey1 = recordReader
						.getPrimaryKey(locationValue.values);
				int compareResult = primaryKeyComparator.compare(primaryKey,
						primaryKey1);
				D.outP("values ", locationValue);
				D.outP(" primary key  ", primaryKey1);
				D.outP(
						" eval of primary key :: ",
						compareResult);
				if (compareResult == 0)
				{
					replaceKeys.add(new RSBKey(keyComparator, treeKey,
							locationValue.values));
				}
				treeKey = recordTree.getTreeNext(treeKey);
			}
			if (replaceKeys.size() == 0)
			{
				replaceKeys = null;
			}
			return replaceKeys;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getReplaceKeys");
		}
	}

	/**
	 * Applies an aggregate change to the buffered group rows that the event condition selects, or
	 * to all rows when it has no condition. For each match, getResult recomputes the row on a
	 * clone. A returned condition means the row is re-fetched: it is deleted, then fetched and
	 * inserted anew. Without one, a set flag makes a COUNT(*) of zero delete the row and any other
	 * count update it; without the flag the row is updated. A non-null condition that matches
	 * nothing fetches and inserts the row. getAllKeys returns a list, possibly empty, so a null
	 * condition never reaches that fetch.
	 */
	private void fireAggregateEvent(_AggregateEvent aggregateEvent)
			throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireAggregateEvent"))
		{
			D.push(this, new Object[]
			{
							"aggregateEvent", aggregateEvent
					});
		}

		try
		{
			EventCondition eventCondition = aggregateEvent.getCondition();
			_BVE bve = eventCondition.condition;
			_RunTimeVariables runTimeVariables = eventCondition.runTimeVariables;
			ArrayList keysAtCondition = getKeysForAggregateEvent(bve,
					runTimeVariables);
			boolean flag = eventCondition.flag;
			D.outP(" KeysAtCondition = ", keysAtCondition,
					"  Flag = ", D.o(flag));
			if (keysAtCondition != null)
			{
				int size = keysAtCondition.size();
				Record record = new Record(recordReader);
				for (int i = 0; i < size; ++i)
				{
					RSBKey recordKey = (RSBKey) keysAtCondition.get(i);
					record.setObject(recordKey.rowValues);
					// getResult works on a clone, and the recomputed row is read back from that
					// clone as results, leaving the shared record free for the next key.
					Record recordClone = (Record) record.clone();
					UniqueParameterisedCondition upc = aggregateEvent
							.getResult(recordClone);
					D.outP("FOR i = " + i + " UPC =", upc);
					Object results = recordClone.getRowObject();
					int updateColumn = aggregateEvent.getIndex();
					if (upc != null)
					{
						// The delete comes first, so listeners see the old position and neighbours
						// before the re-fetched row is inserted wherever its order values place
						// it; a null fetch leaves the row deleted.
						delete(recordKey);
						Object values = retrieverOperation.fetchRow(upc);
						D.outP(" values from fetch row of select Retriever === ", values);
						if (values != null)
						{
							insert(null, values);
						}
					} else if (flag)
					{
						// The count column is found by its internal name, COUNT followed by "(*)",
						// and its value must be a Long; a count of 0 means the group is empty.
						int columnIndex = recordReader
								.getInternalColumnIndex(SqlKeywords.COUNT + "(*)");
						long count = ((Long) recordReader.getInternalObject(
								columnIndex, results)).longValue();
						D.outP("count ", count);
						if (count == 0)
						{
							delete(recordKey);
						} else
						{
							fireUpdateAggregate(
									aggregateEvent.getActualIndex(), updateColumn,
									results, recordKey);
						}
					} else
					{
						fireUpdateAggregate(aggregateEvent.getActualIndex(),
								updateColumn, results, recordKey);
					}
				}
			} else
			{
				UniqueParameterisedCondition upc = new UniqueParameterisedCondition();
				upc.setRunTimeVariables(runTimeVariables);
				upc.setBVE(bve);
				Object values = retrieverOperation.fetchRow(upc);
				D.outP(" values from fetch row of select Retriever === ", values);
				if (values != null)
				{
					insert(null, values);
				}
			}
		} catch (SQLException e)
		{
			// An SQLException from an update is rethrown unchecked, keeping only its message.
			throw new RuntimeException(e.getMessage());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireAggregateEvent");
		}
	}

	/**
	 * Applies one recomputed aggregate column to a buffered row. The new value is read at
	 * updateIndex from the recomputed row, and actualIndex, the user-visible position, goes
	 * through getUserColumnIndexesAndValues, which drops it when it is -1. The row changes only
	 * when that column is visible or belongs to the sort order. For example, actualIndex -1 with
	 * an unsorted updateIndex returns without any DataOperation.
	 */
	private void fireUpdateAggregate(int actualIndex, int updateIndex,
			Object updatedValue, RSBKey recordKey) throws DException,
			SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireUpdateAggerate"))
		{
			D.push(this, new Object[]
			{
							"actualIndex", new Integer(actualIndex),
							"updateIndex", new Integer(updateIndex), "newValues",
							updatedValue, "key", recordKey
					});
		}

		try
		{
			int columnIndexes[] = new int[]
			{
					updateIndex
			};
			Object values[] = new Object[]
			{
				recordReader.getInternalObject(updateIndex, updatedValue)
			};
			int[] columnIndexes1 = new int[]
			{
				actualIndex
			};
			Object[] obj = getUserColumnIndexesAndValues(columnIndexes1,
					columnIndexes, values);
			D.outP("updatedValues", D.print(values));
			D.outP(" user columnIndexes and values ", obj);
			if (obj != null || isOrderColumn(updateIndex))
			{
				// With no visible column the selected arrays are passed empty, so the operation
				// still reports the move but carries no visible value change.
				update(recordKey, columnIndexes, values, obj == null ? new int[0] : (int[]) obj[0],
						obj == null ? new Object[0] : (Object[]) obj[1]);
			} else
			{
				D
						.out("" + " columns are not selected columns nor order columns hence returning");
				return;
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireUpdateAggerate");
		}
	}

	/**
	 * A null condition selects all buffered rows; otherwise only rows for which the condition
	 * evaluates to 0 come back, or null when none do.
	 */
	private ArrayList getKeysForAggregateEvent(_BVE condition,
			_RunTimeVariables runTimeVariables) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getKeysForConditionForAggerateEvent"))
		{
			D.push(this, new Object[]
			{
							"condition", condition , "runTimeVariables", runTimeVariables
					});
		}

		try
		{
			if (condition != null)
			{
				return getKeysForCondition(condition, runTimeVariables);
			} 
			return getAllKeys();
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getKeysForConditionForAggerateEvent");
		}
	}

	/**
	 * Returns an RSBKey for each buffered row in tree order; the result is empty rather than null
	 * when the tree holds nothing.
	 */
	private ArrayList getAllKeys() throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getAllKeys"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			ArrayList allKeys = new ArrayList();
			Object treeKey = recordTree.getTreeTopKey();
			Record record = new Record(recordReader);

			while (treeKey != null)
			{
				LocationValues locationValue = (LocationValues) recordTree
						.getObjectAtKey(treeKey);
				Object values = locationValue.values;
				D.outP("values ", locationValue);
				record.setObject(values);
				allKeys.add(new RSBKey(keyComparator, treeKey, values));
				treeKey = recordTree.getTreeNext(treeKey);
			}
			return allKeys;

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getAllKeys");
		}
	}

	/**
	 * Recomputes every buffered row for an aggregate event: a returned condition re-fetches the
	 * row, and with the event flag set a row whose own COUNT(*) is 0 is deleted. Unlike
	 * fireAggregateEvent, no row is updated in place here.
	 */
	private void updateAllRecordsForAggrregateEvent(
			_AggregateEvent aggregateEvent) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.updateAllRecordsForAggrregateEvent"))
		{
			D.push(this, new Object[]
			{
							"aggregateEvent", aggregateEvent
					});
		}
		try
		{
			Object treeKey = recordTree.getTreeTopKey();
			Record record = new Record(recordReader);
			EventCondition eventCondition = aggregateEvent.getCondition();
			boolean flag = eventCondition.flag;
			while (treeKey != null)
			{
				LocationValues locationValue = (LocationValues) recordTree
						.getObjectAtKey(treeKey);
				Object values = locationValue.values;
				record.setObject(values);
				if (D
						.isEnb("com.daldalix.database.client.RecordSetBuffer.updateAllRecordsForAggrregateEvent.values"))
				{
					D
							.outP(
									"values ",
									D
											.print(record
													.getObject()));
				}
				UniqueParameterisedCondition upc = aggregateEvent
						.getResult(record);
				D.outP(" UPC = ", upc);
				RSBKey recordKey = new RSBKey(keyComparator, treeKey,
						values);
				if (upc != null)
				{
					delete(recordKey);
					Object values1 = retrieverOperation.fetchRow(upc);
					D.outP(" values from fetch row of select Retriever === ", values);
					if (values1 != null)
					{
						insert(null, values1);
					}
				} else if (flag)
				{
					int columnIndex = recordReader
							.getInternalColumnIndex(SqlKeywords.COUNT + "(*)");
					long count = ((Long) recordReader.getInternalObject(
							columnIndex, recordKey.rowValues)).longValue();
					D.outP("count ", count);
					if (count == 0)
					{
						delete(recordKey);
					}
				}
				treeKey = recordTree.getTreeNext(treeKey);
			}

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.updateAllRecordsForAggrregateEvent");
		}

	}

	/**
	 * Applies a table update to every buffered row that the event condition selects. The changed
	 * internal columns are mapped to user-visible positions; when none is visible and none is a
	 * sort column, the event is dropped before any row is scanned. Each matching row then goes to
	 * update with the full change set and its visible subset.
	 */
	private void fireUpdate(UpdateEvent updateEvent) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireUpdate"))
		{
			D.push(this, new Object[]
			{
							"updateEvent", updateEvent
					});
		}

		try
		{
			int[] columnNames = updateEvent.getColumns();
			int[] actualColumns = updateEvent.getActualIndexes();
			Object values[] = updateEvent.getValues();
			// Null column or value arrays cannot be applied, so they fail as a DRuntimeException
			// with both arrays as parameters.
			if ((columnNames == null) || (values == null))
			{
				throw new DRuntimeException("DSE267", new Object[]
				{
						columnNames, values
				});
			}

			Object[] obj = getUserColumnIndexesAndValues(actualColumns,
					columnNames, values);

			if (obj != null || isAnyOrderColumn(columnNames))
			{
				ArrayList recordKeys = getKeysForCondition(updateEvent
						.getCondition(), updateEvent.getRunTimeVariables());
				if (recordKeys != null)
				{
					int size = recordKeys.size();
					for (int i = 0; i < size; ++i)
					{
						RSBKey recordKey = (RSBKey) recordKeys.get(i);
						D.out
								(" call update for : key " + recordKey + " columnNames : " + D.print(columnNames) + " values : " + D.print(values));
						update(recordKey, columnNames, values, obj == null ? new int[0] : (int[]) obj[0],
								obj == null ? new Object[0] : (Object[]) obj[1]);
					}
				}
			}
		} catch (SQLException e)
		{
			// An SQLException from update is replaced by a DRuntimeException that carries no
			// parameters.
			throw new DRuntimeException("DSE1251", null);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireUpdate");
		}
	}

	/**
	 * Filters parallel arrays down to the columns the user selected: position i is kept when
	 * actaulIndexes[i] is not -1, and the kept actual index and value are packed to the front. For
	 * example, actual indexes {3, -1, 0} with values {a, b, c} yield {{3, 0}, {a, c}}. The loop
	 * runs over columnIndexes.length, so actaulIndexes and values must be at least that long.
	 * Returns null when nothing is selected.
	 */
	private Object[] getUserColumnIndexesAndValues(int[] actaulIndexes,
			int[] columnIndexes, Object[] values) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getUserColumnIndexesAndValues"))
		{
			D.push(
					this,
					new Object[]
					{
							"actaulIndexes", D.print(actaulIndexes),
							"columnIndexes", columnIndexes, "values",
							values
					});
		}

		try
		{
			columnCharacteristics.getColumnCount();
			ArrayList valuesToBeUpdated = new ArrayList();
			int[] selectedIndexes = new int[columnIndexes.length];
			int i = 0;
			int selectedCount = 0;

			for (int count = selectedIndexes.length; i < count; ++i)
			{

				if (actaulIndexes[i] != -1)
				{
					selectedIndexes[selectedCount++] = actaulIndexes[i];
					valuesToBeUpdated.add(values[i]);
				}
			}
			if (selectedCount == 0)
			{
				D.out("No selected Indexes found ");
				return null;
			} else
			{
				// The scratch array was sized for every column, so it is trimmed to the selected
				// count before it is returned.
				int[] temp2 = new int[selectedCount];
				System.arraycopy(selectedIndexes, 0, temp2, 0,
						selectedCount);
				D.outP("selected Indexes for update ", D.print(temp2));
				return new Object[]
				{
						temp2, valuesToBeUpdated.toArray()
				};
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getUserColumnIndexesAndValues");
		}
	}

	/**
	 * Stops at the first sort column found; an empty array gives false.
	 */
	private boolean isAnyOrderColumn(int[] columnIndexes) throws DException
	{
		boolean ret = false;
		for (int i = 0; (i < columnIndexes.length) && !ret; ++i)
			ret = ret || isOrderColumn(columnIndexes[i]);
		return ret;
	}

	/**
	 * Collects every matching key before deleting any, so the tree does not change while
	 * getKeysForCondition walks it; each delete then fires its own DELETE operation.
	 */
	private void fireDelete(DeleteEvent deleteEvent) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireDelete"))
		{
			D.push(this, new Object[]
			{
							"deleteEvent", deleteEvent
					});
		}

		try
		{
			ArrayList keysToBeDeletes = getKeysForCondition(deleteEvent
					.getCondition(), deleteEvent.getRunTimeVariables());
			if (keysToBeDeletes != null)
			{
				int size = keysToBeDeletes.size();
				for (int i = 0; i < size; ++i)
				{
					RSBKey key = (RSBKey) keysToBeDeletes.get(i);
					D.outP(" fire delete of : ", key);
					delete(key);
				}
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireDelete");
		}
	}

	/**
	 * Notifies a snapshot of the listeners, so a listener added or removed during dispatch does
	 * not disturb the loop; an exception from one listener stops the rest.
	 */
	private void fireDataOperation(DataOperation dataOperation)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireDataOperation"))
		{
			D.push(this, new Object[]
			{
							"dataOperation", dataOperation
					});
		}

		try
		{
			Object[] listeners = dataOperationListeners.toArray();
			if (listeners != null)
			{
				int size = listeners.length;
				for (int i = 0; i < size; ++i)
				{
					((DataOperationListener) listeners[i])
							.operationPerformed(dataOperation);
				}
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireDataOperation");
		}
	}

	/**
	 * Walks all buffered rows, placing each in runTimeVariables before evaluating the condition,
	 * so runTimeVariables must not be null. A result of 0 marks a match. An evaluation failure
	 * prints the query, parameters, condition and variables, then rethrows the same DException. No
	 * match gives null rather than an empty list.
	 */
	private ArrayList getKeysForCondition(_BVE condition,
			_RunTimeVariables runTimeVariables) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getKeysForCondition"))
		{
			D.push(this, new Object[]
			{
							"condition", condition, "runTimeVariables",
							runTimeVariables
					});
		}

		try
		{
			ArrayList keysAtCondition = new ArrayList();
			Record record = new Record(recordReader);
			Object treeKey = recordTree.getTreeTopKey();
			while (treeKey != null)
			{
				LocationValues locationValue = (LocationValues) recordTree
						.getObjectAtKey(treeKey);
				record.setObject(locationValue.values);
				// The condition reads the current row through runTimeVariables, so the record must
				// be set on each step before evaluate.
				runTimeVariables.setRecord(record);
				if (D
						.isEnb("com.daldalix.database.client.RecordSetBuffer.getKeysForCondition.values"))
				{
					D.outP(" values ", D.print(record.getObject()));
				}
				int eval = 0;
				try{
				eval = condition.evaluate(runTimeVariables);
				}
				catch(DException d){
				    System.out.println(" @#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@# the error details @#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@# ");
				    System.out.println(" query -> " + this.query);
				    System.out.println(" parameters --> " +( this.parameters==null ? " " : Arrays.asList( this.parameters).toString()));
				    System.out.println(" condition  --> " + condition);
				    System.out.println(" runtime variable ----> " + runTimeVariables);				    
				    System.out.println(" @#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@# the error details @#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@#@# ");
				    throw d;
				}
				D.outP("eval ", eval);
				if (eval == 0)
				{
					keysAtCondition.add(new RSBKey(keyComparator, treeKey,
							locationValue.values));
				}
				treeKey = recordTree.getTreeNext(treeKey);
			}
			if (keysAtCondition.size() == 0)
			{
				keysAtCondition = null;
			}
			return keysAtCondition;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getKeysForCondition");
		}
	}

	/**
	 * Puts a row into the tree and reports it. Null values fail with a DRuntimeException. Replaced
	 * rows are removed first, so the new row never sits beside an older copy with the same primary
	 * key; then the location is inserted and located again to get the tree key for the RSBKey.
	 * Without replace keys listeners get an INSERT, otherwise a REPLACE carrying the removed keys.
	 */
	private void insert(ArrayList replaceKeys, Object values) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.insert"))
		{
			D.push(this, new Object[]
			{
							"replaceKeys", replaceKeys, "values", values
					});
		}

		try
		{
			if (values == null)
			{
				throw new DRuntimeException("DSE1051", null);
			}
			// The row is stored together with its order values, which keyComparator sorts by.
			LocationValues key = new LocationValues(values, keyComparator
					.getOrderValues(values));
			if (D.isEnb("com.daldalix.database.client.RecordSetBuffer.insert.values"))
			{
				D.outP(
						"values to insert ",
						D
								.print(recordReader
										.getObject(values)));
				D
						.outP(
								"primary key ",
								recordReader
										.getPrimaryKey(values));
			}

			if (replaceKeys != null)
			{
				deleteReplaceKeys(replaceKeys);
			}
			recordTree.insert(key);
			// The tree key of the new entry is obtained by locating the location that was just
			// inserted.
			Object keyAtRBtree = recordTree.locateNearestKey(key);
			RSBKey insertedKey = new RSBKey(keyComparator, keyAtRBtree, values);
			if (replaceKeys == null)
			{
				fireDataOperationForInsert(insertedKey);
			} else
			{
				fireDataOperationForReplace(replaceKeys, insertedKey);
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.insert");
		}
	}

	/**
	 * Removes each replaced row's location from the tree and then moves any iterator standing on
	 * it, so its nearest key is found in a tree without that row. No DELETE operation fires here;
	 * the REPLACE operation built afterwards reports these keys. An SQLException from moving
	 * iterators becomes a RuntimeException.
	 */
	private void deleteReplaceKeys(ArrayList replaceKeys) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.deleteReplaceKeys"))
		{
			D.push(this, new Object[]
			{
							"replaceKeys", replaceKeys
					});
		}

		try
		{
			for (int i = 0, size = replaceKeys.size(); i < size; ++i)
			{
				RSBKey rsbKey = (RSBKey) replaceKeys.get(i);
				LocationValues key = new LocationValues(rsbKey.rowValues, keyComparator
						.getOrderValues(rsbKey.rowValues));
				D.outP("deleting key ", key);
				recordTree.delete(key);
				try
				{
					moveToNearestKeyIfCurrentInIterators(rsbKey);
				} catch (SQLException e)
				{
					throw new RuntimeException(e.getMessage());
				}
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.deleteReplaceKeys");
		}
	}

	/**
	 * Removes one row from the tree and fires a DELETE that carries its neighbours. A DException
	 * becomes a DRuntimeException with the same code, and an SQLException becomes one with a fixed
	 * code.
	 */
	private void delete(RSBKey rsbKey)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.delete"))
		{
			D.push(this, new Object[]
			{
				"rsbKey", rsbKey
			});
		}

		try
		{
			// The resume key is stored under the row's record condition, so dropping it stops
			// traceDistance from resuming a fetch at a row that is no longer buffered.
			lastFetchKeys
					.remove(recordReader.getRecordCondition(rsbKey.rowValues));
			LocationValues locationValue = new LocationValues(rsbKey.rowValues,
					keyComparator.getOrderValues(rsbKey.rowValues));
			// The neighbours are read before recordTree.delete, while the entry at rsbKey.treeKey is
			// still present. The previous one goes out as upperKey and the next as lowerkey.
			Object previousKey = recordTree.getTreePrevious(rsbKey.treeKey);
			RSBKey previousRsbKey = (previousKey == null) ? null : new RSBKey(
					keyComparator, previousKey,
					(((LocationValues) recordTree.getObjectAtKey(previousKey)).values)); 

			Object nextKey = recordTree.getTreeNext(rsbKey.treeKey);
			RSBKey nextRsbKey = (nextKey == null) ? null : new RSBKey(
					keyComparator, nextKey,
					(((LocationValues) recordTree.getObjectAtKey(nextKey)).values)); 
			// The location is rebuilt from the row and its order values because the tree deletes
			// by location, not by tree key.
			recordTree.delete(locationValue);
			fireDataOperationForDelete(rsbKey, previousRsbKey,
					nextRsbKey);

		} catch (SQLException e)
		{
			throw new DRuntimeException("DSE1252", null);
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.delete");
		}
	}

	/**
	 * Moves every iterator whose current key equals rsbKey to the nearest remaining entry for the
	 * removed row's location, or clears its current key when the tree finds none. Its callers run
	 * it after the row has left the tree.
	 */
	private void moveToNearestKeyIfCurrentInIterators(RSBKey rsbKey)
			throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.moveToNearestKeyIfCurrentInIterators"))
		{
			D.push(
					this,
					new Object[]
					{
						"rsbKey", rsbKey
					});
		}
		try
		{
			Object treeKey = null;
			LocationValues locationValue = null;
			try
			{
				locationValue = new LocationValues(rsbKey.rowValues, keyComparator.getOrderValues(rsbKey.rowValues));
			} catch (DException d)
			{
				throw new SQLException(d.getMessage());
			}
			for (int i = 0; i < iterators.size(); i++)
			{
				RecordSetBufferIterator iterator = (RecordSetBufferIterator) iterators
						.get(i);
				Object key = iterator.currentKey;
				if ((key != null) && key.equals(rsbKey))
				{

					// The nearest key is computed for each matching iterator from the same removed
					// location, so all of them land on the same entry.
					treeKey = recordTree.locateNearestKey(locationValue);
					D.outP("nearest key of Rbtree corresponding to passed value ", treeKey);
					if (treeKey == null)
					{
						iterator.currentKey = null;
					} else
					{
						RSBKey nearestKey = new RSBKey(keyComparator, treeKey, 
								(((LocationValues) recordTree.getObjectAtKey(treeKey)).values)); 
						iterator.moveToKey(nearestKey);
					}
				}
			}
		} finally
		{
			D
					.pop("com.daldalix.database.client.RecordSetBuffer.moveToNearestKeyIfCurrentInIterators");
		}
	}

	/**
	 * Reports a change to a buffered row and moves the row in the tree only when a changed column
	 * belongs to the sort order. In that case a new row is built on a cloned record, the previous
	 * and next entries are captured as upperKey and lowerkey, and recordTree.update relocates the
	 * row; the operation is a REVERSION keyed by the new position. Otherwise the tree is left
	 * alone and an UPDATE is keyed by rsbKey.
	 */
	private void update(RSBKey rsbKey, int[] columnIndexes, Object[] newValues,
			int[] selectedIndexes, Object[] newValuesForSelectedIndexes) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.update"))
		{
			D.push(this, new Object[]
			{
							"rsbKey", rsbKey, "columnIndexes",
							D.print(columnIndexes), "newValues",
							D.print(newValues)
					});
		}

		try
		{
			Object key = rsbKey.treeKey;
			Object newKey = null;
			Object oldValues = rsbKey.rowValues;
			DPRecord dpRecord = new DPRecord();
			dpRecord.setBuffer(this);
			dpRecord.setKey(rsbKey);
			dpRecord.setValues(oldValues);
			boolean isOrderColumn = false;
			// Stops at the first sort column, since one is enough to make the row move.
			for (int i = 0; (i < columnIndexes.length) && !isOrderColumn; ++i)
				isOrderColumn = isOrderColumn(columnIndexes[i]);

			D.outP("is order column", isOrderColumn);
			try
			{
				RSBKey oldKey = new RSBKey(keyComparator, rsbKey.treeKey,
						recordReader.getRowClone(oldValues));

				Record record = new Record(recordReader);
				record.setObject(oldValues);
				// selectedIndexes and newValuesForSelectedIndexes come from the same
				// getUserColumnIndexesAndValues result, or are both empty, so their lengths match.
				Object[] oldValuesOfSelectedIndexes = new Object[newValuesForSelectedIndexes.length];
				RSBKey lowerkey = null;
				RSBKey upperKey = null;
				UniqueParameterisedCondition upperRecordIdentity = null;
				UniqueParameterisedCondition lowerRcordIdentity = null;
				if (isOrderColumn)
				{
					Object treeKey = null;
					Record record1 = (Record) record.clone();
					for (int i = 0; i < newValues.length; i++)
					{
						String s = recordReader.getInternalColumnName(
								columnIndexes[i]);
						record1.update(columnIndexes[i], newValues[i]);
					}
					Object newValues1 = record1.getRowObject();
					// The neighbours are read before recordTree.update, so they describe where the
					// row stood before it moved.
					treeKey = recordTree.getTreePrevious(rsbKey.treeKey);
					if (treeKey != null)
					{
						upperKey = new RSBKey(keyComparator, treeKey, 
								(((LocationValues) recordTree.getObjectAtKey(treeKey)).values)); 
						upperRecordIdentity = recordReader.getRecordCondition(upperKey.rowValues);
						D.outP("upper Key ", upperKey);
						D.outP("upper record Identity", upperRecordIdentity);
					}
					treeKey = recordTree.getTreeNext(rsbKey.treeKey);
					if (treeKey != null)
					{
						lowerkey = new RSBKey(keyComparator, treeKey, 
								(((LocationValues) recordTree.getObjectAtKey(treeKey)).values)); 
						lowerRcordIdentity = recordReader.getRecordCondition(lowerkey.rowValues);
						D.outP("lower Key ", lowerkey);
						D.outP("lower record Identity", lowerRcordIdentity);
					}
					LocationValues oldLocationValue = new LocationValues(
							oldValues, keyComparator.getOrderValues(oldValues));
					LocationValues newLocationValue = new LocationValues(
							newValues1, keyComparator
									.getOrderValues(newValues1));
					D.outP("old values ", oldLocationValue);
					D.outP("new values ", newLocationValue);
					recordTree.update(oldLocationValue, newLocationValue);
					Object keyAtRBtree = recordTree
							.locateNearestKey(newLocationValue);
					newKey = new RSBKey(keyComparator, keyAtRBtree, newValues1);
				}

				// The old visible values come from oldValues, the row held in rsbKey, and are read
				// before the new values go into dpRecord.
				for (int i = 0; i < selectedIndexes.length; i++)
				{
					oldValuesOfSelectedIndexes[i] = recordReader.getObject(selectedIndexes[i], oldValues);
				}
				for (int i = 0; i < newValues.length; i++)
				{
					dpRecord.updateColumnValue(columnIndexes[i], newValues[i]);
				}
				// The identity sent is taken from dpRecord after the new values were applied to
				// it.
				DataOperation d = new DataOperation(this,

					isOrderColumn ? DataOperation.REVERSION :
									DataOperation.UPDATE,

					dpRecord.getIdentity(),

					(isOrderColumn? newKey : rsbKey),

					selectedIndexes,

					oldValuesOfSelectedIndexes,

					newValuesForSelectedIndexes
						);

				d.record = dpRecord;
				// Only a move carries the old key, its identity and both neighbours with their
				// identities; an UPDATE leaves these fields unset.
				if ( isOrderColumn )
				{
					d.oldKey = oldKey;
					d.oldIdentity = recordReader.getRecordCondition(oldKey.rowValues);
					d.lowerkey = lowerkey;
					d.lowerRcordIdentity = lowerRcordIdentity;
					d.upperKey = upperKey;
					d.upperRecordIdentity = upperRecordIdentity;
				}
				fireDataOperation(d);
			} catch (DException d)
			{
				throw new SQLException(d.getMessage());
			}

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.update");
		}
	}

	/**
	 * Builds the record from the key's own row values, because the row is no longer in the tree,
	 * and moves iterators before listeners are told. The second parameter holds the previous entry
	 * and the third the next, as delete passes them; each neighbour present also gets its record
	 * identity.
	 */
	private void fireDataOperationForDelete(RSBKey key, RSBKey upperKey,
			RSBKey lowerkey) throws SQLException, DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForDelete"))
		{
			D.push(this, new Object[]
			{
							"rsbKey", key, "upperKey", upperKey,
							"lowerKey", lowerkey
					});
		}

		try
		{
			DPRecord dpRecord = getRecordForKeyInCaseOfDelete(key);
			moveToNearestKeyIfCurrentInIterators(key);
			DataOperation d = new DataOperation(this, DataOperation.DELETE,
					dpRecord.getIdentity(), key, null, null, null);
			d.upperKey = upperKey;
			d.lowerkey = lowerkey;
			if ( upperKey != null )
			{
				d.upperRecordIdentity = recordReader
						.getRecordCondition(upperKey.rowValues);
				D.outP("upper Record Identity ", d.upperRecordIdentity);
			}
			if ( lowerkey != null )
			{
				d.lowerRcordIdentity = recordReader
						.getRecordCondition(lowerkey.rowValues);
				D.outP("lower Record Identity ", d.lowerRcordIdentity);
			}
			d.record = dpRecord;
			fireDataOperation(d);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForDelete");
		}
	}

	/**
	 * getRecordForKey checks that the key's tree entry exists, which holds here because insert has
	 * just placed it. An SQLException becomes a DRuntimeException.
	 */
	private void fireDataOperationForInsert(RSBKey rsbKey) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForInsert"))
		{
			D.push(this, new Object[]
			{
				"rsbKey", rsbKey
			});
		}
		try
		{
			DPRecord dpRecord = getRecordForKey(rsbKey);
			DataOperation d = new DataOperation(this, DataOperation.INSERT,
					dpRecord.getIdentity(), rsbKey, null, null, null);
			d.record = dpRecord;
			fireDataOperation(d);
		} catch (SQLException e)
		{
			throw new DRuntimeException("DSE1253", null);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForInsert");
		}
	}

	/**
	 * Adds parallel arrays to the REPLACE operation: the replaced keys and their record
	 * identities, index for index.
	 */
	private void fireDataOperationForReplace(ArrayList replaceKeys, RSBKey rsbKey)
			throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForReplace"))
		{
			D.push(this, new Object[]
			{
							"replaceKeys", replaceKeys, "rsbKey", rsbKey
					});
		}

		try
		{
			DPRecord dpRecord = getRecordForKey(rsbKey);
			DataOperation d = new DataOperation(this, DataOperation.REPLACE,
					dpRecord.getIdentity(), rsbKey, null, null, null);
			d.record = dpRecord;
			int size = replaceKeys.size();
			d.replaceKeys = new Object[size];
			d.replaceRecordIdentity = new Object[size];
			for (int i = 0; i < size; ++i)
			{
				RSBKey key = (RSBKey) replaceKeys.get(i);
				D.outP("replace key at i [" + i + "] ", key);

				d.replaceKeys[i] = key;
				d.replaceRecordIdentity[i] = recordReader
						.getRecordCondition(key.rowValues);
				D.outP("record Condition at i [" + i + "] ",
						d.replaceRecordIdentity[i]);
			}
			fireDataOperation(d);
		} catch (SQLException e)
		{
			throw new DRuntimeException("DSE1254", null);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.fireDataOperationForReplace");
		}
	}

	/**
	 * Builds a new DPRecord and loads it through loadRecordForKey, so it fails when the key's
	 * entry is not in the tree.
	 */
	private DPRecord getRecordForKey(RSBKey key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRecordForKey"))
		{
			D.push(this, new Object[]
			{
							"rsbKey", key
					});
		}

		try
		{
			DPRecord dpRecord = new DPRecord();
			loadRecordForKey(dpRecord, key);
			return dpRecord;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRecordForKey");
		}
	}

	/**
	 * Delegates to the retriever; any exception is printed and reported as 0 rows, so a result of
	 * 0 can also mean a failure.
	 */
	public int getRowCount()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRowCount"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return retriever.getRowCount();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		} 
		finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRowCount");
		}
		
	}

	/**
	 * Null column names and values are passed on, which gives the insert a null column index
	 * array.
	 */
	public Object insertInitiate() throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.insertInitiate"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return insertInitiate(null, null);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.insertInitiate");
		}

	}

	/**
	 * Inserts through retrieverOperation and returns the buffer key of the new row, found by a
	 * linear scan for the primary key that comes back. When that row is not in the buffer, the
	 * contents are printed with showData and a DException is thrown, so this succeeds only when
	 * the row is already buffered by the time the insert returns.
	 */
	public Object insertInitiate(String columnNames[], Object[] values)
			throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.insertInitiate"))
		{
			D.push(this, new Object[]
			{
							"columNames", D.print(columnNames),
							"columnValues", D.print(values)
					});
		}

		try
		{
			Object key = null;
			// Inserting needs a retriever that supports operations.
			if (retrieverOperation == null)
			{
				throw new DException("DSE22", new Object[]
				{
					"Insert initiate"
				});
			}
			int[] cOlumnIndexes = columnNames == null ? null
					: columnCharacteristics.getColumnIndexes(columnNames);
			D.outP("column Indexes ", D.print(cOlumnIndexes));
			Object rboject = retrieverOperation
					.insert(cOlumnIndexes, values);
			key = getKeyForPrimaryKey(rboject);

			D.outP("primary key after insert ", key);
			if (key == null)
			{
				showData();
				throw new DException("DSE744", new Object[]
				{
						rboject
				});
			}
			return key;

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.insertInitiate");
		}
	}

	/**
	 * Updates one column of a DPRecord through retrieverOperation and returns the buffer key for
	 * the returned primary key, or null when the operation returns none or no buffered row has it.
	 * A DException is printed and rethrown as a DRuntimeException.
	 */
	public Object updateInitiate(_Record record, String columnName, Object value)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.updateInitiate"))
		{
			D.push(this, new Object[]
			{
							"record", record, "columnName", columnName,
							"value", value
					});
		}

		try
		{
			try
			{
				DPRecord dpRecord = (DPRecord) record;
				int columnIndex = columnCharacteristics.getColumnIndex(columnName);
				D.outP("columnIndex ", columnIndex);
				Object primaryKey = retrieverOperation.update(recordReader
						.getPrimaryKey(dpRecord.getValues()),
						new int[]
						{
							columnIndex
						}, new Object[]
						{
							value
						}, dpRecord.getValues());
				if (primaryKey != null)
				{
					return getKeyForPrimaryKey(primaryKey);
				}

			} catch (DException d)
			{
				d.printStackTrace();
				throw new DRuntimeException(d.getDseCode(), d.getParameters());
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.updateInitiate");
		}

		return null;
	}

	/**
	 * Sends only the record's changed columns and values; with no changes nothing is written.
	 * After a successful write the record's changes are cleared and, when the returned primary key
	 * is buffered, the record is reloaded from that row; otherwise it keeps its previous values.
	 */
	public void updateRow(_Record r) throws DException, SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.updateRow"))
		{
			D.push(this, new Object[]
			{
				"record", r
			});
		}

		try
		{
			if (retrieverOperation == null)
			{
				throw new DException("DSE1040", null);
			}
			DPRecord dpRecord = (DPRecord) r;
			int[] columns = dpRecord.getChangedColumns();
			D.outP("columns ", columns);
			if (columns == null)
			{
				return;
			}
			Object objectValues[] = dpRecord.getChangedValues();
			D.outP("columns ", D.print(columns));
			D.outP("columns values  ", D
					.print(objectValues));

			Object primaryKey = retrieverOperation
					.update(recordReader.getPrimaryKey(dpRecord.getValues()),
							columns, objectValues, dpRecord.getValues());
			D.outP(" key returned by retriever ", primaryKey);
			if (primaryKey == null)
			{
				throw new DException("DSE1043", null);
			}
			Object key = getKeyForPrimaryKey(primaryKey);
			D.outP(" key correspoinding to returened primary key ", key);
			dpRecord.clearChanges();
			if (key != null)
			{
				loadRecordForKey(dpRecord, key);
			}

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.updateRow");
		}

	}

	/**
	 * Deletes by primary key through retrieverOperation and returns an RSBKey for the tree entry
	 * nearest the deleted row's location, or null when there is none. The tree itself is not
	 * changed here; rows leave it only through delete.
	 */
	public Object deleteInitiate(Object r) throws DException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.deleteInitiate"))
		{
			D.push(this, new Object[]
			{
				"deleteRecord", r
			});
		}

		try
		{
			Object values = ((DPRecord) r).getValues();
			D.outP("values to be deleted ", values);
			retrieverOperation.delete(recordReader.getPrimaryKey(values));

			LocationValues key = new LocationValues(values, keyComparator
					.getOrderValues(values));
			Object nextKey = recordTree.locateNearestKey(key);
			RSBKey rsbKey =  (nextKey == null) ? null : new RSBKey(keyComparator, nextKey, (( (LocationValues) recordTree.getObjectAtKey(nextKey)).values)); 
			D.outP(" next key after delete ", rsbKey);
			
			return rsbKey;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.deleteInitiate");
		}
	}

	/**
	 * Each iterator is recorded so that rows removed later can move it off its current key.
	 */
	public _RecordSetBufferIterator getIterator() throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getIterator"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			RecordSetBufferIterator iterator = new RecordSetBufferIterator();
			iterator.setRecordSetBuffer(this);
			iterators.add(iterator);
			D.outP(" returning iterator ", iterator);
			return iterator;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getIterator");
		}
	}

	public com.daldalix.rbtreesizesequence.RBTreeSimple getRecordList()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRecordList"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			return recordTree;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRecordList");
		}
	}

	/**
	 * Returns an empty DPRecord bound to this buffer, to be filled by loadRecordForKey or
	 * loadRecordForIdentity.
	 */
	public _Record getRecord()
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRecord"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			DPRecord record = new DPRecord();
			record.setBuffer(this);
			return record;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRecord");
		}
	}

	/**
	 * Checks the column against the order's column indexes; an order without columns sorts on
	 * nothing, so the answer is false. A DException becomes a DRuntimeException.
	 */
	private boolean isOrderColumn(int columnIndex)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.isOrderColumn"))
		{
			D.push(this, new Object[]
			{
							"columnName", D.o(columnIndex)
					});
		}

		try
		{
			int[] orderColumns = order.getColumnIndexes();
			D.outP("order columns ", D.print(orderColumns));
			if (orderColumns == null)
			{
				return false;
			}
			return P.indexOf(orderColumns, columnIndex) != -1;
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.isOrderColumn");
		}
	}

	public void setFetchSize(int fetchSize)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.setFetchSize"))
		{
			D.push(this, new Object[]
			{
							"fetchSize", D.o(fetchSize)
					});
		}

		try
		{
			this.fetchSize = fetchSize;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.setFetchSize");
		}
	}

	/**
	 * Prints every buffered row with its primary key and record condition for diagnostics; any
	 * exception is printed, not thrown.
	 */
	public void showData()
	{
		System.out.println(" ********** showing records in recordSetbuffer *******");
		try
		{
			Object treeKey = recordTree.getTreeTopKey();
			Record record = new Record(recordReader);
			while (treeKey != null)
			{
				record.setObject(((LocationValues) recordTree
						.getObjectAtKey(treeKey)).values);
				System.out.println(Arrays.asList(record.getObject())
						+ " " + record.getPrimaryKey() + " "
						+ record.getRecordCondition());
				treeKey = recordTree.getTreeNext(treeKey);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		System.out.println(" *********************  SHOW OVER  *******************");
	}

	/**
	 * The identity of a key is the record condition of its row values; a null key is rejected.
	 */
	public Object getIdentityForKey(Object key)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getIdentityForKey"))
		{
			D.push(this, new Object[]
			{
							"key", key
					});
		}

		try
		{
			if (key == null)
			{
				throw new DRuntimeException("DSE550", null);
			}
			try
			{
				return recordReader.getRecordCondition(((RSBKey) key).rowValues);
			} catch (DException d)
			{
				throw new DRuntimeException(d.getDseCode(), d.getParameters());
			}
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getIdentityForKey");
		}
	}

	/**
	 * Accepts only a UniqueParameterisedCondition and finds the matching row by a linear scan
	 * comparing record conditions with equals; no match throws a DRuntimeException instead of
	 * returning null.
	 */
	public Object getKeyForIdentity(Object recordIdentity)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getKeyForIdentity"))
		{
			D.push(this, new Object[]
			{
							"recordIdentity", recordIdentity
					});
		}

		try
		{
			if (recordIdentity == null
					|| !(recordIdentity instanceof UniqueParameterisedCondition))
			{
				throw new DRuntimeException("DSE991",
						new Object[]
						{
							recordIdentity
						});
			}
			Object treeKey = getBTreeKeyAtRecordIdentity(recordIdentity);
			if (treeKey == null)
			{
				throw new DRuntimeException("DSE999",
						new Object[]
						{
							recordIdentity
						});
			}
			return new RSBKey(keyComparator, treeKey,
					((LocationValues) recordTree.getObjectAtKey(treeKey)).values);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getKeyForIdentity");
		}
	}

	/**
	 * Returns null, not an exception, when no buffered row has the primary key.
	 */
	private Object getKeyForPrimaryKey(Object primaryKey)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getKeyAtPrimaryKey"))
		{
			D.push(this, new Object[]
			{
							"primaryKey", primaryKey
					});
		}

		try
		{
			Object treeKey = getBTreeKeyAtPrimaryKey(primaryKey);
			if (treeKey != null)
			{
				return new RSBKey(keyComparator,treeKey,
						((LocationValues) recordTree
								.getObjectAtKey(treeKey)).values);
			}
			return null;

		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getKeyAtPrimaryKey");
		}
	}

	/**
	 * Walks the whole tree computing each row's record condition; the first equal one in tree
	 * order wins, and null means the row is not buffered.
	 */
	private Object getBTreeKeyAtRecordIdentity(Object recordId)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getBTreeKeyAtRecordIdentity"))
		{
			D.push(this, new Object[]
			{
							"recordId", recordId
					});
		}

		try
		{
			Object treeKey = recordTree.getTreeTopKey();
			while (treeKey != null)
			{
				Object values = ((LocationValues) recordTree
						.getObjectAtKey(treeKey)).values;
				Object recordIdentity2;
				try
				{
					recordIdentity2 = recordReader
							.getRecordCondition(values);
				} catch (DException d)
				{
					d.printStackTrace();
					throw new DRuntimeException(d.getDseCode(), d.getParameters());
				}
				if (recordId.equals(recordIdentity2))
				{
					D.outP("returning key ", treeKey);
					return treeKey;
				}
				treeKey = recordTree.getTreeNext(treeKey);
			}
			D.out("key not found ");
			return null;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getBTreeKeyAtRecordIdentity");
		}
	}

	/**
	 * The same linear walk as getBTreeKeyAtRecordIdentity, but comparing primary keys with equals,
	 * so primaryKey must not be null.
	 */
	private Object getBTreeKeyAtPrimaryKey(Object primaryKey)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getBTreeKeyAtPrimaryKey"))
		{
			D.push(this, new Object[]
			{
							"primaryKey", primaryKey
					});
		}

		try
		{
			Object treeKey = recordTree.getTreeTopKey();
			
			while (treeKey != null)
			{
				Object values = ((LocationValues) recordTree
						.getObjectAtKey(treeKey)).values;
				Object primaryKey2;
				try
				{					
					primaryKey2 = recordReader
							.getPrimaryKey(values);

					if ( D.isEnb("com.daldalix.database.client.RecordSetBuffer.getBTreeKeyAtPrimaryKey.KeyValuesPrimaryKey") )
					{
						D.outP("RBtree key ", treeKey);
						D.outP(" values ", D.print(recordReader
								.getObject(values)));
						D.outP(
								"comparing with primary key ",
								primaryKey2);

					}
				} catch (DException d)
				{
					d.printStackTrace();
					throw new DRuntimeException(d.getDseCode(), d.getParameters());
				}

				if (primaryKey.equals(primaryKey2))
				{
					D.out(" found hence returning ");
					return treeKey;
				}
				treeKey = recordTree.getTreeNext(treeKey);
			}
			D
					.out(" Key not found in RBtree Corresponding to the primary key passed ");
			return null;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getBTreeKeyAtPrimaryKey");
		}
	}

	/**
	 * Resolves a query to a row through the retriever and returns its buffer key, inserting the
	 * row into the tree when its order values are not buffered yet. That insertion fires no
	 * DataOperation. Returns null when the retriever finds no key; a DException becomes an
	 * SQLException.
	 */
	public Object seek(String query) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.seek"))
		{
			D.push(this, new Object[]
			{
							"clause", query
					});
		}

		try
		{
			Object retrieverKey = retriever.getKey(query, null);
			D.outP("retriver key: ", retrieverKey);
			if (retrieverKey != null)
			{
				// The row and its order values form the location used both for the search and,
				// when needed, for the insert.
				Object value = retriever.getObjectAtKey(retrieverKey);
				Object key = keyComparator.getOrderValues(value);
				LocationValues locationvalue = new LocationValues(value, key);
				D.outP("values and order", locationvalue);
				Object rbtreeKey = recordTree.locateNearestKey(locationvalue);
				D.outP("nearest key of RBtree for the searched values ", rbtreeKey);
				Object keysvalues = null;
				if (rbtreeKey != null)
				{
					keysvalues = ((LocationValues) recordTree
							.getObjectAtKey(rbtreeKey)).orderValues;
				}
				// Presence is judged only by order values, so a different row with equal order
				// values counts as present, and the returned RSBKey pairs that entry's tree key
				// with the row that was sought.
				if (rbtreeKey == null || order.getComparator().compare(key, keysvalues) != 0)
				{
					D.out("inserting searched values in rbtree because they were not present ");
					recordTree.insert(locationvalue);
					rbtreeKey = recordTree.locateNearestKey(locationvalue);

				}
				return new RSBKey(keyComparator, rbtreeKey, value);
			}
			return null;
		} catch (DException d)
		{
			throw new SQLException(d.getMessage());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.seek");
		}
	}

	/**
	 * Fills the record from the tree entry whose record condition equals recordIdentity and clears
	 * its change marks. A wrong identity type or an unbuffered row ends in an SQLException; a
	 * DException raised inside prints the buffer first.
	 */
	public void loadRecordForIdentity(_Record r, Object recordIdentity)
			throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.loadRecordForIdentity"))
		{
			D.push(this, new Object[]
			{
							"record", r, "recordIdentity", recordIdentity
					});
		}

		try
		{
			if (recordIdentity == null || !(recordIdentity instanceof UniqueParameterisedCondition))
			{
				throw new DException("DSE992",
						new Object[]
						{
							recordIdentity
						}).getSqlException(null);
			}
			DPRecord dpRecord = (DPRecord) r;
			dpRecord.setBuffer(this);
			Object treeKey = getBTreeKeyAtRecordIdentity(recordIdentity);
			if (treeKey == null)
			{
				throw new DException(
						"DSE999",
						new Object[]
						{
							Arrays
									.asList(((UniqueParameterisedCondition) recordIdentity)
											.getRunTimeVariables().getParameters())
						}).getSqlException(null);
			}
			LocationValues values = (LocationValues) recordTree
					.getObjectAtKey(treeKey);
			D.outP("values at passed isdentity ", values);
			dpRecord.setValues(values.values);
			dpRecord.setKey( new RSBKey( keyComparator, treeKey, values.values) );
			dpRecord.clearChanges();
		} catch (DException d)
		{
			showData();
			throw new SQLException(d.getMessage());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.loadRecordForIdentity");
		}
	}

	/**
	 * Checks that the key's tree entry still exists, but fills the record from the values carried
	 * by the key rather than from that entry, then clears the change marks.
	 */
	public void loadRecordForKey(_Record r, Object key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.loadRecordForKey"))
		{
			D.push(this, new Object[]
			{
							"record", r, "key", key
					});
		}

		try
		{
			if (key == null)
			{
				throw new SQLException(new DException("DSE550", null)
						.getMessage());
			}
			LocationValues locationValue = (LocationValues) recordTree
					.getObjectAtKey(((RSBKey) key).treeKey);
			if (locationValue == null)
			{
				throw new SQLException(new DException("DSE552",
						new Object[]
						{
							key
						}).getMessage());
			}
			D.outP("values and order at passed key ", locationValue);
			DPRecord dpRecord = (DPRecord) r;
			dpRecord.setBuffer(this);
			dpRecord.setValues(((RSBKey) key).rowValues);
			dpRecord.setKey((RSBKey) key );
			dpRecord.clearChanges();
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.loadRecordForKey");
		}
	}

	/**
	 * Unlike loadRecordForKey it skips the tree check, because the deleted row's entry is already
	 * gone.
	 */
	private DPRecord getRecordForKeyInCaseOfDelete(Object key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getRecordForKeyInCaseOfDelete"))
		{
			D.push(this, new Object[]
			{
							"key", key
					});
		}

		try
		{
			if (key == null)
			{
				throw new SQLException(new DException("DSE550", null)
						.getMessage());
			}
			DPRecord dpRecord = new DPRecord();
			dpRecord.setBuffer(this);
			dpRecord.setValues(((RSBKey) key).rowValues);
			dpRecord.setKey((RSBKey) key);
			D.outP(" record ", dpRecord);
			return dpRecord;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getRecordForKeyInCaseOfDelete");
		}
	}

	/**
	 * Wraps the tree's top key with the row stored there; an empty tree gives null.
	 */
	public Object getTopKey() throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getTopKey"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			Object rbtreeKey = recordTree.getTopKey();
			D.outP("top key returned by rbTree ", rbtreeKey);
			if (rbtreeKey == null)
			{
				return null;
			}
			return new RSBKey(keyComparator ,rbtreeKey, ((LocationValues) recordTree.getObjectAtKey(rbtreeKey)).values);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getTopKey");
		}
	}

	/**
	 * Steps to the following tree entry from the key's tree key; null at the end, and an
	 * SQLException for a null key.
	 */
	public Object getNextKey(Object key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getNextKey"))
		{
			D.push(this, new Object[]
			{
							"key", key
					});
		}

		try
		{
			D.outP(" key  in next ===  ", key);
			if (key == null)
			{
				throw new DException("DSE550", null).getSqlException(null);
			}
			D.outP("rbtreeKey ===  ", ((RSBKey) key).treeKey);
			Object nextrbTreeKey = recordTree.getNext(((RSBKey) key).treeKey);
			D.outP(" nextKey  rbtreeKey ",nextrbTreeKey);
			return nextrbTreeKey == null ? null : 
				new RSBKey(keyComparator,nextrbTreeKey, ((LocationValues) recordTree
					.getObjectAtKey(nextrbTreeKey)).values);
			
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getNextKey");
		}
	}

	/**
	 * Same as getNextKey in the other direction; null before the first entry.
	 */
	public Object getPreviousKey(Object key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getPreviousKey"))
		{
			D.push(this, new Object[]
			{
							"key", key
					});
		}

		try
		{
			D.outP(" key   ", key);
			if (key == null)
			{
				throw new DException("DSE550", null).getSqlException(null);
			}
			D.outP("rbtreeKey ===  ", ((RSBKey) key).treeKey);
			Object previousrbTreeKey = recordTree
					.getPrevious(((RSBKey) key).treeKey);
			D.outP(" previous rbtree key  ", previousrbTreeKey);
			return previousrbTreeKey == null ? null : 
				new RSBKey(keyComparator,previousrbTreeKey, ((LocationValues) recordTree
					.getObjectAtKey(previousrbTreeKey)).values);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getPreviousKey");
		}
	}

	public Object getBottomKey() throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getBottomKey"))
		{
			D.push(this, new Object[]
			{
				null, null
			});
		}

		try
		{
			Object bottomKey = recordTree.getBottomKey();
			D.outP(" previous key ", bottomKey);
			return bottomKey == null ? null : 
				new RSBKey(keyComparator,bottomKey, ((LocationValues) recordTree
					.getObjectAtKey(bottomKey)).values);
			
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getBottomKey");
		}
	}

	/**
	 * Rebuilds the location from the key's row, since the search goes by order values, and returns
	 * the RSBKey of the nearest stored entry or null.
	 */
	public Object locateNearestKey(Object key) throws SQLException
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.locateNearestKey"))
		{
			D.push(this, new Object[]
			{
							"key", key
					});
		}

		try
		{
			D.outP(" key ", key);
			if (key == null)
			{
				throw new DException("DSE550", null).getSqlException(null);
			}
			RSBKey rsbKey = (RSBKey) key;
			LocationValues keysValue;
			try
			{
				keysValue = new LocationValues(rsbKey.rowValues, keyComparator
						.getOrderValues(rsbKey.rowValues));
			} catch (DException d)
			{
				throw new SQLException(d.getMessage());
			}
			Object nearestRBTreeKey = recordTree.locateNearestKey(keysValue);
			D.outP(" nearest rbtree key ", nearestRBTreeKey);
			return nearestRBTreeKey == null ? null : 
				new RSBKey(keyComparator,nearestRBTreeKey, ((LocationValues) recordTree
					.getObjectAtKey(nearestRBTreeKey)).values);
			
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.locateNearestKey");
		}

	}

	/**
	 * Fetches rows between two locations, links them into the tree and returns the value
	 * appendData encodes. locationId1 is the row to fetch from and locationId2 the block row that
	 * bounds the fetch; either may be null. With everything fetched, or with the end in the
	 * required direction already fetched, the two locations are only linked through
	 * getTracedDistance. A null start fetches from the first or last row, a start with a resume
	 * key continues with fetchRows from that key, and otherwise fetchRows starts from the start
	 * row's identity. Failures become DRuntimeException.
	 */
	public long traceDistance(Object locationId1, Object locationId2, int max)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.traceDistance"))
		{
			D.push(this, new Object[]
			{
							"locationId1", locationId1, "locationId2",
							locationId2, "max", D.o(max)
					});
		}
		try
		{
			D.outP(" locationId1 ", locationId1);
			D.outP(" locationId2 ", locationId2);
			D.outP("max", max);
			if (fetchedTop && fetchedBottom && fetchedAll)
			{
				return getTracedDistance(locationId1, locationId2, max);
			}
			UniqueParameterisedCondition currentRecordId = locationId1 == 
				null ? null :
				recordReader.getRecordCondition(((LocationValues) locationId1).values);
			UniqueParameterisedCondition blockRecordId = locationId2 == 
				null ? null : 
					recordReader.getRecordCondition(((LocationValues) locationId2).values);
			Object startingKey = currentRecordId == null ? null
					: lastFetchKeys.get(currentRecordId);
			Object endKey = blockRecordId == null ? null
					: lastFetchKeys.get(blockRecordId);
			// A max of 0 counts as a backward fetch.
			boolean directionForFetch = max > 0;
			// The batch size never drops below fetchSize. With fetchSize 50, a max of 10 or -10
			// asks for 50 rows and a max of 120 asks for 120. A max of -120 asks for 120 rows,
			// because the magnitude of max is used once it reaches fetchSize.
			int requiredFetchedSize = (Math.abs(max) < fetchSize) ? fetchSize
					: Math.abs(max);
			D.outP(" current recordId", currentRecordId);
			D.outP(" Block recordId", blockRecordId);
			D.outP("starting key", startingKey);
			D.outP("end key", endKey);
			D.outP("direction for fetch ", directionForFetch);
			D.outP("requiredFetchedSize", requiredFetchedSize);

			FetchResults fetchResults = null;
			if (currentRecordId == null && directionForFetch)
			{
				if (fetchedTop)
				{ 
					return getTracedDistance(locationId1, locationId2, max);

				}
				// Example: with no start row, max 30 and the top not yet fetched, 50 rows are
				// asked for; if 20 come back and there is no block row, all three fetched flags
				// are set.
				fetchResults = (FetchResults) retriever.fetchFromFirst(
						blockRecordId, requiredFetchedSize);
				int numberOfRecordsFetched = (fetchResults == null) ? 0
						: fetchResults.result.length;
				changeFetchedStatusWhenFetchedFromTop(blockRecordId,
						numberOfRecordsFetched, requiredFetchedSize);
			} else if (currentRecordId == null && !directionForFetch)
			{
				if (fetchedBottom)
				{
					return getTracedDistance(locationId1, locationId2, max);

				}
				// Mirror of the top case: fetchFromLast reads backward from the end, and the
				// bottom flag and, for a short unbounded batch, the others are set.
				fetchResults = (FetchResults) retriever.fetchFromLast(
						blockRecordId, requiredFetchedSize);
				int numberOfRecordsFetched = (fetchResults == null) ? 0
						: fetchResults.result.length;
				changeFetchedStatusWhenFetchedFromBottom(blockRecordId,
						numberOfRecordsFetched, requiredFetchedSize);
			} else if (blockRecordId == null && directionForFetch
					&& fetchedBottom)
			{ 
				return getTracedDistance(locationId1, locationId2, max);
			}

			else if (blockRecordId == null && !directionForFetch && fetchedTop)
			{
				return getTracedDistance(locationId1, locationId2, max);

			}

			else if (startingKey != null
					&& (blockRecordId == null && endKey == null
							|| blockRecordId != null && endKey != null))
			{
				D.out("calling retriever fetch Rows");
				fetchResults = (FetchResults) retriever.fetchRows(startingKey,
						blockRecordId, requiredFetchedSize, directionForFetch);
				int numberOfRecordsFetched = (fetchResults == null) ? 0
						: fetchResults.result.length;
				updateFetchedStatusAfterFetch(numberOfRecordsFetched,
						requiredFetchedSize, directionForFetch, blockRecordId);
			}

			else
			{
				D.out("calling else part retriever fetch Rows");
				D.outP("retriever", retriever);
				fetchResults = (FetchResults) retriever.fetchRows(
						currentRecordId, blockRecordId, requiredFetchedSize,
						directionForFetch);
				int numberOfRecordsFetched = (fetchResults == null) ? 0
						: fetchResults.result.length;
				updateFetchedStatusAfterFetch(numberOfRecordsFetched,
						requiredFetchedSize, directionForFetch, blockRecordId);
			}
			D.outP(" FetchResults", fetchResults);
			// Links the fetched rows after locationId1 and encodes their count.
			return appendData(fetchResults, locationId1, locationId2,
					directionForFetch, requiredFetchedSize);
		} catch (RetrievalException r)
		{
			r.printStackTrace();
			throw new DRuntimeException(r.getDseCode(), r.getParameters());
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.traceDistance");
		}
	}

	/**
	 * Links the two locations at distance 1, or -1 when max is not positive, unless either is null
	 * or keyComparator finds them equal; then no link is added and the distance is 0. The distance
	 * is encoded with a second argument of 0.
	 */
	private long getTracedDistance(Object locationId1, Object locationId2,
			int max)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.getTracedDistance"))
		{
			D.push(this, new Object[]
			{
							"locationId1", locationId1, "locationId2",
							locationId2, "max", D.o(max)
					});
		}

		try
		{
			int distanceAdded = 0;
			if (locationId1 != null && locationId2 != null)
			{
				distanceAdded = max > 0 ? 1 : -1;
			}
			D.outP("distance ", distanceAdded);
			if (distanceAdded != 0
					&& keyComparator.compare(locationId1, locationId2) != 0)
			{
				recordTree.add(locationId1, distanceAdded, locationId2);
			} else
			{
				distanceAdded = 0;
			}
			long actualDistance = RBTreeSizeSequenceUtility.getLong(
					distanceAdded, 0);
			D.outP("actual distance ", actualDistance);
			return actualDistance;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.getTracedDistance");
		}
	}

	/**
	 * Marks the top as fetched; a short batch with no block row means the fetch also ran to the
	 * bottom, so the whole result is buffered. With a requested size of 50, 30 rows and no block
	 * row set all three flags, while 50 rows set only fetchedTop.
	 */
	private void changeFetchedStatusWhenFetchedFromTop(
			UniqueParameterisedCondition blockRecordId, int fetchedSize,
			int requiredFetchedSize)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.changeFetchedStatusWhenFetchedFromTop"))
		{
			D.push(this, new Object[]
			{
							"blockRecordId", blockRecordId, "fetchedSize",
							D.o(fetchedSize), "requiredFetchedSize",
							D.o(requiredFetchedSize)
					});
		}

		try
		{

			this.fetchedTop = true;
			if (blockRecordId == null && fetchedSize < requiredFetchedSize)
			{
				this.fetchedBottom = true;
				fetchedAll = true;
			}
			D.outP(" fetchedTop ", this.fetchedTop);
			D.outP(" fetchedBottom ", this.fetchedBottom);
			D.outP(" fetched all ", this.fetchedAll);
		} finally
		{
			D
					.pop("com.daldalix.database.client.RecordSetBuffer.changeFetchedStatusWhenFetchedFromTop");
		}
	}

	/**
	 * Mirror of changeFetchedStatusWhenFetchedFromTop: the bottom is marked, and a short unbounded
	 * batch also marks the top and the whole result as fetched.
	 */
	private void changeFetchedStatusWhenFetchedFromBottom(
			UniqueParameterisedCondition blockRecordId, int fetchedSize,
			int requiredFetchedSize)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.changeFetchedStatusWhenFetchedFromBottom"))
		{
			D.push(
					this,
					new Object[]
					{
							"blockRecordId", blockRecordId, "fetchedSize",
							D.o(fetchedSize), "requiredFetchedSize",
							D.o(requiredFetchedSize)
					});
		}

		try
		{
			this.fetchedBottom = true;
			if (blockRecordId == null && fetchedSize < requiredFetchedSize)
			{
				fetchedTop = true;
				fetchedAll = true;
			}

			D.outP(" fetchedTop ", this.fetchedTop);
			D.outP(" fetchedBottom ", this.fetchedBottom);
			D.outP(" fetched all ", this.fetchedAll);
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.changeFetchedStatusWhenFetchedFromBottom");
		}

	}

	/**
	 * After a fetch from a middle row, a short batch without a block row means the end in the
	 * fetch direction was reached; fetchedAll stays as it was.
	 */
	private void updateFetchedStatusAfterFetch(int numberOfRecordsFetched,
			int requiredFetchedSize, boolean directionForFetch,
			UniqueParameterisedCondition blockRecordId)
	{

		if (numberOfRecordsFetched < requiredFetchedSize
				&& blockRecordId == null)
		{
			if (directionForFetch)
			{
				fetchedBottom = true;
			} else
			{
				fetchedTop = true;
			}
		}
	}

	/**
	 * Links the fetched rows into the tree in fetch order: the current location to the first row
	 * and each row to the next, all at distance 1 forward or -1 backward. A short batch is then
	 * linked on to the block location when there is one; a full batch records its lastKey in
	 * lastFetchKeys under the last row's identity. With no rows, two given locations are linked to
	 * each other and the count becomes ±1.
	 */
	private long appendData(FetchResults fetchResults, Object currentLocationId,
			Object blockLocationId, boolean directionforFetch,
			int requiredFetchSize)
	{
		if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.appendData"))
		{
			D.push(this, new Object[]
			{
							"fetchResults", fetchResults, "currentlocationId",
							currentLocationId, "blockLocationId",
							blockLocationId, "directionForFetch",
							D.o(directionforFetch), "requiredFetchSize",
							D.o(requiredFetchSize)
					});
		}

		try
		{
			int numberOfRecordsFetched = (fetchResults == null) ? 0
					: fetchResults.result.length;
			D.outP("number of records fetched ", numberOfRecordsFetched);
			int distanceBetweenPreviousAndNext = directionforFetch ? 1 : -1;
			if (numberOfRecordsFetched != 0)
			{
				LocationValues previousLocationId = new LocationValues(
						fetchResults.result[0], keyComparator
								.getOrderValues(fetchResults.result[0]));
				recordTree.add(currentLocationId,
						distanceBetweenPreviousAndNext, previousLocationId);
				LocationValues nextLocationId = null;
				for (int i = 1; i < numberOfRecordsFetched; ++i)
				{
					D.outP("previous record ",
							fetchResults.result[i - 1]);
					D.outP("next record ",
							fetchResults.result[i]);

					nextLocationId = new LocationValues(fetchResults.result[i],
							keyComparator.getOrderValues(fetchResults.result[i]));
					D.outP("atDistance "
									+ distanceBetweenPreviousAndNext,
									" previousLocationID = ", previousLocationId);
					D.outP(" nextLocationId = ", nextLocationId);
					recordTree.add(previousLocationId,
							distanceBetweenPreviousAndNext, nextLocationId);
					previousLocationId = nextLocationId;
				}
				if (numberOfRecordsFetched < requiredFetchSize)
				{
					if (blockLocationId != null)
					{
						D.outP("atDistance "
										+ distanceBetweenPreviousAndNext,
										" previousLocationID = ", previousLocationId);
						D
								.outP(
										" nextLocationId = ",
										nextLocationId);
						recordTree.add(previousLocationId,
								distanceBetweenPreviousAndNext, blockLocationId);
					}
				} else
				{
					lastFetchKeys
							.put(recordReader
									.getRecordCondition(fetchResults.result[numberOfRecordsFetched - 1]),
									fetchResults.lastKey);
				}
			} else if (currentLocationId != null && blockLocationId != null)
			{
				D.outP("atDistance "
								+ distanceBetweenPreviousAndNext,
								" currentlocationId = ", currentLocationId);
				D.outP(" blockLocationId = ", blockLocationId);
				numberOfRecordsFetched = distanceBetweenPreviousAndNext;
				recordTree.add(currentLocationId,
						distanceBetweenPreviousAndNext, blockLocationId);

			}
			// The flag is 1 only for a forward fetch whose requested size exceeded fetchSize; with
			// fetchSize 50, a forward max of 120 encodes its count with 1, while a max of 30 uses
			// 0.
			long actualFetched = RBTreeSizeSequenceUtility.getLong(
					numberOfRecordsFetched,
					(directionforFetch && requiredFetchSize > fetchSize) ? 1 : 0);

			return actualFetched;
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		} catch (IllegalArgumentException e)
		{
			System.out.println(" query ==== " + query);
			System.out.println(" parameters " + (parameters == null ? null
							: Arrays.asList(parameters)));
			P.showTableRetriever(retriever);
			showRecords(fetchResults.result);
			throw e;
		} finally
		{
			D.pop("com.daldalix.database.client.RecordSetBuffer.appendData");
		}
	}
	/**
	 * Turns all buffered rows into statement parameters through a new iterator that is not added
	 * to iterators. A single-column result gives a flat array of that column's values, a wider one
	 * an array of rows. An empty buffer gives null.
	 */
	public Object convertIntoParameter() throws SQLException,DException
	{
	    RecordSetBufferIterator iterator = new RecordSetBufferIterator();
	    iterator.setRecordSetBuffer(this);
	    if (iterator.top() == false) return null;
	    int len = this.columnCharacteristics.getColumnCount();
	    ArrayList paramList = new ArrayList();
	    if (len == 1)
	    {
	        do
	        {
	            Object arr[] = recordReader.getObject(((RSBKey)iterator.getKey()).rowValues);
	            paramList.add(arr[0]);
	        } while (iterator.next());
	        
	        return paramList.toArray();
	    }
	    else
	    {
	        do
	        {
	            Object arr[] = recordReader.getObject(((RSBKey)iterator.getKey()).rowValues);
	            paramList.add(arr);
	        } while (iterator.next());
        
	        // The typed array argument makes toArray return Object[][], so the cast holds; each
	        // element is one row array.
	        Object values2D[][] = (Object[][])paramList.toArray(new Object[paramList.size()][len]);
	        return values2D;
	    }
	}



	/**
	 * Prints each raw row's internal fields by position together with its user values, for
	 * diagnostics; a DException becomes a DRuntimeException.
	 */
	private void showRecords(Object values[])
	{
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				System.out.println(" rowID = "+ recordReader.getInternalObject("rowId",values[i])
						+ " transactionId "+recordReader.getInternalObject(1,values[i])
						+" invalid transactionId = "+recordReader.getInternalObject(2,values[i])+" sessionId = "+recordReader.getInternalObject(3,values[i])+
						"invaidSessionId "+recordReader.getInternalObject(4,values[i])+
						" values == " + Arrays.asList(recordReader.getObject(values[i])));
			}
		} catch (DException d)
		{
			throw new DRuntimeException(d.getDseCode(), d.getParameters());
		}
	}

	/**
	 * Tree entry pairing a raw row with the order values that keyComparator sorts by; toString
	 * prints the row's user values and the order values.
	 */
	class LocationValues
	{
		public Object values;
		public Object orderValues;

		LocationValues(Object values, Object orderValues)
		{
			this.values = values;
			this.orderValues = orderValues;
		}

		public String toString()
		{
			try
			{
				StringBuffer s = new StringBuffer();
				s.append("<<<").append(
						Arrays
								.asList(recordReader
										.getObject(values)));
				s.append(" -- ").append(
						orderValues instanceof Object[] ? 
								Arrays.asList((Object[]) orderValues) :
								orderValues);
				s.append(">>");
				return s.toString();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return "";
		}
	}

	/**
	 * Builds a LocationValues bound to this buffer from a row and its order values.
	 */
	LocationValues createLocation(Object values, Object orderValues)
	{
		return new LocationValues(values, orderValues);
	}
	
	

	/**
	 * Identifies the buffer in diagnostics by its query, its parameters and its identity hash
	 * code.
	 */
	public String toString(){
	    return "RecordSetBuffer:: query -> " + query + " query parameters ->  " +
	    (parameters==null ? null : Arrays.asList( parameters).toString()) + " hashcode ->" + hashCode();
	    
	}

	/**
	 * Two locations may be joined only when keyComparator finds them equal.
	 */
	public boolean canJoin(Object locationId1, Object locationId2) {
        if (D.pushCheck("com.daldalix.database.client.RecordSetBuffer.canJoin")) {
            D.push(this, new Object[] {
			"locationId1" , locationId1, "locationId2" , locationId2
		});
        }
        try{
            boolean canjoin = ( keyComparator.compare(locationId1,locationId2) == 0 );
            D.outP(" can Join ", canjoin);
            return canjoin;
        }
        finally{
            D.pop("com.daldalix.database.client.RecordSetBuffer.canJoin");
        }
    }
    
    public int getDistance(Object arg0, Object arg1) {
        return Integer.MIN_VALUE;
    }
    
    /**
     * Replaces the listener list before deregistering, so no listener is notified afterwards, and
     * deregisters only when at least one listener had been added; a DException is printed.
     */
    public void finalize(){
        int size = dataOperationListeners.size();
        dataOperationListeners = new ArrayList();
        try{
            if (size>=1){
                if (clientUserSession != null) {
                    clientUserSession.getListenerManager().removeRetrievelListener(retriever);
                } else {
                    listenerManager.removeRetrievelListener(retriever);
                }
            }
        }
        catch(DException be){
        	be.printStackTrace();
        }
    }
}
