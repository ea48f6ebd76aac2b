package dash;

/**
 * ベースプロセス: エージェントが loadBP で読み込む Java のクラス<br>
 * 引数のないコンストラクタを持ち、規則は control でその public メソッドを呼ぶ。
 */
public interface DashBP extends Runnable {

	// Called once, right after the agent has created the base process.
	void setAgent(DashAgent agent);

	// Run on its own thread when the agent's rules call startBP.
	void run();

	// Called when the agent ends.
	void finalizeBP();
}
