/*
 * Shows a Swing window through which a DashAgent exchanges text with a user, and writes experiment
 * rows to a database. run builds the components, and the button and the Start menu item send
 * events back through the agent. The agent calls setFieldText, println, activateButton and
 * setWindowTitle with Object arrays. Those calls can arrive before setup has built the components,
 * so they wait for them. connect must run before either register method, because both use the
 * connector it creates.
 */
package baseProcess.telework;

import dash.DashAgent;
import dash.DashBP;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class Assistant extends JFrame implements DashBP, ActionListener{
	
	private DashAgent agent;
	JTextField jtf;
	JTextArea jta;
	JButton button;
	JPanel p;
	String expID;
	DBconnector dbConnector;
	
	public Assistant() {
		super("Assistant");
	}
	
	public void setAgent(DashAgent agent){
		this.agent = agent;
	}

	public void run() {
		setup();
	}

	public void finalizeBP() {
		this.dispose();	
	}
	
	public void actionPerformed(ActionEvent e) {
		// Events are dropped until setAgent has supplied an agent.
		if(agent == null) return;
			
		if(e.getSource()== button) 
			agent.raiseEvent(jtf.getText());

		 // The button's action command is its own label, so only the Start menu item matches here
		 // and sends the fixed "start" event.
		 if(e.getActionCommand().equals("Start")) {
			 agent.raiseEvent("start");
		 }
	}
	
	/**
	 * url[0] is the JDBC URL, and the result is the "success" or "failed" string from the
	 * connection test.
	 */
	public String connect(Object[] url) {
		dbConnector = new DBconnector((String)url[0]);
		return dbConnector.test();
	}
	
	public void setFieldText(Object[] texts) {
		// The agent may call this before run has built the field, so it polls every 500 ms; an
		// interrupt is swallowed and polling continues.
		while(jtf == null){
			try{
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		}
		
		jtf.setText((String)texts[0]);
	}
	
	public void println(Object[] texts) {
		while(jta == null) {
			try{
				Thread.sleep(500);
			} catch(InterruptedException e) {}
		}
		// Elements are joined with no separator and followed by one newline, so {"a","b"} appends
		// "ab\n".
		for (int i=0; i<texts.length; i++){
			jta.append((String)texts[i]);
		}
		jta.append("\n");
	}
	
	public void setWindowTitle(Object[] titles) {
		this.setTitle((String)titles[0]);
	}

	private void setup() {
		jtf = new JTextField();
		jtf.setBorder(new TitledBorder("入力"));
		jta = new JTextArea(6,20);
		JScrollPane sc =new JScrollPane(jta);
		sc.setBorder(new TitledBorder("出力"));
		button = new JButton("エージェントに通知");
		button.addActionListener(this);
		// The button stays disabled until the agent calls activateButton.
		button.setEnabled(false);

		getContentPane().add(jtf,BorderLayout.NORTH);
		getContentPane().add(sc,BorderLayout.CENTER);
		getContentPane().add(button,BorderLayout.SOUTH);
		
		JMenuBar menubar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		
		fileMenu.add(menuItem("Open"));
		fileMenu.add(menuItem("Start"));
		
		menubar.add(fileMenu);
		
		this.setJMenuBar(menubar);
		
		pack();
		this.setVisible(true);
	}
	
	 private JMenuItem menuItem(String label) {
         JMenuItem item = new JMenuItem(label);
         item.addActionListener(this);
         return item;
    }
	 
	public void activateButton() {
		while(button == null){
			try{
				Thread.sleep(500);
			} catch(InterruptedException e) {}
		 }
		 button.setEnabled(true);
	}
	
	public String registerWRMAssistant(Object[] params){
		String sql = "SELECT MAX(expid) From exp";
		Vector vector = dbConnector.query(sql);
		// MAX returns a single row with a single column, so raw[0] holds the highest current
		// expid; the exp table must already hold a row for it to parse.
		String[] raw = (String[])vector.elementAt(0);
		String expID = raw[0];
		// For example, a highest expid of "41" gives a new row with id 42.
		int id = Integer.parseInt(expID) + 1;
		String newExpID = new StringBuffer().append(id).toString();
		String name = (String)params[0];
		String env = (String)params[1];
		
		sql = new StringBuffer("INSERT into exp values(")
			.append(newExpID).append(",'").append(DBconnector.escape(name)).append("','")
			.append(DBconnector.escape(env)).append("')")
			.toString();
		
		// A row that could not be created gives "failed", not its id.
		return dbConnector.update(sql).equals("success") ? newExpID : "failed";
	}
	
	/**
	 * Reuses the row with the highest expid instead of creating one, filling in its jrma columns
	 * from params[0] and params[1], and returns that id or "failed".
	 */
	public String registerJRMAssistant(Object[] params){
		String sql = "SELECT MAX(expid) From exp";
		Vector vector = dbConnector.query(sql);
		String[] raw = (String[])vector.elementAt(0);
		String expID = raw[0];
		String name = (String)params[0];
		String env = (String)params[1];
		
		sql = new StringBuffer("UPDATE exp SET jrma_name = '")
			.append(DBconnector.escape(name)).append("', jrma_env = '")
			.append(DBconnector.escape(env)).append("' ") 
			.append("WHERE expid = '").append(expID).append("'")
			.toString();
		
		return dbConnector.update(sql).equals("success") ? expID : "failed";
	}
}
