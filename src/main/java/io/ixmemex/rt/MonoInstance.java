/*
 * Allows one started instance per simple class name: start records the name and runs onStart, and
 * terminate removes the name and runs onEnd. Classes that share a simple name in different
 * packages block each other.
 */
package io.ixmemex.rt;

import java.util.LinkedList;

public abstract class MonoInstance {
	
	static LinkedList<String> instances = new LinkedList<String>();
	
	private boolean started = false;
	
	protected abstract void onStart(Object... args);
	
	protected abstract void onEnd();
	
	public final synchronized void start(Object... args) {
		if(started || instances.contains(this.getClass().getSimpleName())) {
			throw new RuntimeException("MonoInstance" + this.toString() + "has already been instantiated!");
		}
		else {
			started = true;
			instances.add(this.getClass().getSimpleName());
			onStart(args);
		}
	}
	
	
	public final synchronized void terminate() {
		if(!started) {
			throw new RuntimeException("MonoInstance " + this.toString() + " not even instantiated");
		}
		instances.remove(this.getClass().getSimpleName());
		onEnd(); started = false;
	}
	

	
}
