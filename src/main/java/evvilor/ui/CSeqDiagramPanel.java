package evvilor.ui;

import evvilor.Controller;
import evvilor.db.EAgent;
import evvilor.db.EMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/** This panel shows the messaging "sequence diagram" (agent lifelines
 *  and messages travelling between agents).  All of the drawing of the
 *  diagram is done in this class's paint method; this class's updateDiagram
 *  will simply repaint this panel as needed.
 */
public class CSeqDiagramPanel extends JPanel implements Printable {

	private int kTopMargin = 50;
	private int kSideMargin = 50;
	private int kBottomMargin = 10;
	private int kColWidth = 120;
	private int kRowWidth = 20;	// value for each message row
	private int kArrowSize = 4;
	private double kPrintScale = 0.7;
	
	private EMessage [] mMessages;
	private EAgent [] mAgents;
	
	private Font fntText;
	private Font fntSelected;
	private Font fntColHeader;
	private Color clrLines;
	private Color clrSelected;
	private Color clrText;
	private FontMetrics fmsText;
	private FontMetrics fmsSelected;
	
	// printing members
	private double mPrintStartX;
	private double mPrintStartY;
	private double mPrintWidth;
	private double mPrintHeight;
	
	private int mCanvasWidth;
	private int mCanvasHeight;
	
	private Controller mController;
	
	static Logger logger = Logger.getLogger(CSeqDiagramPanel.class);
	
	/**
	 * Create the panel and register it with the controller.
	 */
	public CSeqDiagramPanel(Controller c) {
		super();
		mController = c;
		mController.setSequenceDiagramPanel(this);
		// Both arrays are captured once, so later changes to the agency are not reflected in the
		// layout.
		mMessages = c.getAgency().getMessages();
		mAgents = c.getAgency().getAgents();
		initialize();
	}
	
	public void updateDiagram() {
		repaint();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// The canvas is sized from the counts read at construction. With 5 agents, the width is
		// 50*2 + 5*120 = 700; with 30 messages, the height is 50 + 10 + 30*20 = 660.
		mCanvasWidth = (kSideMargin * 2) + (mAgents.length * kColWidth);
		mCanvasHeight = kTopMargin + kBottomMargin + (mMessages.length * kRowWidth);
		this.setPreferredSize(new Dimension(mCanvasWidth, mCanvasHeight));
		
		fntText = new Font("Helvetica", Font.PLAIN, 11);
		fntSelected = new Font("Helvetica", Font.BOLD, 11);
		fntColHeader = new Font("Helvetica", Font.BOLD, 10);
		
		fmsText = getFontMetrics(fntText);
		fmsSelected = getFontMetrics(fntSelected);
		
		clrLines = new Color(222, 223, 223);
		clrSelected = new Color(222, 0, 0);
		clrText = new Color(14, 14, 14);
	}
	
	/** Draw lifeline headers and vertical lines for all of the lifelines
	 *  represented in this sequence diagram.
	 */
	private void paintCols(Graphics g) {
		int col;
		g.setColor(clrLines);
		g.setFont(fntColHeader);

		for ( col = 0; col < mAgents.length; col ++ ) {

			// agent name headers alternate between two heights
			int x = kSideMargin + (col * kColWidth) + (kColWidth/2);
			// Headers on odd columns are raised 15 pixels, so neighbouring names up to about 240
			// pixels wide do not overlap.
			int y = (col % 2 == 0) ? kTopMargin - 5 : kTopMargin - 20;
			String agentName = mAgents[col].getName();
			
			// draw lifelines
			g.setColor(clrLines);
			g.drawLine(x, y, x, mCanvasHeight - kBottomMargin);
			
			// draw headers
			g.setColor(clrText);
			// Header width is measured with the text metrics although fntColHeader is the font
			// drawn, so centering is approximate.
			int iStrLen = fmsText.stringWidth(agentName);
			g.drawString(agentName, x - (iStrLen/2), y - 5);
		}
	}
	
	// implement JPanel method
	public void paint(Graphics g) {
		Dimension dSize = getSize();
		// Clears the whole panel because paint is overridden directly and draws no background of
		// its own.
		g.clearRect(0, 0, dSize.width, dSize.height);

		paintCols(g);
		paintMessages(g);
	}
	
	/** Draw lines and labels for all of the messages represented in
	 *  this sequence diagram.
	 * @param g Graphics context in which to draw the diagram
	 */
	private void paintMessages(Graphics g) {
		int i;

		for ( i = 0; i < mMessages.length; i++ ) {
			String senderName = mMessages[i].getSender().getName();
			String recipientName = mMessages[i].getRecipient().getName();
			String performative = mMessages[i].getPerformative();
			
			// An agent not found gives column -1, which puts its end of the line half a column
			// left of the first lifeline.
			int senderCol = getColumnForAgent(senderName);
			int recipientCol = getColumnForAgent(recipientName);
			// When the sender and recipient are the same, this is false, so the line has zero
			// length and the arrow points left.
			boolean isForward = senderCol < recipientCol;
			// Steps are counted from 1 and rows from 0, so step 1 highlights row 0 and step 0
			// highlights no row.
			boolean isSelected = i == mController.getCurrStep() - 1;
			paintMessage(performative, senderCol, recipientCol, i, isForward, isSelected, g);
		}
	}
	
