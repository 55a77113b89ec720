/* Stand-in for the pay SDK's payment callback (the real SDK can't be had here). */
package c.b;

public interface PListener {
	void orderId(String orderId);

	void succeed();

	void fail(int code, String msg);

	void unknow();
}
