/*
 * Builds the Swing panel that draws the agency's agents and messages with prefuse: a Display with
 * node and edge renderers, mouse controls and a zoom slider on its left. The panel is backed by an
 * ItemRegistry that starts with the empty graph from CAgencyGraphReader. updateGraph swaps in a
 * freshly read graph and then runs the filter, layout, coloring and repaint steps in that order;
 * the slider calls it after each zoom. Node and edge colors depend on the controller's current
 * message, so one must exist whenever AgencyColorFunction runs. Printing applies a black-and-white
 * scheme, paints the display scaled to the page, then restores the screen colors.
 */
package evvilor.ui;

import evvilor.Controller;
import evvilor.db.EAgent;
import evvilor.db.EMessage;
import evvilor.graph.CAgencyGraphFilter;
import evvilor.graph.CAgencyGraphReader;

import edu.berkeley.guir.prefuse.AggregateItem;
import edu.berkeley.guir.prefuse.Display;
import edu.berkeley.guir.prefuse.EdgeItem;
import edu.berkeley.guir.prefuse.ItemRegistry;
import edu.berkeley.guir.prefuse.NodeItem;
import edu.berkeley.guir.prefuse.VisualItem;
import edu.berkeley.guir.prefuse.action.RepaintAction;
import edu.berkeley.guir.prefuse.action.assignment.ColorFunction;
import edu.berkeley.guir.prefuse.activity.ActionList;
import edu.berkeley.guir.prefuse.event.ControlAdapter;
import edu.berkeley.guir.prefuse.render.DefaultEdgeRenderer;
import edu.berkeley.guir.prefuse.render.DefaultRendererFactory;
import edu.berkeley.guir.prefuse.render.Renderer;
import edu.berkeley.guir.prefuse.render.TextImageItemRenderer;
import edu.berkeley.guir.prefusex.controls.DragControl;
import edu.berkeley.guir.prefusex.controls.FocusControl;
import edu.berkeley.guir.prefusex.controls.PanControl;
import edu.berkeley.guir.prefusex.controls.ZoomControl;
import edu.berkeley.guir.prefusex.force.DragForce;
import edu.berkeley.guir.prefusex.force.ForceSimulator;
import edu.berkeley.guir.prefusex.force.NBodyForce;
import edu.berkeley.guir.prefusex.force.SpringForce;
import edu.berkeley.guir.prefusex.layout.FruchtermanReingoldLayout;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Creates and manages the prefuse graph of agents, lines, and located areas.
 * An inner class listens for clicks on agents (nodes). Another inner class,
 * ZoomSlider, manages zooming.
 */

public class CAgencyGraphPanel extends JPanel implements Printable {

	/**
	 * Same attribute key that the reader writes the agent name under for the node's text.
	 */
	public static final String nameField = "label";

	protected Controller mController;
    protected ItemRegistry mRegistry;
	protected CAgencyGraphReader mReader;
    /**
     * Nominal display size in pixels; print also divides the page area by these to get its scale.
     */
    protected int kWidth = 600;
    protected int kHeight = 600;
	/**
	 * Imageable area of the page, filled at the start of each print call and used only there.
	 */
	private double mPrintStartX;
	private double mPrintStartY;
	private double mPrintWidth;
	private double mPrintHeight;

	static Logger logger = Logger.getLogger(CAgencyGraphPanel.class);

    /**
     * Registers with the controller before building components, so the controller can reach this
     * panel.
     */
    public CAgencyGraphPanel(Controller c) {
        mController = c;
		mController.setAgencyGraphPanel(this);
        initialize();
    }


