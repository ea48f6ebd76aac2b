package evvilor.db;

import evvilor.Controller;

import java.util.Vector;

import javax.swing.AbstractListModel;

public class CMessageListModel extends AbstractListModel
	{
	/** Holds a "performative to recipient" entry for each message sent by the agent associated with this model. */
	protected Vector		mMessageNames;	
	/** Controller used to reach the agency. */
	protected Controller	mController;	

	public CMessageListModel(Controller c)
		{
		mController = c;
		mMessageNames = new Vector();
		}
		
	public int getSize()
		{
		return mMessageNames.size();
		}
	
	public Object getElementAt(int index)
		{
		return mMessageNames.get(index);
		}

	/** Update the messages sent by the specified agent and fire an update event. */
	public void update(EAgent agent)
		{
		EMessage	messages[];
		
		mMessageNames.clear();
		// Rebuilt from every message regardless of the agency's current position.
		messages = mController.getAgency().getMessages();
		for(int i = 0; i < messages.length; i++)
			if(messages[i].getSender() == agent)
				mMessageNames.add(messages[i].getPerformative() +
						" to " + messages[i].getRecipient().getName());
		// Reports the range from 0 to the new size, whatever the previous size was.
		fireContentsChanged(this, 0, mMessageNames.size());
		}
	}
