/*
 * Closing any window this handler is registered on ends the JVM with status 0.
 */
package dash;

// ウインドウ用イベントハンドラ
class WindowEventHandler extends java.awt.event.WindowAdapter {
   final NSViewer viewer;
   WindowEventHandler(NSViewer viewer) {
      this.viewer = viewer;
   }
   public void windowClosing(java.awt.event.WindowEvent evt) {
      System.exit(0);
   }
}