    /**
     * Wires the renderers, actions and controls onto the registry. An exception during setup is
     * printed, and the panel is left with whatever was built before it.
     */
    public void initialize() {
		
		mReader = new CAgencyGraphReader(mController);
		mRegistry = new ItemRegistry(mReader.loadGraph());
		
		try {
			
			Display display = new Display() {
				
				// Writes fixed margins into the given Insets and returns that same object: 20 px
				// at top and bottom, 100 px at each side, whatever it held before.
				public Insets getInsets(Insets insets) {
					insets.bottom = 20;
					insets.top = 20;
					insets.right = 100;
					insets.left = 100;
					return insets;
				}
			};

					
			// Node renderer: draws the label with a small location icon, and gives the focused
			// node a 3-px border instead of 1 px.
			TextImageItemRenderer agentRenderer = new TextImageItemRenderer() {
				BasicStroke bsNormal = new BasicStroke(1.0f);
				BasicStroke bsFocus = new BasicStroke(3.0f);

				public BasicStroke getStroke(VisualItem item) {
					if (item.isFocus()) return bsFocus;
					return bsNormal;
				}
				
				// Builds a new 30 by 15 icon on every call from the node's "location" and
				// "deleted" attributes. The reader stores these as strings, so "true" marks a
				// deleted agent.
				public Image getImage(VisualItem item) {
					return new CAgentIcon(item.getAttribute("location"),
										  1,
										  Boolean.valueOf(item.getAttribute("deleted")).booleanValue()
										  ).toImage(30, 15);
				}
			};
			agentRenderer.setRoundedCorner(8, 8);			
			agentRenderer.setVerticalAlignment(TextImageItemRenderer.ALIGNMENT_CENTER);
			agentRenderer.setRenderType(TextImageItemRenderer.RENDER_TYPE_DRAW_AND_FILL);
			agentRenderer.setHorizontalPadding(10);
			agentRenderer.setVerticalPadding(2);
			agentRenderer.setMaxImageDimensions(200,200);

			Renderer messageRenderer = new DefaultEdgeRenderer();
			
			mRegistry.setRendererFactory(new DefaultRendererFactory(agentRenderer,
			                                                       messageRenderer));
			
			// Repaint-only action handed to FocusControl, so a change of focus redraws the border
			// width.
			ActionList update = new ActionList(mRegistry);
            update.add(new RepaintAction());
			
			display.setItemRegistry(mRegistry);
			display.setSize(kWidth, kHeight);
			// Shifts the view by half the nominal size, 300 px each way at 600 by 600, so graph
			// coordinates near the origin show near the middle.
			display.pan(kWidth / 2, kHeight / 2);
			display.setBackground(Color.WHITE);
			
			display.addControlListener(new FocusControl(update));
			display.addControlListener(new DragControl());
			display.addControlListener(new PanControl());
			display.addControlListener(new ZoomControl());
            // Clicks go to AgentListener, which passes the clicked agent's id to the controller.
            display.addControlListener(new AgentListener(this));
			display.setHighQuality(true);
            
            setLayout(new BorderLayout());
            add(display, BorderLayout.CENTER);
			add(new ZoomSlider(this, display), BorderLayout.WEST);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Catches clicks on agents.
	 */

	public static class AgentListener extends ControlAdapter {

		final CAgencyGraphPanel graphPanel;

		public AgentListener(CAgencyGraphPanel panel) {
			graphPanel = panel;
		}

		/**
		 * Only node clicks count; clicks on edges return at once. The "id" attribute is the agent
		 * name set by the reader.
		 */
		public void itemClicked(VisualItem item, MouseEvent e) {
			if (!(item instanceof NodeItem)) return;
			graphPanel.mController.agentClicked(item.getAttribute("id"));
		}
	}

	/**
	 * Zooms in and out.
	 */

	public static class ZoomSlider extends JPanel implements ChangeListener {

		final CAgencyGraphPanel graphPanel;
		private JSlider mSlider;
		private Display mDisplay;
		private Font fntLabel;
		
		/**
		 * The slider runs 1 to 100 and starts at 100, the unscaled view. Snapping to the minor
		 * ticks, 10 apart, limits which percentages a drag can produce.
		 */
		public ZoomSlider(CAgencyGraphPanel panel, Display display) {
			graphPanel = panel;
			mDisplay = display;
			mSlider = new JSlider(JSlider.VERTICAL, 1, 100, 100);
			fntLabel = new Font("sans-serif", Font.BOLD, 18);
			mSlider.addChangeListener(this);
			mSlider.setPaintTicks(true);
			mSlider.setPaintLabels(true);
			mSlider.setMinorTickSpacing(10);
			mSlider.setSnapToTicks(true);

			setLayout(new BorderLayout());
			JLabel label = new JLabel("+");
			label.setFont(fntLabel);
			add(label, BorderLayout.NORTH);
			add(mSlider, BorderLayout.CENTER);
			label = new JLabel("-");
			label.setFont(fntLabel);
			add(label, BorderLayout.SOUTH);
			
			setBorder(UICommon.getPanelBorder());
		}

		/**
		 * Acts only once the user releases the slider, so a drag does not reload the graph at
		 * every step.
		 */
		public void stateChanged(ChangeEvent e) {
			if (!mSlider.getValueIsAdjusting())
			{
				int zoomPercent = mSlider.getValue();
				// Inverse of the current scale. zoomAbs multiplies the scale, by 1 (no change) and then
				// by value/100 times this factor, which sets the scale to value/100; for example, at
				// scale 2 with 50 percent, the factor is 0.5 * 0.5 = 0.25, and 2 * 0.25 = 0.5.
				double zoomPrevDx = (double) 1 / mDisplay.getScale();
				Point2D center = new Point2D.Float();
				// Zooming about the display's center keeps the view centered as the scale changes.
				center.setLocation(mDisplay.getWidth()/2, mDisplay.getHeight()/2);
				mDisplay.zoomAbs(center, 1);
				mDisplay.zoomAbs(center, (double) zoomPercent/100 * zoomPrevDx);
				// Each zoom change reloads, refilters and re-lays out the whole graph through
				// updateGraph.
				graphPanel.updateGraph();
			}
		}
	}
	
	/**
	 * Alternate color scheme, used when printing.
	 */

	public static class AgencyPrintColorFunction extends ColorFunction {
		
		final CAgencyGraphPanel graphPanel;
		
		public AgencyPrintColorFunction(CAgencyGraphPanel panel) {
			graphPanel = panel;
		}
		
		/**
		 * Print scheme: every outline and text is black, nodes are filled white, and everything
		 * else is filled black.
		 */
		public Paint getColor(VisualItem item) {
			return Color.black;
		}
		
		public Paint getFillColor(VisualItem item) {
			if (item instanceof NodeItem)
			{
				return Color.white;
			}
			return Color.black;
		}
	}

	/**
	 * Color scheme for onscreen viewing. This is designed so that the current
	 * message is highlighted.
	 */

	public static class AgencyColorFunction extends ColorFunction {

		private Color clrEdge;
		private Color clrEdgeCurrent;
		private Color clrNodeCurrent;
		private Color clrNodeDeleted;
		private Color clrNode;
		
		final CAgencyGraphPanel graphPanel;

		public AgencyColorFunction(CAgencyGraphPanel panel) {
			super();
			
			graphPanel = panel;
			clrEdge = Color.gray;
			clrEdgeCurrent = Color.red;
			clrNodeCurrent = Color.red;
			clrNodeDeleted = Color.lightGray;
			clrNode = Color.darkGray;
		}

		/**
		 * Edges use the same paint from getColor for fill and stroke, so a highlighted edge is red
		 * throughout. Aggregates are filled green.
		 */
		public Paint getFillColor(VisualItem item) {
			if (item instanceof NodeItem) {
				return Color.WHITE;
			}
			else if (item instanceof AggregateItem) {
				return Color.green;
			}
			else if (item instanceof EdgeItem) {
				return getColor(item);
			}
			else {
				return Color.BLACK;
			}
		}
		
		public Paint getColor(VisualItem item) {
			// Read on every call, so it requires a current message with both a sender and a
			// recipient whenever colors are assigned.
			EMessage current = graphPanel.mController.getAgency().getCurrentMessage();
			String senderName = current.getSender().getName();
			String recipientName = current.getRecipient().getName();
            
			// A node is red when its agent sent or received the current message, light gray when
			// deleted, and dark gray otherwise; taking part in the current message wins over being
			// deleted. The agent is looked up by the node's "id", so the agency must still know
			// it.
			if (item instanceof NodeItem) {
				EAgent agent = graphPanel.mController.getAgency().
					getAgent(item.getAttribute("id"));
				if (agent.getName().equals(senderName) || agent.getName().equals(recipientName))
                    return clrNodeCurrent;
				else if (agent.isDeleted())
					return clrNodeDeleted;
				return clrNode;
			}
			// Only the edge from sender to recipient turns red. The reverse edge between the same
			// pair, since the graph is directed, stays gray.
			if (item instanceof EdgeItem) {
				EdgeItem e = (EdgeItem) item;
				if (e.getFirstNode().getAttribute("id").equals(senderName)
				    &&
				    e.getSecondNode().getAttribute("id").equals(recipientName))
					return clrEdgeCurrent;
				return clrEdge;
			}
			return Color.BLACK;
		}
	}

	/**
	 * Repaints the graph; the location and visibility arguments are not used.
	 */

	public void showHideLocation(String text, boolean b) {
		// A one-step action list, run immediately, that simply repaints.
		ActionList a = new ActionList(mRegistry);
		a.add(new RepaintAction());
		a.runNow();
	}

	/**
	 * Loads new data into the graph using CAgencyGraphReader, then reruns the layout
	 * and filter actions.
	 */

	public void updateGraph() {
		// Replaces the registry's graph with one read anew from the agency. The actions below run
		// in order: the filter chooses the items, the layout places them, the color function
		// colors them, and the repaint draws them.
		mRegistry.setGraph(mReader.reloadGraph());		

		// setup the force simulator
		ForceSimulator fsim = new ForceSimulator();
		fsim.addForce(new NBodyForce(-0.1f, -0.9f, 0.9f));
		fsim.addForce(new SpringForce(0.000001f, 500f));
		fsim.addForce(new DragForce(-.01f));

		ActionList a = new ActionList(mRegistry);
		a.add(new CAgencyGraphFilter(mController));
		a.add(new FruchtermanReingoldLayout());
		a.add(new AgencyColorFunction(this));
		a.add(new RepaintAction());
		a.runNow();
	}

	/**
	 * Prints.
	 */

	public void doPrint() {
		// Shows the page setup dialog and then the print dialog; printing starts only if the user
		// confirms the second. An error from print is logged, not thrown.
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.pageDialog(job.defaultPage());
		job.setPrintable(this, pf);
		job.setCopies(1);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (Exception e) {
				logger.error("Could not print", e);
			}
		}
	}

    /**
	 * Implemented from Printable.
	 */

	public int print(Graphics g, PageFormat pf, int pageIndex)
	        throws PrinterException
    {
        // The whole graph fits on one page, so any page index past 0 ends the job.
        if (pageIndex >= 1)
            return Printable.NO_SUCH_PAGE;

		mPrintStartX = pf.getImageableX();
		mPrintStartY = pf.getImageableY();
		mPrintWidth = pf.getImageableWidth();
		mPrintHeight = pf.getImageableHeight();

        Graphics2D g2D = (Graphics2D) g;        

		// Switches to print colors before painting; the screen scheme is put back after painting.
		ActionList a = new ActionList(mRegistry);
		a.add(new AgencyPrintColorFunction(this));
		a.runNow();

		g2D.translate((int) mPrintStartX, (int) mPrintStartY);

		// Fits the nominal 600 by 600 area to the page while keeping its aspect ratio. For
		// example, an imageable area of 468 by 648 gives min(0.78, 1.08) = 0.78.
		double scaleF = Math.min(mPrintWidth/kWidth, mPrintHeight/kHeight);
		g2D.scale(scaleF, scaleF);

        // Paints through the registry's first display, the one created in initialize. High quality
        // is forced for the print only, and the previous setting is restored afterward.
        Display d = mRegistry.getDisplay(0);
        boolean hi = d.isHighQuality();
        d.setHighQuality(true);
        d.paintDisplay(g2D, d.getSize());
        d.setHighQuality(hi);

		a = new ActionList(mRegistry);
		a.add(new AgencyColorFunction(this));
		a.runNow();

		return Printable.PAGE_EXISTS;
    }
}