	/** Draw a single message.
	 * 
	 * @param performative The performative of the message
	 * @param senderCol The column (corresponding to the array of agent names) of the sender
	 * @param recipientCol The column for the recipient
	 * @param seq The row in the sequence diagram where this message appears
	 * @param forward True if message travels the "default" direction (left to right), 
	 * false else
	 * @param selected True if this message is "selected" by the playback control
	 * @param g Graphics to which to draw
	 */
	private void paintMessage(String performative, int senderCol, int recipientCol, 
			                  int seq, boolean forward, 
			                  boolean selected, Graphics g) {
		// The 12 pixel offset places the first row below the headers, which sit at kTopMargin - 5
		// or kTopMargin - 20.
		int y = kTopMargin + 12 + (seq*kRowWidth);
		int startX = kSideMargin + (senderCol * kColWidth) + (kColWidth/2);
		int endX = kSideMargin + (recipientCol * kColWidth) + (kColWidth/2);
		
		int iStrLen = 0;
		
		if (selected) {
			g.setColor(clrSelected);
			g.setFont(fntSelected);
			iStrLen = fmsSelected.stringWidth(performative);
		}
		else {
			g.setColor(clrText);
			g.setFont(fntText);
			iStrLen = fmsText.stringWidth(performative);
		}
		
		// draw line
		g.drawLine(startX, y, endX, y);
		
		// label centered above the line
		g.drawString(performative, startX + ((endX - startX)/2)  - (iStrLen/2), y - 2);
		
		// draw arrow in the appropriate direction
		if (forward) 
			g.drawLine(endX - kArrowSize, y - kArrowSize, endX, y);
		else 
			g.drawLine(endX + kArrowSize, y - kArrowSize, endX, y);
	}
	
	private int getColumnForAgent(String agentName) {
		int i;

		for ( i = 0; i < mAgents.length; i++ ) {
			if ( mAgents[i].getName().equals(agentName) ) return i;
		}
		
		return -1;
	}

	/** This method implements the Printable interface (useful for printing).
	 *  The scaled diagram is split into as many pages across and down as
	 *  needed to cover it.
	 * @return int Either PAGE_EXISTS or NO_SUCH_PAGE
	 * @throws PrinterException
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex)
	  throws PrinterException {
		// Imageable bounds are divided by the print scale so they are in unscaled diagram units,
		// matching mCanvasWidth and mCanvasHeight.
		mPrintStartX = pf.getImageableX() / kPrintScale;
		mPrintStartY = pf.getImageableY() / kPrintScale;
		mPrintWidth = pf.getImageableWidth() / kPrintScale;
		mPrintHeight = pf.getImageableHeight() / kPrintScale;

	    Graphics2D g2D = (Graphics2D) g;
		
	    // With a 700 by 660 canvas and an imageable area of 468 by 648 at scale 0.7 (668.6 by
	    // 925.7 units), this gives 2 pages across by 1 down.
	    int pagesX = (int) Math.ceil(mCanvasWidth / mPrintWidth);
	    int pagesY = (int) Math.ceil(mCanvasHeight / mPrintHeight);
	    
	    // If out of page dimension area, return accordingly.
	    if (pageIndex >= pagesX * pagesY) {
	      return NO_SUCH_PAGE;
	    }
	    
	    // Pages are numbered across first: with 2 pages across, index 3 is column 1, row 1.
	    int currX = pageIndex % pagesX;
	    int currY = pageIndex / pagesX;
	    
	    // The scale is applied before the translate, so the offsets are in diagram units.
	    g2D.scale(kPrintScale, kPrintScale);
		g2D.translate((int) mPrintStartX - currX * mPrintWidth, 
						(int) mPrintStartY - currY * mPrintHeight);
		
		logger.info("page " + pageIndex + "(" + currX + ", " + currY + ") of " + pagesX + 
				" * " + pagesY);
		
		paintCols(g);
		paintMessages(g);

		return PAGE_EXISTS;
	}

	public void doPrint() {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.pageDialog(job.defaultPage());
		job.setPrintable(this, pf);
		job.setCopies(1);
		// Nothing prints if the user cancels the print dialog. A failure while printing is logged,
		// not rethrown.
		if (job.printDialog()) {
			try {
				job.print();
			} catch(Exception e) {
				logger.error("Could not print", e);
			}
		}
	}

}
