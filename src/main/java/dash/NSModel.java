/*
 * Presents the viewer's agentData vector as a four-column Swing table, reading it on every call so
 * the rows follow whatever the vector holds now.
 */
package dash;

class NSModel extends javax.swing.table.AbstractTableModel {
   final NSViewer viewer;
   public NSModel(NSViewer viewer) {
      this.viewer = viewer;
   }
   public int getRowCount() { 
      return viewer.agentData.size(); 
   }
   public int getColumnCount() { 
      return 4; 
   }
   /**
    * Column 0 shows the row index, and columns 1 to 3 show array elements 0, 4 and 5, so each
    * row's array needs at least six entries.
    */
   public Object getValueAt(int row, int column) { 
      String[] data = (String[])viewer.agentData.elementAt(row);
      switch (column) {
         case 0: return new Integer(row);
         case 1: return data[0];
         case 2: return data[4];
         case 3: return data[5];
      }
      return "";
   }
   public String getColumnName(int column) { 
      switch (column) {
         case 0: return "#";
         case 1: return "\u5b8c\u5168\u306a\u30a8\u30fc\u30b8\u30a7\u30f3\u30c8\u540d";
         case 2: return "\u74b0\u5883\u540d";
         case 3: return "\u6a5f\u80fd\u540d";
      }
      return "";
   }
}
