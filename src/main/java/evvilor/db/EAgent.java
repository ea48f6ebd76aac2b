package evvilor.db;

import java.util.Date;
import java.util.Hashtable;

	/**
	 * Describes an agent in a "home location" or traveling.
	 */
	public class EAgent
		{
		/** Formal name of the agent. */
		protected String mName;

		/**
		 * Stores last known physical location of this agent.
		 */
		protected ELocation		mLocation;
		/** The location of the agent's startup. */
		protected ELocation mStartLocation;
		/** The agent's date and time of instantiation */
		protected Date mInstantiated;
		/** Stores destinations and frequency of messages. Key is a <CODE>EAgent</CODE>, value is an <CODE>Integer</CODE> */
		protected Hashtable mMessages;
		/** Set to <CODE>true</CODE> when a message is sent to or received by an agent. */
		protected boolean mInUse;
		/** <code>true</code> if a <CODE>terminate_request</CODE> has been sent to this agent */
		protected boolean mDeleted;
		/**
		 * Construct a <CODE>EAgent</CODE> object.
		 * 
		 * @param name Formal name of agent.
		 * @param location Starting location of agent.
		 */
		public EAgent(String name, ELocation location)
			{
			setName(name);
			mStartLocation = location;
			// The constructor reuses reset so that a new agent and a rewound agent start in the
			// same state.
			reset();
			}
			
		/** Resets the agent to the state when the constructor was first called. */
		public void reset()
			{
			// The current location goes back to the start location given at construction.
			setLocation(mStartLocation);			
			// Clears the instantiation date, including one set by CAgency.addAgent before any
			// rewind.
			setInstantiated(null);
			mInUse = false;
			mDeleted = false;
			// A fresh table is made rather than cleared, so tables returned earlier by getMessages
			// keep their old counts.
			mMessages = new Hashtable();
			}

		/**
		 * Flag agent as in use if it sends or receives a message.
		 * @param inUse True if agent is sending or receiving a message.
		 */
		public void setInUse(boolean inUse)
			{
			mInUse = inUse;
			}

		/**
		 * Returns <CODE>true</CODE> if the agent is sending or receiving a message.
		 * @return True if the agent is sending or receiving a message.		 
		 */
		public boolean isInUse()
			{
			return mInUse;
			}

		/**
		 * @param deleted The new value of mDeleted.
		 */
		public void setDeleted(boolean deleted)
			{
			mDeleted = deleted;
			}

		/**
		 * @return Returns mDeleted.
		 */
		public boolean isDeleted()
			{
			return mDeleted;
			}
			
		/**
		 * Register a sent message. Stores the recipient and increments a count in <CODE>mMessages</CODE>.
		 * @param agent Recipient of the message.
		 */
		public void addMessage(EAgent agent)
			{
			Integer numMessages;
			try
				{
				// A missing key makes intValue throw, which starts the count at 1.
				numMessages = (Integer)mMessages.get(agent);
				numMessages = new Integer(numMessages.intValue() + 1);
				}
			catch(NullPointerException e)
				{
				numMessages = new Integer(1);
				}
			try
				{
				// Hashtable rejects a null key, so a null recipient is silently not recorded.
				mMessages.put(agent, numMessages);				
				}
			catch(NullPointerException e)
				{ }
			}
		
		/**
		 * @param instantiated The new value of mInstantiated.
		 */
		public void setInstantiated(Date instantiated)
			{
			mInstantiated = instantiated;
			}
	/**
	 * @return Returns mInstantiated.
	 */
		public Date getInstantiated()
			{
			return mInstantiated;
			}
		/**
		 * Get last known physical location of this agent.
		 * @return Last known physical location of this agent.
		 */
		public ELocation getLocation()
			{
			return mLocation;
			}
	
		/**
		 * Set's the <CODE>mLocation</CODE> field for this agent.
		 * 
		 * @param location	agent's new known physical location.
		 */
		public void setLocation(ELocation location)
			{
			mLocation = location;
			}
			
		/**
		* Get formal name of agent.
		* @return Formal name of agent.
		**/
		public String getName()
			{
			return mName;
			}
			
		/**
		 * Sets the formal name of the agent. Uniqueness is not checked here.
		 * @param name Formal name of agent.
		 */
		public void setName(String name)
			{
			mName = name;
			}
			
		/**
	 	 * Returns a <CODE>Hashtable</CODE> of agents receiving messages from this agent. The key of the table is an
	 	 * <CODE>EAgent</CODE> and the data item is an <CODE>Integer</CODE>.
 		 * @return <CODE>mMessages</CODE>
 		 */
		public Hashtable getMessages()
			{
			return mMessages;
			}
	}
