/*
 * Builds a directed prefuse graph from the agency that the Controller holds. Each agent in use
 * becomes one node keyed by its name, and each agent's message table becomes weighted edges to its
 * recipients. loadGraph only returns an empty directed graph, so a caller can seed a registry with
 * it and later call reloadGraph for the real content. Edge endpoints are looked up by name among
 * the nodes made in the first pass, so all nodes are added before any edge is built.
 */
package evvilor.graph;

import evvilor.Controller;
import evvilor.db.EAgent;

import edu.berkeley.guir.prefuse.graph.DefaultEdge;
import edu.berkeley.guir.prefuse.graph.DefaultGraph;
import edu.berkeley.guir.prefuse.graph.DefaultNode;
import edu.berkeley.guir.prefuse.graph.Graph;
import edu.berkeley.guir.prefuse.graph.Node;
import edu.berkeley.guir.prefuse.graph.io.AbstractGraphReader;
import edu.berkeley.guir.prefuse.graph.io.GraphReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Reads from the agency database, producing a graph of the agents
 * described by edges of the messages moving between them.
 */

public class CAgencyGraphReader extends AbstractGraphReader implements GraphReader {

	private Controller mController;

	public CAgencyGraphReader(Controller c) {
		mController = c;
	}

	public Graph loadGraph() {
		return new DefaultGraph(true);
	}

	public Graph loadGraph(InputStream stream) throws IOException {
		return loadGraph();
	}

	/**
	 * Linear scan over every node, matching the "id" attribute (the agent name). Returns null when
	 * no node has that id, such as for an agent skipped because it is not in use.
	 */
	private Node getNode(Graph g, String id) {
		Node n;
		for (Iterator i = g.getNodes();i.hasNext();)
		{
			n = (Node) i.next();
			if (n.getAttribute("id").equals(id)) return n;
		}
		return null;
	}

	public Graph reloadGraph() {
		Graph g = loadGraph();
		EAgent[] agents = mController.getAgency().getAgents();

		for (int i = 0; i < agents.length; i++) {
			if (agents[i].isInUse()) {
				DefaultNode n = new DefaultNode();
				n.setAttribute("label", agents[i].getName());
				n.setAttribute("id", agents[i].getName());
				n.setAttribute("location", agents[i].getLocation().getName());
				n.setAttribute("deleted", ""+agents[i].isDeleted());

				g.addNode(n);
			}
		}

		// Second pass over all agents, in use or not. It runs only after every node exists,
		// because each endpoint is found by name among the nodes added above.
		for (int i=0;i<agents.length;i++) {
			Hashtable messages = agents[i].getMessages();
			Enumeration recipients = messages.keys();
			EAgent recipient;
			while (recipients.hasMoreElements()) {
				recipient = (EAgent) recipients.nextElement();
				// The message table maps a recipient agent to an Integer count of messages sent to
				// it. The count is stored as the edge's "weight" string; for example, 3 messages
				// gives weight "3".
				int numSentTo = ((Integer) messages.get(recipient)).intValue();
				DefaultEdge edge = new DefaultEdge(this.getNode(g, agents[i].getName()),
                this.getNode(g, recipient.getName()), true);
				edge.setAttribute("weight", ""+numSentTo);
				// A failure to add one edge is printed and skipped, so the remaining edges still
				// load.
				try {
					g.addEdge(edge);
				}
				catch (Exception e) {
					System.out.println("Error: couldnt add edge ("+agents[i].getName()+
					                    ", "+recipient.getName());
				}
			}
		}		
		return g;
	}
}
