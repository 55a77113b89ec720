/* Stand-in for the pay SDK's order query callback (the real SDK can't be had here). */
package c.b;

public interface QListener {
	void succeed(String status);

	void fail(int code, String msg);
}
