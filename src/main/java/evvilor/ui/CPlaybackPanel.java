package evvilor.ui;

import evvilor.Controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** This panel represents the "playback" controls used in the app.  They
 *  allow the user to jump to the beginning, the end, forward, or backward
 *  one "step".
 *
 */
public class CPlaybackPanel extends JPanel {

	private JButton btnRewind = null;
	private JButton btnBack = null;
	private JButton btnForward = null;
	private JButton btnEnd = null;
	private JTextField fldCurrStep = null;

	private Controller mController;
	
	/**
	 * Create the panel and register it with the controller.
	 */
	public CPlaybackPanel(Controller c) {
		super();
		mController = c;
		// The panel registers with the controller before its field exists, so setStepName must not
		// run before initialize() completes.
		c.setPlaybackPanel(this);
		initialize();
	}
	
	/**
	 * The field shows the step as current/total: name, for example "3/10: inform", using the
	 * controller's counters rather than arguments.
	 */
	public void setStepName(String name) {
		int steps = mController.getNumSteps();
		int curr = mController.getCurrStep();
		fldCurrStep.setText(curr + "/" + steps + ": " + name);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.add(getBtnRewind());
		this.add(getBtnBack());
		// Components are laid out in order: rewind, back, the step field, forward, end.
		this.add(getFldCurrStep());
		this.add(getBtnForward());
		this.add(getBtnEnd());
	}

	/**
	 * This method initializes rewind button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnRewind() {
		if (btnRewind == null) {
			btnRewind = new JButton("<<");
			btnRewind.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mController.rewind();
				}
			});
		}
		return btnRewind;
	}

	/** This method initializes the step backward button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnBack() {
		if (btnBack == null) {
			btnBack = new JButton("<");
			btnBack.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mController.stepBackward();
				}
			});
		}
		return btnBack;
	}

	/** This method initializes step forward button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnForward() {
		if (btnForward == null) {
			btnForward = new JButton(">");
			btnForward.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {    
					mController.stepForward();
				}
			});
		}
		return btnForward;
	}

	/** This method initializes the go-to-end button
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getBtnEnd() {
		if (btnEnd == null) {
			btnEnd = new JButton(">>");
			btnEnd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					mController.endpos();
				}
			});
		}
		return btnEnd;
	}

	/** This method initializes the "current step" field.
	 *
	 *  @return javax.swing.JTextField
	 */
	private JTextField getFldCurrStep() {
		if (fldCurrStep == null) {
			// The width of 20 columns only sets the preferred size; longer step text is still
			// accepted.
			fldCurrStep = new JTextField(20);
		}
		return fldCurrStep;
	}

}
