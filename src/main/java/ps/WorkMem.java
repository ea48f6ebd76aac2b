/*
 * Holds a rule engine's working memory as a list of OAVdata facts, where addFact puts each new
 * fact at the front under a fresh, increasing ID taken from lastFactID. Side lists of IDs mark
 * facts that removeAllFacts must keep, facts added as initial facts, and facts touched in a cycle;
 * touchFacts re-inserts touched facts at the front with new IDs and rewrites the keep and init
 * lists to match. Facts from the UI pass through addFactFromUI, which queues them while
 * setEnableFromUI(false) is in force and flushes the queue on re-enable, both under the queue's
 * lock. A nested MatchHistory records which fact sets each rule has fired on and now and then
 * drops sets that name facts no longer present.
 */
package ps;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkMem implements Serializable
{
	// Work memory facts
	private Vector workmem = new Vector( );
  
	// For inspector
	private int lastFactID;
	/**
	 * Holds no duplicates and keeps the order of each ID's last touch, because touchFact removes
	 * an ID before appending it.
	 */
	private Vector touchedFactIDlist;
	private Vector unremovableFactIDlist;
	private InspectorItface inspector;

	// For mark methods
	private MatchHistory matchHistory;
	private Vector initFactIDlist;

	// Facts to be added to Work Memory from the Monitor Module
	// are added only when the matching processing is not in process.
	// a fact is added to this queue first, and added to workmem after
	// matching process freezes ( enableFromUI = true ).
	private Vector factQueue;
	/**
	 * Read and written only while holding the factQueue lock.
	 */
	private boolean enableFromUI;

	WorkMem( InspectorItface inspector )
	{
		this.inspector = inspector;
		
		lastFactID = 0;
		
		touchedFactIDlist = new Vector();
		unremovableFactIDlist = new Vector();
		initFactIDlist = new Vector();

		matchHistory = new MatchHistory();
		
		factQueue = new Vector( );
		enableFromUI = true;
	}
	/**
	 * Must run for a rule before hasFired or addMatchHistory, since both look up that rule's
	 * history by key.
	 */
	void updateMatchHistory( String rsName, Vector rules ){  matchHistory.updateMatchHistory( rsName, rules ); }
	boolean isUnremovableID(int intID){
		Integer id = new Integer(intID);
		return unremovableFactIDlist.contains(id);
	}
	/**
	 * Sets both ID and root ID to the new counter value. For example, with two facts added so far,
	 * the next fact gets ID 3 and sits at index 0.
	 */
	public synchronized void addFact( OAVdata fact ){
		lastFactID++;
		fact.setID(lastFactID);
		fact.setRootID(lastFactID);
		workmem.insertElementAt( fact, 0 );

		inspector.printFacts();
	}
	/**
	 * The ID is read only after addFact has assigned it, and from then on removeAllFacts leaves
	 * this fact in place.
	 */
	void addUnremovableFact( OAVdata fact )
	{
		addFact( fact );
		Integer id = new Integer( fact.getID() );
		unremovableFactIDlist.addElement( id );
	}
	public synchronized void addInitFact( OAVdata fact ){
		addFact( fact );
 		Integer id = new Integer( fact.getID() );
  	initFactIDlist.addElement( id );
	}
	/**
	 * The IDs stay in the list, so a second call gets false from removeFact for facts already
	 * gone.
	 */
	public void removeInitFacts(){
		Enumeration e=initFactIDlist.elements();
		while(e.hasMoreElements()){
			Integer id=(Integer)e.nextElement();
			removeFact(id.intValue());
		}
	}
	/**
	 * Removes only the first fact with this ID; when none is found it returns false without
	 * reprinting.
	 */
	boolean removeFact( int id ){
  	int index=-1;
		for( int i=0; i<workmem.size(); i++ ){
			OAVdata fact=(OAVdata)workmem.elementAt( i );
  		if( fact.getID() == id ){
  			index=i;
  			break;
  			}
  		}
  	if( index == -1 )
  		return false;

		workmem.removeElementAt( index );
	
   	inspector.printFacts();
 		return true;
  }

  void removeAllFacts(){
  	int index=0;
  	// The index advances only past kept facts, because a removal shifts later facts down. For
  	// example, with [A removable, B unremovable], A goes at index 0, B moves to 0 and is kept, and
  	// index becomes 1, which equals the size.
  	while( index!=workmem.size() ){
  		OAVdata oav=(OAVdata)workmem.elementAt( index );
  		int id=oav.getID();
  		if( !isUnremovableID( id ) )
  			workmem.removeElementAt( index );
  		else
  			index++;
  		}

  	inspector.printFacts();
  }

  void initTouchedFactIDlist(){ touchedFactIDlist.removeAllElements(); }
  void touchFact( int factID )
  {  
  	// An ID of 0 is ignored.
  	if( factID!=0 )
  	{
  		Integer id = new Integer( factID );
  		touchedFactIDlist.remove( id );
  		touchedFactIDlist.addElement( id );
  	}
  }
  /**
   * Each touched fact still in memory gets a new ID and moves to the front, in touch order, so the
   * last touched ends at index 0. For example, with touched IDs [5, 7] and lastFactID 9, fact 5
   * becomes 10 and fact 7 becomes 11. The touched list is not cleared here; initTouchedFactIDlist
   * does that.
   */
  void touchFacts()
  {
  	Enumeration e = touchedFactIDlist.elements();
  	while( e.hasMoreElements() )	  	{
			Integer integer = (Integer)e.nextElement();
		  	int factID = integer.intValue();
		  	
		  	OAVdata fact = null;
		  	Enumeration facts = workmem.elements();
	  	while( facts.hasMoreElements() ){
	  		OAVdata oav=(OAVdata)facts.nextElement();
	  		if( oav.getID() == factID ){
	  			fact = oav;
					break;	  				
	  			}	  		
	  		}

	  	if( fact!=null ){
	 			// Removal has to come first: addFact overwrites the fact's ID, so a later
	 			// removeFact(factID) would find nothing and leave the same object listed twice.
	 			removeFact( factID );
	 			addFact( fact );	
	 			// The new ID takes the old one's place in the unremovable and init lists.
	 			int i = unremovableFactIDlist.indexOf( integer );
	 			if( i!=-1 ) unremovableFactIDlist.setElementAt( new Integer( fact.getID() ), i );
	 			i = initFactIDlist.indexOf( integer );
	 			if( i!=-1 ) initFactIDlist.setElementAt( new Integer( fact.getID() ), i );
	 			}
		}
	}
  void showFacts(){ inspector.printFacts(); }
  void showVariables(){ inspector.printVariables(); }
	public OAVdata factAt(int index) { return (OAVdata)workmem.elementAt(index); }
	
	public int size(){ return workmem.size(); }

	/**
	 * Gives one line per fact, each ending in a newline, or an empty string when there are no
	 * facts.
	 */
	public String toStringAllFacts( ){
		int size = workmem.size();
		StringBuffer buffer = new StringBuffer();
		if( size > 0 ){
			Enumeration e=workmem.elements();
			while(e.hasMoreElements()){
				Object oav=e.nextElement();
				buffer.append( oav.toString()+"\n" );
				}
			}
		return buffer.toString();
	}

	public String[] toStringArrayAllFacts( ){
		int size = workmem.size();
		StringBuffer buffer = new StringBuffer();
		if( size > 0 ){
			Enumeration e=workmem.elements();
			while(e.hasMoreElements()){
				Object oav=e.nextElement();
				buffer.append( oav.toString()+"\n" );
				}
			}
		// One entry per fact, as a fact's text has no line breaks; none if there are no facts.
		return ( size > 0 ) ? buffer.toString().split("\n") : new String[0];
	}
	/*-----------------------------------------------------------------------------*/
	public boolean isModifiable(int fact_index) {
		// The index must be within the list, as Vector.elementAt requires.
		if (isUnremovableID(factAt(fact_index).getID())) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Assigns IDs as addFact does, but places the fact at the given position.
	 */
	public void insertElementAt(OAVdata fact, int index) {
		lastFactID++;
		fact.setID(lastFactID);
		fact.setRootID(lastFactID);
		workmem.insertElementAt(fact, index);
		inspector.printFacts();
	}
	/**
	 * Swaps the fact with the one before it, so index must be at least 1.
	 */
	public void moveUpFact(int index) {
		OAVdata tmp = (OAVdata)workmem.get(index);
		workmem.setElementAt((OAVdata)workmem.get(index-1), index);
		workmem.setElementAt(tmp, index-1);
		inspector.printFacts();
	}
	/**
	 * Swaps the fact with the one after it, so index plus one must be below size().
	 */
	public void moveDownFact(int index) {
		OAVdata tmp = (OAVdata)workmem.get(index);
		workmem.setElementAt((OAVdata)workmem.get(index+1), index);
		workmem.setElementAt(tmp, index+1);
		inspector.printFacts();
	}
	/**
	 * Gives a new ID to every fact except those whose object is Rule-set, Status or Members, and
	 * Msg facts whose :performative is __INIT_I or __INIT_C. Root IDs and the ID lists are not
	 * updated here.
	 */
	public void renewFact() {
		for (int i=0; i<workmem.size(); i++) {
			OAVdata fact = (OAVdata)workmem.get(i);
			String obj = fact.getObject();
			if (obj.equals("Rule-set") || obj.equals("Status") || obj.equals("Members")) {
				continue;
			} else if (obj.equals("Msg")) {
				if (fact.getValueString(":performative").equals("__INIT_I")) {
					continue;
				} else if (fact.getValueString(":performative").equals("__INIT_C")) {
					continue;
				}
			}
			lastFactID++;
			fact.setID(lastFactID);
		}
	}
	/*-----------------------------------------------------------------------------*/

	// Returns all facts that are not unremovable
	public Vector getNormalFacts( ){
		// Keeps work memory order.
		int size = workmem.size();
		Vector vector = new Vector();
		if( size > 0 ){
			Enumeration e = workmem.elements();
			while( e.hasMoreElements() ){
				OAVdata fact = (OAVdata)e.nextElement();
				if( !isUnremovableID(fact.getID()) ){
						vector.addElement(fact);
					}
				}
			}
		return vector;
	}

	// Returns the IDs of all facts in work memory
	Vector getAllFactID(){
		Vector allID = new Vector();
		
		Enumeration e = workmem.elements();
		while( e.hasMoreElements() ){
			OAVdata fact = (OAVdata)e.nextElement();
			Integer id = new Integer(fact.getID());
			allID.add(id);
			}

		return allID;
		}

	// Deletes all facts whose object equals target
  public void deleteFact(String target){
    // Hits are gathered first and removed afterwards, so removals do not shift facts while the
    // index loop is still running.
    Vector hits=new Vector();
    for(int i=0;i<size();i++){
      OAVdata oav=factAt(i);
      if(oav.getObject().equals(target))
        hits.addElement(oav);
    }
    Enumeration e=hits.elements();
    while(e.hasMoreElements()){
      OAVdata oav=(OAVdata)e.nextElement();
      removeFact( oav.getID() );
    }
  }

  // Returns a list of the facts whose object is one of args
  public TafList getFactList(String[] args){
    Vector hits=new Vector();
    Hashtable dummy=new Hashtable();
    // Results are grouped in the order of args, then in memory order, and a fact appears twice if
    // its object is named twice in args.
    for(int k = 0; k < args.length; k++){
      for(int i=0;i<size();i++){
        OAVdata oav=factAt(i);
        if(oav.getObject().equals(args[k]))
          hits.addElement(oav);
      }
    }
    TafList list=new TafList(0);
    Enumeration e=hits.elements();
    while(e.hasMoreElements()){
      OAVdata oav=(OAVdata)e.nextElement();
      // Each entry is the fact's newValue taken with an empty table.
      list.addElement(oav.newValue(dummy));
    }
    return list;
  }

  void updateRulesetFact(Vector active,Vector notActive,Vector all){
    // Reuses the existing Rule-set fact or adds a new one, overwrites its three keys, then touches
    // it so the next touchFacts moves it to the front with a new ID.
    OAVdata fact=getRulesetFact();
    if(fact==null){
      fact=new OAVdata(0,"Rule-set");
      addFact(fact);
    }
    fact.setValue(":active",TafList.createFromVector(active));
    fact.setValue(":not-active",TafList.createFromVector(notActive));
    fact.setValue(":all",TafList.createFromVector(all));
    touchFact(fact.getID());
  }

  private OAVdata getRulesetFact(){
    OAVdata fact=null;
    for(int i=0;i<size();i++){
      OAVdata oav=factAt(i);
      // Matches only a Rule-set fact with exactly these three keys, taking the first such fact
      // from the front.
      if(oav.getObject().equals("Rule-set") && oav.size()==3
      && oav.hasKey(":active") && oav.hasKey(":not-active") && oav.hasKey(":all")){
        fact=oav;
        break;
      }
    }
    return fact;
  }

	// Enabling adds all queued facts to work memory;
	// disabling makes addFactFromUI queue facts instead.
  void setEnableFromUI( boolean enable )
  {
  	synchronized( factQueue )
  	{
	  	if( enable )
	  	{
	  		enableFromUI = true;
  			if( !factQueue.isEmpty() )
	  		{
	  			// Queued facts are added in queue order, so the last queued fact ends up at index
	  			// 0.
	  			Enumeration e = factQueue.elements();
	  			while( e.hasMoreElements() )
	  			{
	  				OAVdata fact = (OAVdata)e.nextElement();
				  	addFact( fact );
  				}//while
  				factQueue.removeAllElements();

			  	inspector.printFacts();
  			}
	  	}
	  	else
			{
	  		enableFromUI = false;
  		}
  	}
  }

  // Adds the fact now if enabled, otherwise queues it
	void addFactFromUI( OAVdata fact )
  {
  	synchronized( factQueue )
  	{
    	// While disabled, the fact is held in the queue until setEnableFromUI(true) flushes it.
    	if( enableFromUI ){
		   	addFact( fact );
		  	inspector.printFacts();
    		}
    	else{
	  		factQueue.addElement( fact );
    		}
  	}
	}//addFactFromUI

	boolean hasFired( String rsname, Rule rule, String factset){
		return matchHistory.hasFired(rsname,rule,factset);
		}
	
	void addMatchHistory( String rsname, Rule rule, String factset){
		matchHistory.add(rsname,rule,factset);
		}

	private WorkMem myself(){ return this; }

	void setInspector( InspectorItface inspector ){
		this.inspector=null;
		this.inspector=inspector;
		}
	
	// Fire history of each rule, used for mark methods
  private class MatchHistory implements Serializable {
		private Hashtable matchHistory = new Hashtable();
		private int fireCount = 0;

		MatchHistory(){}
		
		// history key is "rulesetname:rulename"
		private String hkey( String rulesetname, String rulename ){
			// For example, rule-set "rs1" and rule "r2" give the key "rs1:r2".
			return rulesetname+":"+rulename;
			}
		
		public void updateMatchHistory( String rsName, Vector rules ){
			Vector rulenames = new Vector();
			Enumeration e=rules.elements();
			while(e.hasMoreElements()){
				Rule rule=(Rule)e.nextElement();
				String rulename=rule.name;
				String hkey=hkey(rsName,rulename);
				// remember active rulenames
				rulenames.add(hkey);

				// if matchHistory not exist then add
				if( matchHistory.get(hkey)==null )
					matchHistory.put(hkey,new Vector());
				}
			}
		
		boolean hasFired( String rsname, Rule rule, String factset){
			String hkey = hkey(rsname,rule.name);
			Vector history = (Vector)matchHistory.get(hkey);

			// Fact sets are compared as whole strings, so "3 5" and "5 3" count as different sets.
			return (history.contains(factset)==true) ? true : false;
			}

		void add( String rsname, Rule rule, String factset){
			String hkey = hkey(rsname,rule.name);
			Vector history = (Vector)matchHistory.get(hkey);
			// The newest fact set goes to the front of the history.
			history.insertElementAt(factset,0);
			fireCount++;
			// prune the history after every 100 additions
			if( fireCount>100 ){
				fireCount=0;
				cleanUp();
				}
			}
		
	  // Removes fact sets that refer to facts no longer in work memory
	  private void cleanUp(){
	  	WorkMem workmem = myself();
	  	
			Vector allID = workmem.getAllFactID();
	
			Enumeration e = matchHistory.elements();
			while(e.hasMoreElements()){ // per history key
				Vector history = (Vector)e.nextElement();
				Iterator i = history.iterator();
				history:while(i.hasNext()){ // per fact set
					String factset=(String)i.next();
		  		StringTokenizer st = new StringTokenizer(factset);
		  		// fact set is a space-separated list of fact IDs
		  		boolean b=true;
		  		while( st.hasMoreTokens() ){
		  			// Each token must be a decimal integer, or Integer.valueOf throws.
		  			Integer id=Integer.valueOf(st.nextToken());
		  			if( !allID.contains( id ) ){
		  				i.remove();
		  				b=false;
		  				break;
		  				}
		  			}
		  		}
				}
			}
	  }	
}
