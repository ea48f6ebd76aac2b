/*
 * Shows details of the agent the controller selects. A CardLayout switches between an "unselected"
 * placeholder and a "selected" card with read-only name and location fields above a list of the
 * agent's messages. The panel registers with the controller at construction. displayAgent is the
 * entry point: it flips to the selected card, fills the fields and updates the message list model.
 * It depends on initialize having built those fields and the model first.
 */
package evvilor.ui;

import evvilor.Controller;
import evvilor.db.CMessageListModel;
import evvilor.db.EAgent;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Agent information.
 * 
 */

public class CAgentInfoPanel extends JPanel {
	
	protected Controller mController;
	private JPanel pnlProps;
	private JList lstMessages;
	private JTextField fldName;
	private JTextField fldLocation;
	private Font fntMsgList;
	private CardLayout lgrCard;
	private CMessageListModel mModel;

	public CAgentInfoPanel(Controller c) {
		mController = c;
		mController.setAgentInfoPanel(this);
		initialize();
	}

	public void initialize() {
		fntMsgList = new Font("sans-serif", Font.PLAIN, 9);
		// The layout is kept in a field because each card switch calls show on it with this panel
		// and a card name.
		setLayout(lgrCard = new CardLayout());
		JPanel pnlUnselected = new JPanel();
		pnlUnselected.setLayout(new FlowLayout(FlowLayout.CENTER));
		pnlUnselected.add(new JLabel("(No agent selected)"));
		add(pnlUnselected, "unselected");
		
		JPanel pnlSelected = new JPanel();
		pnlSelected.setLayout(new BoxLayout(pnlSelected, BoxLayout.Y_AXIS));
		pnlSelected.add(getPnlProps());
		
		JScrollPane scpList = new JScrollPane(getJList());
		scpList.setPreferredSize(new Dimension(200,100));
		pnlSelected.add(scpList);
		add(pnlSelected, "selected");
		lgrCard.show(this, "unselected");

	}

	private JPanel getPnlProps() {
		if (pnlProps == null) {
			pnlProps = new JPanel();
			pnlProps.setLayout(new SpringLayout());
			pnlProps.add(new JLabel("Name:"));
			pnlProps.add(fldName = new JTextField());
			pnlProps.add(new JLabel("Location:"));
			pnlProps.add(fldLocation = new JTextField());
			pnlProps.add(new JLabel("Sent:"));
			// An empty box fills the value cell beside "Sent:", so makeCompactGrid finds exactly 3
			// rows of 2 cells in child order.
			pnlProps.add(new Box(BoxLayout.X_AXIS));
			fldName.setEditable(false);
			fldLocation.setEditable(false);
			CSpringUtilities.makeCompactGrid(pnlProps,
                                                         3, 2,
                                                         5, 5, //initX, initY
                                                         5, 5);//xPad, yPad
		}
		return pnlProps;
	}

	private JList getJList() {
		if (lstMessages == null) {
			// The model is created along with the list and kept in mModel so that displayAgent can
			// update it.
			lstMessages = new JList(mModel = new CMessageListModel(mController));
			lstMessages.setFont(fntMsgList);
		}
		return lstMessages;
	}
	
	public void displayAgent(EAgent agent) {
		lgrCard.show(this, "selected");
		fldName.setText(agent.getName());
		// Moves the caret to the start with nothing selected, so a long name is shown from its
		// beginning.
		fldName.select(0, 0);
		// A deleted agent shows "(terminated)" in place of its location.
		if (agent.isDeleted()) fldLocation.setText("(terminated)");
		else fldLocation.setText(agent.getLocation().getName());
		mModel.update(agent);
	}
}
