/*
 * Lists, in a one-column Swing table, the agency's agents whose in-use flag is false. The rows are
 * a snapshot taken in the constructor and retaken by updateTable, so they lag changes from
 * stepForward or rewind until updateTable runs.
 */
package evvilor.db;

import evvilor.Controller;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class CUnusedAgentsTableModel extends AbstractTableModel
	{
	private String[]					columnNames = { "Unused agents" };
	private EAgent						mAgents[];
	private Controller					mController;

	public CUnusedAgentsTableModel(Controller c)
		{
		mController = c;
		mController.setUnusedAgentsTableModel(this);
		update();
		}

	private void update()
		{
		EAgent	temp[] = mController.getAgency().getAgents();
		Vector	agents = new Vector();
		
		for(int i = 0; i < temp.length; i++)
			if(!temp[i].isInUse())
				agents.add(temp[i]);
		mAgents = (EAgent[])agents.toArray(new EAgent[agents.size()]);
		}

	public int getColumnCount()
		{
		return columnNames.length;
		}

	public int getRowCount()
		{
		return mAgents.length;
		}

	public String getColumnName(int col)
		{
		return columnNames[col];
		}

	public Object getValueAt(int row, int col)
		{
		// The column index is ignored because the table has a single column.
		return mAgents[row].getName();
		}

	public void updateTable()
		{
		update();
		fireTableDataChanged();
		}
	}
