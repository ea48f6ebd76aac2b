package evvilor.graph;

import evvilor.Controller;
import evvilor.db.CAgency;

import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.action.Action;
import edu.berkeley.guir.prefuse.graph.Edge;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.graph.Node;

import java.util.Iterator;

/**
 * Chooses what the agency graph shows: the agents whose location is visible, and the
 * messages whose sender and recipient are both shown.
 */

public class CAgencyGraphFilter implements Action {

	private Controller mController;

	public CAgencyGraphFilter(Controller c) {
		mController = c;
	}

	/**
	 * Shows or hides the item of every node and edge of the registry's graph, making the items
	 * that are shown for the first time.
	 */
	public void run(ItemRegistry registry, double frac) {
		CAgency agency = mController.getAgency();
		Graph g = registry.getGraph();

		for (Iterator i = g.getNodes(); i.hasNext();) {
			Node n = (Node) i.next();
			// The location attribute holds the agent's location name, set by CAgencyGraphReader.
			boolean visible = agency.getLocation(n.getAttribute("location")).isVisible();
			// Passing visible as the create flag makes an item only for nodes that will be shown;
			// a hidden node may have none.
			NodeItem item = registry.getNodeItem(n, visible);
			if (item != null) item.setVisible(visible);
		}

		// An edge is shown only if both of its ends are, so it never points at a hidden agent.
		for (Iterator i = g.getEdges(); i.hasNext();) {
			Edge e = (Edge) i.next();
			// false: looking up the ends never creates items, so n1 or n2 is null for a node that
			// was never shown.
			NodeItem n1 = registry.getNodeItem(e.getFirstNode(), false);
			NodeItem n2 = registry.getNodeItem(e.getSecondNode(), false);
			boolean visible = n1 != null && n1.isVisible() && n2 != null && n2.isVisible();
			EdgeItem item = registry.getEdgeItem(e, visible);
			if (item != null) item.setVisible(visible);
		}
	}
}
