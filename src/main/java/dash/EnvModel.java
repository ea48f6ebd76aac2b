/*
 * Presents the viewer's envData vector as a four-column Swing table, reading it on every call so
 * the rows follow the vector's current contents.
 */
package dash;

class EnvModel extends javax.swing.table.AbstractTableModel {
   final NSViewer viewer;
   public EnvModel(NSViewer viewer) {
      this.viewer = viewer;
   }
   public int getRowCount() { 
      return viewer.envData.size(); 
   }
   public int getColumnCount() { 
      return 4; 
   }
   /**
    * Column 0 shows the row index, and columns 1 to 3 reorder the row's array, so a row {a, b, c}
    * shows b, a, c.
    */
   public Object getValueAt(int row, int column) { 
      String[] data = (String[])viewer.envData.elementAt(row);
      switch (column) {
         case 0: return new Integer(row);
         case 1: return data[1];
         case 2: return data[0];
         case 3: return data[2];
      }
      return "";
   }
   public String getColumnName(int column) { 
      switch (column) {
         case 0: return "#";
         case 1: return "\u7a2e\u5225";
         case 2: return "\u74b0\u5883\u540d";
         case 3: return "\u30b3\u30e1\u30f3\u30c8";
      }
      return "";
   }
}
