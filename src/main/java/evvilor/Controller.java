/*
 * Loads an agency from log files at construction and links it to the GUI panels, which are
 * registered afterwards through setters. Navigation methods move the agency's position, either
 * stepping forward or rewinding and replaying forward to reach an earlier step. sendUpdate then
 * pushes the new state to the panels. Every panel that sendUpdate uses must be registered before
 * any navigation, because sendUpdate dereferences all six of those fields unchecked. The step
 * numbers given to callers are the agency position plus one.
 */
package evvilor;

import evvilor.db.CAgency;
import evvilor.db.CDashLogImporter;
import evvilor.db.CUnusedAgentsTableModel;
import evvilor.ui.CAgencyGraphPanel;
import evvilor.ui.CAgentInfoPanel;
import evvilor.ui.CMessageInfoPanel;
import evvilor.ui.CPlaybackPanel;
import evvilor.ui.CSeqDiagramPanel;
import evvilor.ui.CTimeLinePanel;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Class: Controller
 *
 * Implements the controller of DashVis.
 */
public class Controller
{
    static Logger logger = Logger.getLogger(Controller.class);

    private CAgency mAgency;

    private CAgentInfoPanel mAgentInfoPanel;
    private CAgencyGraphPanel mAgencyGraphPanel;
    private CUnusedAgentsTableModel mUnusedAgentsModel;
    private CPlaybackPanel mPlaybackPanel;
    private CTimeLinePanel mTimelinePanel;
    private CSeqDiagramPanel mSequenceDiagramPanel;
    private CMessageInfoPanel mMessageInfoPanel;



    /**
     * Creates a controller for the agency imported from the given log files.
     */
    public Controller(File[] logfiles)
    {
        CDashLogImporter importer = new CDashLogImporter();
        mAgency = importer.getAgency(logfiles);
    }

    public void setPlaybackPanel(CPlaybackPanel playbackPanel)
    {
        mPlaybackPanel = playbackPanel;
    }

    public void setAgentInfoPanel(CAgentInfoPanel agentInfoPanel)
    {
        mAgentInfoPanel = agentInfoPanel;
    }

    public void setMessageInfoPanel(CMessageInfoPanel messageInfoPanel)
    {
        mMessageInfoPanel = messageInfoPanel;
    }

    public void setTimelinePanel(CTimeLinePanel timeLinePanel)
    {
        mTimelinePanel = timeLinePanel;
    }

    public void setSequenceDiagramPanel(CSeqDiagramPanel seqDiagramPanel)
    {
        mSequenceDiagramPanel = seqDiagramPanel;
    }

    public void setAgencyGraphPanel(CAgencyGraphPanel agencyGraphPanel)
    {
        mAgencyGraphPanel = agencyGraphPanel;
    }

    public void setUnusedAgentsTableModel(CUnusedAgentsTableModel unusedAgentsModel)
    {
        mUnusedAgentsModel = unusedAgentsModel;
    }

    public void agentClicked( String id )
    {
        // Fails with an unchecked exception when no agent info panel is registered. No other
        // method checks its panel first.
        if (mAgentInfoPanel == null)
            throw new RuntimeException("No agent info panel");

        mAgentInfoPanel.displayAgent(mAgency.getAgent(id));
    }

    public CAgency getAgency()
    {
        return mAgency;
    }




    /**
     * Instructs GUI-elements to update their shown data.
     */
    public void sendUpdate()
    {
        mUnusedAgentsModel.updateTable();
        mAgencyGraphPanel.updateGraph();
        mPlaybackPanel.setStepName(getCurrStepName());
        mTimelinePanel.updateTimeline();
        mSequenceDiagramPanel.updateDiagram();
        mMessageInfoPanel.displayMessage(mAgency.getCurrentMessage());
    }

    public void setStateAt(int step)
    {
        // The agency only moves forward, so reaching an earlier step means rewinding and replaying
        // from the rewound position.
        if (step < mAgency.getPosition())
            mAgency.rewind();

        int position = mAgency.getPosition();
        // Counts locally and ignores stepForward's result, so it always makes step minus position
        // calls. For example, position 2 and step 5 gives three calls.
        while (position < step)
        {
            mAgency.stepForward();
            position++;
        }
        sendUpdate();
    }

    public void stepForward()
    {
        if (mAgency.stepForward())
            sendUpdate();
    }

    public String getCurrStepName()
    {
        // The step name shown in the playback panel is the current message's performative.
        return mAgency.getCurrentMessage().getPerformative();
    }

    public void stepBackward()
    {
        int step = getCurrStep();
        // At step 1 nothing happens. At step 4 it rewinds and then calls stepForward three times,
        // for i from 1 to 3.
        if (step > 1) {
            mAgency.rewind();
            for ( int i = 1 ; i < step ; i++ ){
                mAgency.stepForward();
            }
            sendUpdate();
        }
    }

    public void rewind()
    {
        mAgency.rewind();
        // Advances one step past the rewound position. The panels update only if that step
        // succeeds.
        stepForward();
    }

    public void endpos()
    {
        int i;
        i = getCurrStep();
        // getNumSteps is re-read on each pass. With 10 messages and the current step at 7, it
        // makes three stepForward calls.
        while (i < getNumSteps())
        {
            mAgency.stepForward();
            i++;
        }
        sendUpdate();
    }

    public int getNumSteps()
    {
        return mAgency.getMessages().length;
    }

    public int getCurrStep()
    {
        // Position 0 is reported as step 1.
        return mAgency.getPosition() + 1;
    }

    public void panelChanged(int ix)
    {
        // Nothing.
    }

    public void showHideLocation(String loc, boolean trueIfVisible)
    {
        mAgency.setLocationVisibility(loc, trueIfVisible);
        // Only the graph is redrawn after a visibility change. The other panels keep their current
        // content.
        mAgencyGraphPanel.updateGraph();
    }

    public void printDiagram()
    {
        mSequenceDiagramPanel.doPrint();
    }

    public void printGraph()
    {
        mAgencyGraphPanel.doPrint();
    }


}
