/*
 * Lays out the agency view. On the left is a sidebar with a table of unused agents above the agent
 * information panel. The main area shows the graph panel with the location filter panel below it.
 * Each child is created by its getter on first call and cached in a field, so later calls return
 * the same component. initialize builds the sidebar before the main area, so the info panel
 * registers with the controller before the graph panel does.
 */
package evvilor.ui;

import evvilor.Controller;
import evvilor.db.CUnusedAgentsTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Creates an agency panel.
 * 
 */

public class CAgencyPanel extends JPanel {

	private CAgencyGraphPanel pnlGraph = null;
	private CAgentInfoPanel cAgentInfoPanel = null;
	private JScrollPane jScrollPane = null;
	private JTable tblAgents = null;
	private JPanel pnlSideBar = null;
	protected Controller mController;
	
	private JPanel pnlLocationFilter = null;
	private JPanel pnlMain = null;
	private Font fntUnusedAgents;
	
	/**
	 * Creates the panel for the given controller.
	 */
	public CAgencyPanel(Controller c) {
		super();

		mController = c;
		// Small 9-point font for the unused agent table. It is created before initialize because
		// getTblAgents reads it.
		fntUnusedAgents = new Font("sans-serif", Font.PLAIN, 9);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getPnlSideBar(), BorderLayout.WEST);
		this.add(getPnlMain(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes pnlGraph	
	 * 	
	 * @return evvilor.ui.CAgencyGraphPanel	
	 */
	private CAgencyGraphPanel getPnlGraph() {
		if (pnlGraph == null) {
			pnlGraph = new CAgencyGraphPanel(mController);
			pnlGraph.setBorder(UICommon.getPanelBorder());
		}
		return pnlGraph;
	}

	/**
	 * This method initializes cAgentInfoPanel	
	 * 	
	 * @return evvilor.ui.CAgentInfoPanel	
	 */
	private CAgentInfoPanel getCAgentInfoPanel() {
		if (cAgentInfoPanel == null) {
			cAgentInfoPanel = new CAgentInfoPanel(mController);
			cAgentInfoPanel.setBorder(UICommon.getTitledBorder("Agent Information"));
		}
		return cAgentInfoPanel;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getTblAgents());
			jScrollPane.setBorder(UICommon.getTitledBorder("Unused agents"));
		}
		return jScrollPane;
	}

	/**
	 * This method initializes tblAgents	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getTblAgents() {
		// The table is for display only: it is disabled, has no header, and asks for a 150 by 400
		// viewport inside its titled scroll pane.
		if (tblAgents == null) {
			CUnusedAgentsTableModel model = new CUnusedAgentsTableModel(mController);
			tblAgents = new JTable(model);
			tblAgents.setEnabled(false);
			tblAgents.setTableHeader(null);
			tblAgents.setPreferredScrollableViewportSize(new Dimension(150, 400));
			tblAgents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tblAgents.setFont(fntUnusedAgents);
		}
		return tblAgents;
	}

	/**
	 * This method initializes pnlSideBar	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlSideBar() {
		if (pnlSideBar == null) {
			pnlSideBar = new JPanel();
			pnlSideBar.setLayout(new BorderLayout());
			// Unused agents sit at the top of the sidebar and the agent information at the bottom.
			pnlSideBar.add(getJScrollPane(), BorderLayout.NORTH);
			pnlSideBar.add(getCAgentInfoPanel(), BorderLayout.SOUTH);
		}
		return pnlSideBar;
	}

	/**
	 * This method initializes pnlLocationFilter	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlLocationFilter() {
		if (pnlLocationFilter == null) {
			// Built once with the controller and placed under the graph.
			pnlLocationFilter = new CLocationFilterPanel(mController);
		}
		return pnlLocationFilter;
	}

	/**
	 * This method initializes pnlMain	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPnlMain() {
		if (pnlMain == null) {
			pnlMain = new JPanel();
			pnlMain.setLayout(new BorderLayout());
			// The graph takes the center and any spare space; the filter panel keeps its preferred
			// height below it.
			pnlMain.add(getPnlGraph(), BorderLayout.CENTER);
			pnlMain.add(getPnlLocationFilter(), BorderLayout.SOUTH);
		}
		return pnlMain;
	}

}
