package evvilor.ui;

import evvilor.Controller;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/** This class represents the application's main window.   It contains
 *  a time line panel and navigation bar at the bottom, and a tabbed
 *  panel in the center (which primarily features the agency graph and
 *  the sequence diagram).
 */
public class CMainWin extends JFrame {

	private JPanel jContentPane = null;
	private JTabbedPane tbpMain = null;
	private JPanel pnlMessaging = null;
	private JPanel pnlAgency = null;

	private JSplitPane pnlMsgChooser = null;

	private JMenuBar mMenuBar = null;
	
	/**
	 * This logger is named after Controller, not this class.
	 */
	static Logger logger = Logger.getLogger(Controller.class);
	
	protected Controller mController;

	/**
	 * Create the main window with the given controller and title.
	 */
	public CMainWin(Controller c, String name) {
		super();
		setTitle(name);
		mController = c;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setJMenuBar(getAppMenuBar());
		this.setContentPane(getJContentPane());
		// The controller is rewound before pack(), so panels that registered themselves while the
		// content pane was built already exist when the controller updates them.
		mController.rewind();
		pack();
		// A proportional divider location has effect only once the split pane has a size, so this
		// call comes after pack(); 0.7 gives the time line side about 70% of the width.
		pnlMsgChooser.setDividerLocation(0.7);
		
		// Closing the window disposes it rather than exiting the VM; Quit does the same through
		// dispose().
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * This method initializes app menu bar
	 *
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getAppMenuBar() {
		// Created once and then reused; later calls return the same menu bar.
		if (mMenuBar == null) {
			mMenuBar = new JMenuBar();
			JMenu fileMenu = new JMenu("File");
			JMenuItem printAGCmd = new JMenuItem("Print Agency Graph\u2026");

			printAGCmd.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {
					mController.printGraph();
				}
			});
			JMenuItem printSDCmd = new JMenuItem("Print Sequence Diagram\u2026");
			printSDCmd.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					mController.printDiagram();
				}
			});
			
			JMenuItem quitCmd = new JMenuItem("Quit");
			// Ctrl+Q triggers Quit.
			quitCmd.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK)); 
			quitCmd.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
					dispose();
				}
			});
			
			fileMenu.add(printAGCmd);
			fileMenu.add(printSDCmd);
			fileMenu.addSeparator();
			fileMenu.add(quitCmd);
			mMenuBar.add(fileMenu);
		}
		return mMenuBar;
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The tabbed pane must be built before the message chooser is added below it.
			jContentPane.add(getTbpMain(), BorderLayout.CENTER);
			jContentPane.add(getMessageChooserPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/** This method initializes the timeline panel
	 * @return The message chooser (time line, controls, and information display panel)
	 */
	private Component getMessageChooserPanel() {
		if ( pnlMsgChooser == null ) {
			// This split pane is kept in a field because initialize() sets its divider after
			// packing.
			pnlMsgChooser = new JSplitPane();
			
			// left side is the time line itself, with a scrollbar
			JPanel pnlTimelineAndControls = new JPanel();
			pnlTimelineAndControls.setLayout(new BorderLayout());
			// The playback panel registers itself with the controller in its constructor.
			pnlTimelineAndControls.add(new CPlaybackPanel(mController), BorderLayout.SOUTH);
			
			CTimeLinePanel pnlTimeline = new CTimeLinePanel(mController);
			JScrollPane scpTimeline = new JScrollPane(pnlTimeline);
			scpTimeline.setPreferredSize(new Dimension(400, 100));
			scpTimeline.setBorder(UICommon.getTitledBorder("Timeline"));
			pnlTimelineAndControls.add(scpTimeline, BorderLayout.CENTER);
			
			CMessageInfoPanel pnlMessage = new CMessageInfoPanel(mController);
			pnlMessage.setBorder(UICommon.getTitledBorder("Current Message"));
			
			pnlMsgChooser.setLeftComponent(pnlTimelineAndControls);
			pnlMsgChooser.setRightComponent(pnlMessage);
		}
		return pnlMsgChooser;
	}
	
	/**
	 * This method initializes the tab panel
	 *
	 * @return the main tabbed panel
	 */
	private JTabbedPane getTbpMain() {
		if (tbpMain == null) {
			tbpMain = new JTabbedPane();
			tbpMain.addTab("Agency", null, getPnlAgency(), null);  
			// The horizontal scroll bar is always shown because the diagram width grows with the
			// agent count, 120 pixels per agent.
			JScrollPane scpMessaging = new JScrollPane(getPnlMessaging(), 
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scpMessaging.setPreferredSize(new Dimension(600, 100));
			tbpMain.addTab("Messaging", null, scpMessaging, null);
			// The controller receives the tab index, where 0 is Agency and 1 is Messaging,
			// following the order of addTab above.
			tbpMain.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					mController.panelChanged(tbpMain.getSelectedIndex());
				}
			});
		}
		return tbpMain;
	}

	/**
	 * This method initializes the messaging panel
	 *
	 * @return the messaging panel
	 */
	private JPanel getPnlMessaging() {
		if (pnlMessaging == null) {
			// The sequence diagram panel registers itself with the controller as it is built.
			pnlMessaging = new CSeqDiagramPanel(mController);
			pnlMessaging.setBorder(UICommon.getPanelBorder());

		}
		return pnlMessaging;
	}

	/**
	 * This method initializes the agency panel
	 *
	 * @return the agency panel
	 */
	private JPanel getPnlAgency() {
		if (pnlAgency == null) {
			pnlAgency = new CAgencyPanel(mController);
		}
		return pnlAgency;
	}
}
