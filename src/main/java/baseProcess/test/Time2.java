/*
 * Test process that, when startSearch is called, prints a marker and raises four test-event events
 * numbered 1 to 4, in order, through the agent.
 */
package baseProcess.test;

import dash.DashAgent;
import dash.DashBP;

public class Time2 implements DashBP {

	private DashAgent agent;
	
	public void setAgent(DashAgent agent){
		this.agent = agent;
	}
	
	public void finalizeBP() {
		
	}

	public void run() {

	}

	public void startSearch() {
		System.out.println("runA\n");
		// setAgent must have been called first.
		agent.raiseEvent("test-event :event 1");
		agent.raiseEvent("test-event :event 2");
		agent.raiseEvent("test-event :event 3");
		agent.raiseEvent("test-event :event 4");

	}
}
