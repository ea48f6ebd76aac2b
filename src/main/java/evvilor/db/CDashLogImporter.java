package evvilor.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Import D-APIs log files into the agency dataset.
 *
 * The D-APIs log files comprise Shift_JIS encoded lines of plain text.
 * Each line describes an observed message.
 */
public class CDashLogImporter
{
	static Logger logger = Logger.getLogger(CDashLogImporter.class);

	/**
	 * SimpleDateFormat is not thread-safe; this shared instance assumes imports run on one thread
	 * at a time.
	 */
	static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	static final String LOG_CHARSET = "Shift_JIS";

	/**
	 * Read log files into an agency.
	 *
	 * @param	agency	Open agency object from new, deserialization or other means.
	 * @param	files	Files containing the log data.
	 */
	private void populateAgency(CAgency agency, File files[])
	{
		try
		{
			// use Shift_JIS
			BufferedReader fileReader;
			// Messages from all files are collected first so that they can be sorted together
			// before any agency objects are built.
			List messages = new ArrayList();
			
			for(int i = 0; i < files.length; i++)
			{
				fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(files[i]), LOG_CHARSET));
				logger.info("Parsing " + files[i].getName());
				try {
					importLog(messages, fileReader);
				} finally {
					fileReader.close();
				}
			}

			// A single file is kept in its own line order; only merged files are sorted.
			if (files.length > 1)
			{
				logger.info("Sorting parsed messages by date and time.");
				// Collections.sort is stable, so messages with equal timestamps keep their file
				// and line order.
				Collections.sort(messages, new MessageDateComparator());
			}
			
			logger.info("Loading all messages.");
			// Order matters: agents need their locations present, and messages need both agents
			// present.
			importLocations(agency, messages);
			importAgents(agency, messages);
			importMessages(agency, messages);
			logger.info("Done importing messages.");
		}
		catch (Exception e)
		{
			// Any failure stops the import and is passed on, so no partly populated agency is shown.
			throw new RuntimeException("Cannot import the logs: " + e, e);
		}
	}

	/**
	 * Import agents' messages from a single log file into a list.  
	 * The information recorded in each line of the logs are as follows:
	 * <ul>
	 * <li> A sequence number.
	 * <li> The date and time of the recording.
	 * <li> Name of the sender agent.
	 * <li> Name of the region where the sender agent was placed.
	 * <li> Name of the receiver agent.
	 * <li> Name of the region where the receiver agent was placed.
	 * <li> Performative of the message.
	 * <li> Reply-with? Just a number of the message.
	 * <li> In-reply-to.
	 * </ul>
	 */
	private void importLog(List messages, BufferedReader fileReader) throws IOException
	{
		String line;
		// Lines that do not match are skipped without notice; find() allows the pattern to start
		// anywhere in the line.
		Pattern ptnMessageLine = Pattern.compile("(\\d+?-?\\d*?) (\\S+?) (\\S+?) (\\S+?) (\\S+?) \\(Msg :performative (\\S+).*?:replyWith (\\d+?) :inReplyTo (\\d+)");

		while ((line = fileReader.readLine()) != null)
		{
			Matcher msgMatcher = ptnMessageLine.matcher(line);
			if (msgMatcher.find())
			{
				String num = msgMatcher.group(1);
				String date = msgMatcher.group(2);
				String time = msgMatcher.group(3);
				String sender = msgMatcher.group(4);
				String recipient = msgMatcher.group(5);
				String performative = msgMatcher.group(6);
				String replyWith = msgMatcher.group(7);
				String inReplyTo = msgMatcher.group(8);
				RawMessage message = new RawMessage(num, date, time, sender, recipient, performative, replyWith, inReplyTo, line);
				messages.add(message);
			}
		}
	}

	private void importMessages(CAgency agency, List messages)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			RawMessage message = (RawMessage) messages.get(i);
			agency.addMessage(message.senderName, message.recipientName, message.performative, message.sent, message.replyWith, message.inReplyTo, message.contents);
		}
	}
	

	private void importAgents(CAgency agency, List messages)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			RawMessage message = (RawMessage) messages.get(i);
			// An agent's location and instantiation date come from the first message that names
			// it.
			if (agency.getAgent(message.senderName) == null)
				agency.addAgent(message.senderName, message.senderLocation, message.sent, 0);
			if (agency.getAgent(message.recipientName) == null)
				agency.addAgent(message.recipientName, message.recipientLocation, message.sent, 0);
		}
	}

	private void importLocations(CAgency agency, List messages)
	{
		for (int i = 0; i < messages.size(); i++)
		{
			RawMessage message = (RawMessage) messages.get(i);
			if (agency.getLocation(message.senderLocation) == null)
				agency.addLocation(message.senderLocation);
			if (agency.getLocation(message.recipientLocation) == null)
				agency.addLocation(message.recipientLocation);
		}
	}

	public CAgency getAgency(File files[])
	{
		CAgency c = new CAgency();

		populateAgency(c, files);
		return c;
	}

	class RawMessage {
		public String senderName;
		public String senderLocation;
		public String recipientName;
		public String recipientLocation;
		public String performative;
		public String contents;
		public Date sent;
		public int replyWith;
		public int inReplyTo;

		public RawMessage(String num, String date, String time, String sender, 
									 String recipient, String performative,
									 String replyWith, String inReplyTo, String contents)
		{
			sent = getDateSent(date, time);
			senderName = getAgentName(sender);
			recipientName = getAgentName(recipient);
			senderLocation = getAgentLocation(sender);
			recipientLocation = getAgentLocation(recipient);
			this.performative = performative;
			this.replyWith = Integer.parseInt(replyWith);
			this.inReplyTo = Integer.parseInt(inReplyTo);
			this.contents = contents;
		}

		private Date getDateSent(String date, String time)
		{
		try {
			return LOG_DATE_FORMAT.parse(date + " " + time);
			}
		catch (ParseException e) {
			e.printStackTrace();
			// An unparsable timestamp becomes the epoch, which sorts such messages first.
			return new Date(0);
			}
		}

		private String getAgentName(String agent)
		{
			// For "a:x@loc" this yields "a".
			return agent.split("@")[0].split(":")[0];
		}

		private String getAgentLocation(String agent)
		{
			// A name without "@" throws ArrayIndexOutOfBoundsException, which fails the whole import.
			return agent.split("@")[1];
		}
	}

	class MessageDateComparator implements Comparator
	{
		public int compare(Object a, Object b)
		{
			RawMessage ma = (RawMessage) a;
			RawMessage mb = (RawMessage) b;
			return ma.sent.compareTo(mb.sent);
		}
	}

}
