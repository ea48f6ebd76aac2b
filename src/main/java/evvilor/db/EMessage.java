package evvilor.db;

import java.util.Date;

/**
 * Encapsulation of a message from one <CODE>EAgent</CODE> to another.
 * <P>
 * Use <CODE>CAgency.getCurrentMessage()</CODE> to get the last message in the list of message
 * traffic that has been parsed or use <CODE>CAgency.getMessages()</CODE> to access all messages.
 */
public class EMessage
	{
	/** Agent that sent this message. */
	protected EAgent mSender;
	/** Agent that this message went to. */
	protected EAgent mRecipient;
	/** Performative of this message. */
	protected String mPerformative;
	/** Time that the message was sent. */
	protected Date		mTimestamp;
	/** Contents of this message. */
	protected String	mContents;
	
	/**
	 * All fields are set through the setters; null values are accepted and not checked.
	 */
	public EMessage(EAgent sender, EAgent recipient, String performative, Date timestamp, String contents)
		{
		setSender(sender);
		setRecipient(recipient);
		setPerformative(performative);
		setTimestamp(timestamp);
		setContents(contents);
		}

	/**
	 * @return The <CODE>EAgent</CODE> that the message is sent to.
	 */
	public EAgent getRecipient()
		{
		return mRecipient;
		}

	/**
	 * @param recipient The new <CODE>EAgent</CODE> that the message is sent to.
	 */
	public void setRecipient(EAgent recipient)
		{
		mRecipient = recipient;
		}

	/**
	 * @return The <CODE>EAgent</CODE> that sent the message.
	 */
	public EAgent getSender()
		{
		return mSender;
		}

	/**
	 * @param sender The new sender <CODE>EAgent</CODE>.
	 */
	public void setSender(EAgent sender)
		{
		mSender = sender;
		}

	/**
	 * @return The <CODE>Date</CODE> that the message was sent.
	 */
	public Date getTimestamp()
		{
		// The Date object is returned as stored, so changes to it affect this message.
		return mTimestamp;
		}

	/**
	 * @param timestamp The new <CODE>Date</CODE> that the message was sent.
	 */
	public void setTimestamp(Date timestamp)
		{
		// Stores the reference passed in, so later changes by the caller show through.
		mTimestamp = timestamp;
		}

	/**
	 * @return <CODE>mPerformative</CODE>.
	 */
	public String getPerformative()
		{
		return mPerformative;
		}

	/**
	 * @param performative Performative to send.
	 */
	public void setPerformative(String performative)
		{
		mPerformative = performative;
		}

	/**
	 * @return <CODE>mContents</CODE>.
	 */
	public String getContents()
		{
		return mContents;
		}

	/**
	 * @param contents The new <CODE>mContents</CODE>.
	 */
	public void setContents(String contents)
		{
		mContents = contents;
		}
	}
