package evvilor.db;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

	/**
	 * Encapsulation of "agency" -- <CODE>ELocation</CODE>s, <CODE>EAgent</CODE>s and <CODE>EMessage</CODE>s.
	 */
	public class CAgency {

		static Logger logger = Logger.getLogger(CAgency.class);

		/** Collection of <CODE>ELocation</CODE>s contained by <CODE>CAgency</CODE>. */
		protected Vector	mLocations;
		/** Collection of <CODE>EMessage</CODE>s contained by <CODE>CAgency</CODE>. */
		protected Vector	mMessages;
		/** Collection of <CODE>EAgent</CODE>s contained by <CODE>CAgency</CODE>. */
		protected Vector	mAgents;	
		/** Collection of tasks. */
		protected Vector	mTasks;
		/** Current position in the message list. Zero indexed, -1 before the first message. */
		protected int		mPosition;
				
		public CAgency()
			{
			mLocations = new Vector();
			mMessages = new Vector();
			mAgents = new Vector();
			mTasks = new Vector();
			mPosition = -1;
			}

		/**
		 * Adds and returns new <CODE>EAgent</CODE> to the collection.
		 * 
		 * @param name The agent's unique name.
		 * @param loc  The agent's location, which must already have been added to the agency's list.
		 * @param ins  The agent's date of instantiation
		 * @param cont Not used.
		 * 
		 * @return The new agent.
		 * 
		 * @throws UnknownLocationException	Thrown if the agent's start location is not in the collection.
		 */
		public EAgent addAgent(String name, String loc, Date ins, int cont) throws UnknownLocationException
			{
			ELocation l;
			EAgent	a;

			// Agents can only be placed at locations already in the list, so locations must be
			// loaded before agents; an unknown name throws rather than creating one.
			l = getLocation(loc);
			if(l == null)
				throw new UnknownLocationException(loc);
			a = new EAgent(name, l);
			// A null date leaves the instantiation date unset; the agent's constructor has already
			// cleared it.
			if(ins != null) a.setInstantiated(ins);
			mAgents.add(a);
			return a;
			}

		/**
		 * Reset the agency to the start state (prior to any messages being sent).
		 * Sets <CODE>mPosition</CODE> to -1.
		 */
		public void rewind()
			{
			EAgent	a;
			// Resetting every agent clears in-use, deleted and per-recipient counts, so replaying
			// from -1 rebuilds that state only from the messages stepped through again.
			Enumeration e = mAgents.elements();
			while(e.hasMoreElements())
				{
				a = (EAgent)e.nextElement();
				a.reset();
				}
			mPosition = -1;
			}
			
		/** Parse the args of a message and update agents. If terminate_request is the performative,
		 *  the recipient is marked as deleted.
		 *  Also updates the sender's message counts and marks both agents as in use.
		 * @param m The message to parse.
		 */
		protected void parseMessage(EMessage m)
			{
			String	performative;

			performative = m.getPerformative();

			// This performative deliberately changes nothing beyond the common updates below.
			if(performative.equals("_createdInstance"))
				{
				}
			else if(performative.equals("_terminate_request"))
				m.getRecipient().setDeleted(true);

			// Every message, including terminate requests, counts toward the sender's totals and
			// marks both ends as in use.
			m.getSender().addMessage(m.getRecipient());
			m.getSender().setInUse(true);
			m.getRecipient().setInUse(true);
			}
			
		/** Add a new location. 
		 * @param name The name of the new location.
		 * @return The new <CODE>ELocation</CODE>.
		 */
		public ELocation addLocation(String name)
			{
			ELocation l;
			l = new ELocation(name);
			mLocations.add(l);
			return l;
			}
		
		/** Add a new message. */
		public EMessage addMessage(
			String	sender,				// sender agent name
			String	recipient,			// ditto - recipient
			String	type,				// message type, eg "createdInstance"
			Date	sent,				// timestamp of sending
			int		replywith,			// reply with ...
			int		inreplyto,			// ... in reply to
			String	contents)			// message contents
			{
			EAgent s, r;			// sender agent, recipient agent
			EMessage m;				// the message object

			// Both names are looked up before either check, so an unknown sender is reported ahead
			// of an unknown recipient.
			s = getAgent(sender);	// Check if sender exists
			r = getAgent(recipient);
			
			if(s == null)
				throw new UnknownAgentException(sender);
			if(r == null)
				throw new UnknownAgentException(recipient);
			
			// The reply numbers are accepted but not stored on the message.
			m = new EMessage(s, r, type, sent, contents);
			mMessages.add(m);
			return m;
			}
			
		/** Get's the location with the given name.
			@return Returns <CODE>null</CODE> if no locations with the given name exist.
		*/
		public ELocation getLocation (String name)
			{
			Enumeration		e;
			ELocation		l;

			for(e = mLocations.elements(); e.hasMoreElements() ; )
				{
				l = (ELocation)e.nextElement();
				// First match wins; duplicate names are not prevented by addLocation, so later
				// duplicates are unreachable here.
				if(l.getName().equals(name))
					return l;
				}
			return null;
			}
		
		/** Get's the agent with the given name.
			@return Return <CODE>null</CODE> if no agent with the given name exists.
		*/
		public EAgent getAgent (String agent)
			{
			Enumeration	e;
			EAgent		a;

			for(e = mAgents.elements() ; e.hasMoreElements() ; )
				{
				a = (EAgent)e.nextElement();
				// Linear scan by exact, case-sensitive name; null if absent.
				if(a.getName().equals(agent))
					return a;		
				}
			return null;
			}

		/** Returns an array of all locations. */
		public ELocation[] getLocations()
			{
			ELocation[] locations;
			
			locations = new ELocation[mLocations.size()];
			return (ELocation[])mLocations.toArray(locations);
			}
		
		/** Returns an array of all agents. */
		public EAgent[] getAgents()
			{
			EAgent[] agents;
			
			agents = new EAgent[mAgents.size()];
			return (EAgent[])mAgents.toArray(agents);
			}
		
		/** Returns an array of all messages. */
		public EMessage[] getMessages()
			{
			EMessage	messages[];
			
			messages = new EMessage[mMessages.size()];
			return (EMessage[])mMessages.toArray(messages);
			}
			
		/**
		 * Get the current message. Typically the fresh message just visualised (after calling <CODE>stepForward()</CODE>.
		 * @return The current message.
		 */
		public EMessage getCurrentMessage()
			{
			// Throws when the position is -1, before the first stepForward, or when the list is
			// empty.
			return (EMessage)mMessages.get(mPosition);
			}
			
		/**
		 * Advances the agency by one message.
		 * @return <CODE>false</CODE> if at the end of the list, <CODE>true</CODE> otherwise.
		 */
		public boolean stepForward()
			{
			// With 3 messages the last valid position is 2, so stepping from 2 returns false and
			// leaves state unchanged.
			if(mPosition < mMessages.size() - 1)
				{
				// The position is advanced before parsing, so getCurrentMessage returns this
				// message afterwards.
				EMessage lastMessage = (EMessage)mMessages.get(++mPosition);
				parseMessage(lastMessage);
				return true;
				}
			else
				return false;
			}
			
		/**
		 * Get the agency's current position in time.
		 * @return Current position in the message list as a zero-indexed integer. -1 if at the start.
		 */
		public int getPosition()
			{
			return mPosition;
			}

		/** Set the visibility of a location.
		 * @param location Name of (top-level) location.
		 * @param isVisible If <CODE>true</CODE>, this location is visible in the table of locations.
		 */
		public void setLocationVisibility(String location, boolean isVisible)
			{
			ELocation l;
			
			// Unknown names are silently ignored.
			l = getLocation(location);
			if(l != null)
				l.setVisible(isVisible);
			}
	}
