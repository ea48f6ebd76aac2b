package evvilor.ui;

import evvilor.Controller;
import evvilor.db.EMessage;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/** A panel which displays information for the "selected" message */

public class CMessageInfoPanel extends JPanel {

	protected Controller mController;

	private JPanel pnlProps;
	private JTextArea txaContents;
	private JTextField fldPerformative;
	private JTextField fldSent;
	private Font fntMsgContents;
	
	private CardLayout lgrCard;

	/**
	 * Create the panel and register it with the controller.
	 */
	public CMessageInfoPanel(Controller c) {
		super();
		mController = c;
		// The panel registers with the controller before its own components exist, so the
		// controller must not call displayMessage during this constructor.
		mController.setMessageInfoPanel(this);
		initialize();
	}
	
	/** Initialize this panel by calling all methods to set up various 
	 *  sub-panels.
	 */
	public void initialize() {
		fntMsgContents = new Font("Monospaced", Font.PLAIN, 10);

		// The card layout switches between the placeholder card and the message card by the names
		// "unselected" and "selected".
		setLayout(lgrCard = new CardLayout());
		JPanel pnlUnselected = new JPanel();
		pnlUnselected.setLayout(new FlowLayout(FlowLayout.CENTER));
		pnlUnselected.add(new JLabel("(No message selected)"));
		
		add(pnlUnselected, "unselected");
		
		JPanel pnlSelected = new JPanel();
		pnlSelected.setLayout(new BoxLayout(pnlSelected, BoxLayout.Y_AXIS));
		
		JScrollPane scpContents = new JScrollPane(getMsgContentsPanel());
		scpContents.setPreferredSize(new Dimension(200, 150));
		pnlSelected.add(scpContents);
		
		add(pnlSelected, "selected");
		// Until displayMessage is called, the placeholder card is shown.
		lgrCard.show(this, "unselected");
	}

	/** This method initializes the properties panel which shows the
	 *  message performative and time sent.
	 *  
	 *  @return JPanel The properties panel
	 */
	private JPanel getPnlProps() {
		// The properties panel is built on demand, and initialize() never adds it, so
		// fldPerformative and fldSent stay null unless this method is called.
		if (pnlProps == null)
		{
			pnlProps = new JPanel();
			pnlProps.setLayout(new SpringLayout());
			pnlProps.add(new JLabel("Perf.:"));
			pnlProps.add(fldPerformative = new JTextField());
			
			pnlProps.add(new JLabel("Sent:"));
			pnlProps.add(fldSent = new JTextField());
			
			pnlProps.add(new JLabel("Contents:"));
			// An empty box fills the value cell of the "Contents:" row, so that the panel holds
			// six components for the 3 by 2 grid.
			pnlProps.add(new Box(BoxLayout.X_AXIS));
			
			fldPerformative.setEditable(false);
			fldSent.setEditable(false);

			//Lay out the panel.
			CSpringUtilities.makeCompactGrid(pnlProps,
			                        3, 2, 	// rows, cols
			                        5, 5,	// initialX, initialY
									5, 5);	// xPad, yPad
		}
		return pnlProps;
	}

	/** This method initializes the message contents text area
	 *  
	 * @return JTextArea The message contents area
	 */
	private JTextArea getMsgContentsPanel() {
		if (txaContents == null) {
			txaContents = new JTextArea(10, 40);
			txaContents.setFont(fntMsgContents);
			txaContents.setLineWrap(true);
		}
		return txaContents;		
	}
	
	/** This method displays the given message.
	 * 
	 *  @param message The message to show.
	 */
	public void displayMessage(EMessage message) {
		// The "selected" card is shown before the text is set, and message must not be null.
		lgrCard.show(this, "selected");
		txaContents.setText(message.getContents());
	}
	

}
