/*
 * Builds an in-memory graph of privilege descriptors to find which privileges lose every grant
 * path once a given set of privileges is marked identified. buildGraph seeds a worklist with the
 * given descriptors and asks GrantDependencies for each one's ancestors, dependents and depth. It
 * stores a PrivilegeNode per descriptor in the shared nodes map and queues each neighbour not yet
 * in the map until the worklist runs out. It then marks the seeds identified, evaluates grantable
 * paths, flags nodes without ancestors as independent and marks as abandoned the nodes whose every
 * ancestor path is lost. The query and print methods read that same map, so their answers reflect
 * the last buildGraph run.
 */
package com.daldalix.database.sql.privilegegraph;

import com.daldalix.database.datadictionarysystem.ParsedQueryGetter;
import com.daldalix.database.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.database.descriptors.PrivilegeDescriptor;
import com.daldalix.database.descriptors.RoutinePrivilegeDescriptor;
import com.daldalix.database.descriptors.SqlSchemaConstants;
import com.daldalix.database.descriptors.TablePrivilegesDescriptor;
import com.daldalix.database.descriptors.UsagePrivilegesDescriptor;
import com.daldalix.database.descriptors.ViewDescriptor;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._ServerSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PrivilegeGraph
{
 /**
  * Maps each PrivilegeDescriptor to its PrivilegeNode; addDescriptor may store a null node, and
  * such a key still counts as present for every add method.
  */
 HashMap nodes = new HashMap() ;
 /**
  * Worklist that buildGraph appends to and walks by index.
  */
 private ArrayList pending=new ArrayList();

 public PrivilegeGraph()
 {
 }
 /**
  * Registers a descriptor with a null node as placeholder; a descriptor already present, even with
  * a null node, is left unchanged and only the console warning is printed.
  */
 public void addDescriptor(PrivilegeDescriptor desc )
 {
  if(isNotInGraph(desc))
   nodes.put(desc,null) ;
  else
   warnDuplicate() ;
 }
 /**
  * Keeps the first mapping when the descriptor is already a key and only warns; buildGraph relies
  * on this when a descriptor was queued twice.
  */
 public void addNode(PrivilegeDescriptor desc, PrivilegeNode node )
  {
   if(isNotInGraph(desc)) nodes.put(desc,node) ;
   else
    warnDuplicate() ;
  }
 /**
  * Same insert as addNode but silent on duplicates; a key holding null is not replaced.
  */
 public void putIfAbsent(PrivilegeDescriptor desc, PrivilegeNode node )
 {
    if(!nodes.containsKey(desc) )
      nodes.put(desc,node ) ;

 }
 private boolean isNotInGraph(PrivilegeDescriptor desc )
 {
  return !(nodes.containsKey(desc) ) ;
 }

 /**
  * Expands the seed list arr into the full graph and then runs the state passes; putInQueue
  * becomes the clear flag of propagateStates, which narrows abandonment to depth-1 descriptors
  * with hierarchy.
  */
 public void buildGraph(_ServerSession ss, java.util.ArrayList arr, boolean putInQueue )
  throws DException
  {
   pending.addAll(arr);
   Object[] grantTree ;
   PrivilegeDescriptor desc ;
   PrivilegeNode node ;
   // Role names are fetched once and handed to every collectDependents call.
   ArrayList roleNames=GrantDependencies.getRoleNames(ss);
   // descriptorMap aliases nodes, so descriptors stored by addNode earlier in this loop are seen
   // by the containsKey checks below and are not queued again.
   HashMap dependent,ancestor, descriptorMap=nodes ;

   // pending.size() is re-read on each pass, so descriptors appended inside the loop are processed
   // too; the loop ends once the index catches up with the list. A descriptor queued twice before
   // its turn is processed twice, and addNode discards the second node.
   for(int i=0;i<pending.size();i++)
   {
    desc= (PrivilegeDescriptor)pending.get(i); // getting the privilege
    node= new PrivilegeNode();  // get a new node for it
    // The result holds the dependents map at index 0, the ancestors map at 1 and the depth as an
    // Integer at 2; a null depth becomes 0.
    grantTree=GrantDependencies.collectDependents(ss, desc,roleNames);
    dependent = (HashMap)grantTree[0];
    ancestor = (HashMap)grantTree[1];
    node.setDepth(grantTree[2]==null?0:((Integer)grantTree[2]).intValue());
    // A null ancestor map is stored as null, and markRootNodes later makes such nodes independent
    // roots.
    if(ancestor!=null )
    {
      Iterator it = ancestor.keySet().iterator() ;
     // Unseen ancestors are queued so the graph also covers the privileges this one was granted
     // through.
     for(PrivilegeDescriptor key;it.hasNext();)
     {
      key = (PrivilegeDescriptor)it.next();
      if (!descriptorMap.containsKey(key))
      {
       pending.add(key) ; // queue it for processing
      }
     }
     node.setAncestors(ancestor);
    }
    else node.setAncestors((HashMap)null) ;
    if(dependent!=null )
    {
     Iterator dt;
     Iterator it;
     dt=dependent.keySet().iterator();
     it=dt;

     // Unseen dependents are queued so privileges granted on top of this one get nodes and states
     // too.
     for(PrivilegeDescriptor key;it.hasNext();)
     {
      key = (PrivilegeDescriptor)it.next();
      if (!descriptorMap.containsKey(key))
      {
       pending.add(key) ; // queue it for processing
      }
     }
     node.setDependents(dependent);

    }
    else node.setDependents((HashMap)null) ;
    // If desc was already a key, as a seed already in the graph or a descriptor queued twice, the
    // earlier node stays and only the warning prints.
    addNode(desc, node ) ; // store desc vs privilegeNode in HashMap
   }

   // The passes run in this order because checkGrantable and propagateStates read the identified
   // state, and resolveAccess reads the independent flag that markRootNodes sets.
   setNodeState(arr) ; // state of initialising privilege = STATE_IDENTIFIED
   checkGrantable(ss) ; // check Grantable option
   markRootNodes() ; // root privilege
   propagateStates(ss, putInQueue) ; // mark abandoned privileges

  }

 /**
  * Marks each seed identified; it expects a non-null node stored for every element of arr.
  */
 private void setNodeState(ArrayList arr) {
  int l=arr.size();
  ArrayList list=arr;
  PrivilegeDescriptor desc ;
  for(int i=0;i<l;i++)
  {
	desc = (PrivilegeDescriptor)list.get(i) ;
	((PrivilegeNode)nodes.get(desc)).setState(GraphConstants.STATE_IDENTIFIED);
  }
 }

 /**
  * Runs hasGrantablePath on every descriptor; a DException from the view lookup inside it stops
  * buildGraph before root marking.
  */
 private void checkGrantable(_ServerSession ss) throws DException {
  if(nodes==null) return;
  else
  {
   PrivilegeDescriptor descriptor=null;
   Set keySet=nodes.keySet();
   Iterator it=keySet.iterator();
   while(it.hasNext())
   {
    descriptor=(PrivilegeDescriptor)it.next();
    if(hasGrantablePath(ss, descriptor))
    {
     PrivilegeNode curNode=(PrivilegeNode)nodes.get(descriptor);

    }
   }
  }
 }

 /**
  * True when desc is grantable, some ancestor is identified or has such a path itself (checked
  * recursively), and checkPrivilege accepts desc; the first qualifying ancestor decides. Example:
  * C grantable with ancestor B, B grantable with identified ancestor A: hasGrantablePath(B)
  * returns checkPrivilege(B), and if true, checkPrivilege(C) is the answer.
  */
 private boolean hasGrantablePath(_ServerSession ss, PrivilegeDescriptor descriptor) throws DException {
  if(descriptor.is_grantable.equalsIgnoreCase("YES"))
  {
   HashMap ancestors=getAncestors(descriptor); // get ancestors of the privilege
   // A root has no ancestors, so it never has a grantable path.
   if(ancestors==null)
    return false;
   Iterator it=ancestors.keySet().iterator();
   PrivilegeDescriptor tempDesc=null;
   while(it.hasNext())
   {
    tempDesc=(PrivilegeDescriptor)it.next();
    if(((PrivilegeNode)nodes.get(tempDesc)).getState()==GraphConstants.STATE_IDENTIFIED)
     return(checkPrivilege(ss, descriptor));
    else if(hasGrantablePath(ss, tempDesc))
     return(checkPrivilege(ss, descriptor));
   }
  }
  return false;
 }

 /**
  * For SELECT or REFERENCES column privileges, any row returned by the views retriever for the
  * column's object name, schema and catalog makes the result false; otherwise isSystemGrantable
  * decides.
  */
 private boolean checkPrivilege(_ServerSession ss, PrivilegeDescriptor descriptor) throws DException {
  if(descriptor instanceof ColumnPrivilegeDescriptor)
  {
   ColumnPrivilegeDescriptor temp = (ColumnPrivilegeDescriptor)descriptor;
   if(temp.privilege_type.equalsIgnoreCase("SELECT") || temp.privilege_type.equalsIgnoreCase("REFERENCES"))
   {
    _TableRetriever tr = SqlSchemaConstants.getRetriever(ss,ParsedQueryGetter.getViews().toString(),
    new Object[]{descriptor.object_name,descriptor.object_schema,descriptor.object_catalog});
    TableIterator ti = tr.getIterator();
    if(ti.first())
     return false;
   }
  }
  HashMap descendents= getDependents(descriptor);
  return isSystemGrantable(ss, descriptor); // check descriptor is_grantable or not
 }

 /**
  * True only when the grantor is _SYSTEM and the privilege is grantable, both compared without
  * regard to case.
  */
 private boolean isSystemGrantable(_ServerSession ss, PrivilegeDescriptor descriptor) throws DException {
  if(descriptor.getGrantor().equalsIgnoreCase("_SYSTEM") && descriptor.is_grantable.equalsIgnoreCase("YES"))
   return true;
  return false;
 }

 /**
  * Marks as independent each node whose ancestor map is null; resolveAccess treats such roots as
  * the top of every upward walk.
  */
 private void markRootNodes() throws DException {
 HashMap dependent;
 PrivilegeDescriptor descriptor ;
 PrivilegeNode node ;
 if(nodes==null) return;
 else
 {
  Set keySet=nodes.keySet();
  Iterator it=keySet.iterator();
  while(it.hasNext())
  {
   descriptor=(PrivilegeDescriptor)it.next();
   if((dependent=getAncestors(descriptor))==null)
   {
    node = (PrivilegeNode)nodes.get(descriptor);
    node.setIndependent(true); // sets root privilege
   }
  }
 }
}


	/**
	 * Sets ABANDONED on each node that is not a root, not identified or modified, and for which
	 * resolveAccess reports every path lost; resolveAccess runs last, only after the cheaper tests
	 * pass. With clear true, only depth-1 (FLAG_SET) nodes with with_hierarchy YES qualify, and
	 * the TablePrivilegesDescriptor cast runs only then because short-circuiting skips it when
	 * clear is false.
	 */
	private void propagateStates(_ServerSession ss, boolean clear) throws DException {

 	 if(nodes==null) return; //when nodes is null
		else
		{
			Set keySet=nodes.keySet();
			Iterator itr=keySet.iterator();
			PrivilegeDescriptor descriptor;
			PrivilegeNode curNode;
			 while(itr.hasNext())
			 {
				 descriptor=(PrivilegeDescriptor)itr.next();
				 curNode=(PrivilegeNode)nodes.get(descriptor);
				 if((!clear||(curNode.getDepth()==GraphConstants.FLAG_SET&&((TablePrivilegesDescriptor)descriptor).with_hierarchy.equalsIgnoreCase("YES")))
			   &&!curNode.isIndependent()&&curNode.getState()!=GraphConstants.STATE_IDENTIFIED&&curNode.getState()!=GraphConstants.STATE_MODIFIED&&resolveAccess(descriptor, false))
			   {
				   curNode.setState(GraphConstants.STATE_ABANDONED);
			   }
			  		 // Depth-2 nodes are cast to ColumnPrivilegeDescriptor whatever the outcome
			  		 // above, so another descriptor type at that depth throws ClassCastException.
			  		 if(getDepth(descriptor)==2)
			 				{
			                    ColumnPrivilegeDescriptor colpriv=(ColumnPrivilegeDescriptor)descriptor;
			                    if(colpriv.privilege_type.equalsIgnoreCase("REFERENCES") ||
			                    		colpriv.privilege_type.equalsIgnoreCase("SELECT"))
			                    {
			                    _TableRetriever tr = SqlSchemaConstants.getRetriever(ss,ParsedQueryGetter.getViews().toString(),
			                    new Object[]{colpriv.object_name,colpriv.object_schema,colpriv.object_catalog});
			                    TableIterator ti = tr.getIterator();
			        			if(ti.first())
			        			{
			        				HashMap dependents=getAncestors(colpriv);
			        				do
			        				{
			                        Record viewInfo = new Record(tr.getRecordReader());
			                        viewInfo.setObject(ti.getObject());
			                        ViewDescriptor tempViewDescriptor = new ViewDescriptor();
			        				}
			        				while(ti.next());


			        			}
			   }
			  }
			  }
			}
	}


 // walks up the ancestors to decide whether the privilege loses its grant path
 public boolean resolveAccess(PrivilegeDescriptor desc, boolean check)
  throws DException
  {
   PrivilegeDescriptor found_descriptor;
   // Returns true when desc has lost access: a null ancestor map counts as lost, and desc keeps
   // access once one ancestor is not lost. An untouched independent ancestor keeps access only
   // when check is false; an identified or modified ancestor is followed with check true. Example:
   // D's ancestor A is identified and A's ancestor R is an untouched root; resolveAccess(A,true)
   // sends R to resolveAccess(R,false), which returns true, so A and then D are lost. Had R been
   // D's direct ancestor, D would keep access.
   HashMap ancestors = getAncestors(desc);
   if(ancestors != null)
   {
    PrivilegeNode found_node ;
    for (Iterator i = ancestors.keySet().iterator(); i.hasNext() ; )
    {
     found_descriptor = (PrivilegeDescriptor) i.next();
     found_node = (PrivilegeNode)nodes.get(found_descriptor);
     boolean lost;
     // An identified or modified ancestor that is itself a root is lost outright.
     if(found_node.getState()==GraphConstants.STATE_IDENTIFIED || found_node.getState()==GraphConstants.STATE_MODIFIED
        || isLinked(desc,found_descriptor))
      if(found_node.isIndependent()) lost = true;
      else lost = resolveAccess(found_descriptor,true) ;
     else if(found_node.isIndependent() && !check) lost = false ;
     else lost = resolveAccess(found_descriptor, false) ;
     if(!lost) return false ;
    } // every ancestor is examined; one remaining path keeps the privilege
   } // Node in the graph (not a root privilege)
   return true ;
  }

 private boolean isLinked(PrivilegeDescriptor desc1, PrivilegeDescriptor
		 desc2){
	return false;
 }
 /**
  * Only prints to standard output, so a duplicate never interrupts graph building.
  */
 private void warnDuplicate()
 {
  System.out.println("Already in Graph") ;
 }

 private ArrayList loadPrivileges(_ServerSession ss) throws DException {
	 return GrantDependencies.getRoleNames(ss);
 }

//////////////////////information on graph////////////////////////
 public HashMap getDependents(PrivilegeDescriptor desc)throws DException{
  // Returns null both for a descriptor not in the graph and for one whose node has no dependents.
  if(nodes == null )
   throw new DException( "Graph is null", null);
  PrivilegeNode node =(PrivilegeNode)nodes.get(desc);
  if(node == null )
   return null;
  return node.getDependents();
 }

 public HashMap getAncestors(PrivilegeDescriptor desc) throws DException{
  // markRootNodes, hasGrantablePath and resolveAccess all read a null result here as having no
  // ancestors.
  if(nodes == null )
   throw new DException( "Graph is null", null);
  PrivilegeNode node =(PrivilegeNode)nodes.get(desc);
  if(node == null )
   return null;
  return node.getAncestors();
 }

 public boolean isIndependent(PrivilegeDescriptor desc) throws DException {
  // Unlike the map getters, this and getState and getDepth throw DException for a descriptor with
  // no node, including addDescriptor placeholders.
  if(nodes == null )
   throw new DException( "Graph is null", null);
  PrivilegeNode node =(PrivilegeNode)nodes.get(desc);
  if(node == null )
   throw new DException("graph is not initialized properly",null);
  return node.isIndependent();
 }

 public int getState(PrivilegeDescriptor desc)throws DException{
  if(nodes == null )
   throw new DException( "Graph is null", null);
  PrivilegeNode node =(PrivilegeNode)nodes.get(desc);
  if(node == null )
   throw new DException("graph is not initialized properly",null);
  return node.getState();
 }


 public int getDepth(PrivilegeDescriptor desc) throws DException{
  if(nodes == null )
   throw new DException( "Graph is null", null);
  PrivilegeNode node =(PrivilegeNode)nodes.get(desc);
  if(node == null )
   throw new DException("graph is not initialized properly",null);
  return node.getDepth();
 }

 public ArrayList getIdentifiedPrivileges()throws DException{
  // Collects identified descriptors and returns null instead of an empty list, so callers must
  // check for null; a placeholder key makes getState throw and ends the scan.
  if(nodes!=null)
  {
    PrivilegeDescriptor desc1;
    ArrayList negative = new ArrayList();
    Set keys = nodes.keySet() ;
    for (Iterator it = keys.iterator();it.hasNext();)
    {
      desc1 = (PrivilegeDescriptor) it.next() ;
      if(getState(desc1)==GraphConstants.STATE_IDENTIFIED)
       negative.add(desc1);
    }
    return (negative.size()==0)?null:negative ;
  }
  else return null ;
 }

 public ArrayList getModifiedPrivileges()throws DException{
  // Same scan for the modified state, with the same null result when none match.
  if(nodes!=null)
  {
    PrivilegeDescriptor desc1;
    ArrayList negative = new ArrayList();
    Set keys = nodes.keySet() ;
    for (Iterator it = keys.iterator();it.hasNext();)
    {
      desc1 = (PrivilegeDescriptor) it.next() ;
      if(getState(desc1)==GraphConstants.STATE_MODIFIED)
       negative.add(desc1);
    }
    return (negative.size()==0)?null:negative ;
  }
  else return null ;
 }

 public ArrayList getAbandonedPrivileges() throws DException{
  // Same scan for the abandoned state set by propagateStates.
  if(nodes!=null)
  {
    PrivilegeDescriptor desc1;
    ArrayList negative = new ArrayList();
    Set keys = nodes.keySet() ;
    for (Iterator it = keys.iterator();it.hasNext();)
    {
      desc1 = (PrivilegeDescriptor) it.next() ;
      if(getState(desc1)==GraphConstants.STATE_ABANDONED)
       negative.add(desc1);
    }
    return (negative.size()==0)?null:negative ;
  }
  else return null ;
 }

 public void printGraph() throws DException
 {
  // Lists each entry with a running index from 0, then its ancestors and dependents each numbered
  // from 0, or a No Ancestor or No Dependent line when the map is null.
  if(nodes!=null)
  {
    PrivilegeDescriptor desc1;
    PrivilegeNode tempNode;
    HashMap tempMap;
    int entry = 0;
    Set keys = nodes.keySet() ;
    for (Iterator it = keys.iterator();it.hasNext();entry++)
    {
      desc1 = (PrivilegeDescriptor) it.next() ;
      printDescriptor(desc1,"["+entry+"] Entry ") ;
      tempNode = (PrivilegeNode)nodes.get(desc1);
      tempMap = tempNode.getAncestors() ;
      if(tempMap!=null)
      {
       int t = 0 ;
       for (Iterator it2 = tempMap.keySet().iterator() ; it2.hasNext() ;  t++)
       {
        // desc1 can be reused for neighbours because tempNode already holds the entry's node.
        desc1 = (PrivilegeDescriptor)it2.next() ;
        printDescriptor(desc1,"\tAncestor ["+t+"] ");
       }
      }
      else System.out.println("\tNo Ancestor");
      tempMap = tempNode.getDependents() ;
      if(tempMap!=null)
      {
       int t = 0 ;
       for (Iterator it2 = tempMap.keySet().iterator(); it2.hasNext() ; t++)
       {
        desc1 = (PrivilegeDescriptor)it2.next() ;
        printDescriptor(desc1,"\tDependent ["+t+"] ") ;
       }
      }
      else System.out.println("\tNo Dependent");
    }
  }
  else System.out.println("Graph is null");
 }

 public void printModifiedPrivileges()throws DException{
  System.out.println("Modified Privileges are : ");
  PrivilegeDescriptor desc1;
  int no_of_modified = 0;
  // Matches are numbered from 1 by pre-increment, and NONE prints when nothing matched or the map
  // is absent.
  if(nodes!=null)
  {
    Set keys = nodes.keySet() ;
    for (Iterator it = keys.iterator();it.hasNext();)
    {
     desc1 = (PrivilegeDescriptor) it.next() ;
      if(getState(desc1)==GraphConstants.STATE_MODIFIED)
       printDescriptor(desc1,"\t["+(++no_of_modified)+"] ");
    }
  }
  if(no_of_modified==0) System.out.println("\t NONE");
 }

 public void printIdentifiedPrivileges()throws DException{
  System.out.println("Identified Privileges are : ");
  PrivilegeDescriptor desc1;
  int no_of_identified = 0;
  // Same numbering and NONE rule for identified descriptors.
  if(nodes!=null)
   {
      Set keys = nodes.keySet() ;
      for (Iterator it = keys.iterator();it.hasNext();)
      {
        desc1 = (PrivilegeDescriptor) it.next() ;
        if(getState(desc1)==GraphConstants.STATE_IDENTIFIED)
        printDescriptor(desc1,"\t["+(++no_of_identified)+"] ");
      }
    }
    if(no_of_identified==0) System.out.println("\t NONE");
  }

 public void printAbandonedPrivileges()throws DException{
  System.out.println("Abandoned Privileges are : ");
  PrivilegeDescriptor desc1;
   int no_of_descriptors = 0;
   // Same numbering and NONE rule for abandoned descriptors.
   if(nodes!=null)
   {
     Set keys = nodes.keySet() ;
     for (Iterator it = keys.iterator();it.hasNext();)
     {
       desc1 = (PrivilegeDescriptor) it.next() ;
       if(getState(desc1)==GraphConstants.STATE_ABANDONED)
       printDescriptor(desc1,"\t["+(++no_of_descriptors)+"] ");
     }
   }
   if(no_of_descriptors==0) System.out.println("\t NONE");
  }

 public void printIndependentNodes() throws DException{
   System.out.println("Independts Nodes are : ");
   int no_of_descriptors = 0;
   PrivilegeDescriptor desc;
    // Roots are those markRootNodes flagged; a placeholder key makes isIndependent throw.
    if(nodes!=null )
   {
     Set keys = nodes.keySet() ;
     for (Iterator it = keys.iterator();it.hasNext();)
     {
       desc  = (PrivilegeDescriptor) it.next() ;
       if(isIndependent(desc))
       printDescriptor(desc,"\t["+(++no_of_descriptors)+"] ");
     }
   }
   if(no_of_descriptors==0) System.out.println("\t NONE");
  }

 public void printDescriptor(PrivilegeDescriptor desc,String prefix)
 {
  // Prints one line per descriptor type, tagged Ta, Co, Us or Ro; a null grantor or grantee prints
  // as the text null, and any other descriptor type prints nothing.
  if(desc instanceof TablePrivilegesDescriptor)
  System.out.println(prefix+"Ta -> Grantor= "+((desc.getGrantor()==null)?"null":desc.getGrantor())+", Grantee= "+((desc.getGrantee()==null)?"null":desc.getGrantee())+", Table Name= "+((TablePrivilegesDescriptor)desc).object_name+", Catalog name= "+
  				((TablePrivilegesDescriptor)desc).object_catalog+", Schema Name= "+((TablePrivilegesDescriptor)desc).object_schema+
  				", privilege type= "+((TablePrivilegesDescriptor)desc).privilege_type+", is_grantable= "+((TablePrivilegesDescriptor)desc).is_grantable+", With_hierarchy= "+((TablePrivilegesDescriptor)desc).with_hierarchy);
  else if(desc instanceof ColumnPrivilegeDescriptor)
  System.out.println(prefix+"Co -> Grantor= "+((desc.getGrantor()==null)?"null":desc.getGrantor())+
                       ", Grantee= "+((desc.getGrantee()==null)?"null":desc.getGrantee())+", Column name= "+
                        ((ColumnPrivilegeDescriptor)desc).column_name+ ", Table Name= "+ ((ColumnPrivilegeDescriptor)desc).object_name+", Catalog name= "+
   	  		      ((ColumnPrivilegeDescriptor)desc).object_catalog+", Schema Name= "+((ColumnPrivilegeDescriptor)desc).object_schema+
   	  		      ", privilege type= "+((ColumnPrivilegeDescriptor)desc).privilege_type+", is_grantable= "+((ColumnPrivilegeDescriptor)desc).is_grantable);
  else if(desc instanceof UsagePrivilegesDescriptor)
  {
  System.out.println(prefix+"Us -> Grantor= "+((desc.getGrantor()==null)?"null":desc.getGrantor())+", Grantee= "+((desc.getGrantee()==null)?"null":desc.getGrantee())+", Object Name= "+((UsagePrivilegesDescriptor)desc).object_name+", Catalog name= "+
  	  		((UsagePrivilegesDescriptor)desc).object_catalog+", Schema Name= "+((UsagePrivilegesDescriptor)desc).object_schema+
  	  		", privilege type= "+((UsagePrivilegesDescriptor)desc).object_type+", is_grantable= "+((UsagePrivilegesDescriptor)desc).is_grantable);
  }
  else if(desc instanceof RoutinePrivilegeDescriptor)
  {
  System.out.println(prefix +"Ro -> Grantor= "+((desc.getGrantor()==null)?"null":desc.getGrantor())+", Grantee= "+((desc.getGrantee()==null)?"null":desc.getGrantee())+", Specific Name= "+((RoutinePrivilegeDescriptor)desc).object_name+", Catalog name= "+
  	  		((RoutinePrivilegeDescriptor)desc).object_catalog+", Schema Name= "+((RoutinePrivilegeDescriptor)desc).object_schema+
  	  		", privilege type= "+((RoutinePrivilegeDescriptor)desc).privilege_type+", is_grantable= "+((RoutinePrivilegeDescriptor)desc).is_grantable);
  }
 }
}
