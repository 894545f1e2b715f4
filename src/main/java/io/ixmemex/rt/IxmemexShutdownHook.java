/*
 * A shutdown callback that receives the exit id; startup does nothing by default.
 */
package io.ixmemex.rt;

@FunctionalInterface
public interface IxmemexShutdownHook {

	public void shutdown(int id);
	
	default public void startup() {}
	
}
