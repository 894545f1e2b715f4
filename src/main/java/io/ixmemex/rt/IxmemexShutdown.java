package io.ixmemex.rt;

import java.util.ArrayList;

public class IxmemexShutdown extends ArrayList<IxmemexShutdownHook>{

	/**
	 * Calls shutdown on every hook with the id passed by the user.
	 */
	public void shutdown(int user_passed_id) {

		// Hooks run in insertion order; one that throws stops the rest.
		forEach(hook -> hook.shutdown(user_passed_id));
		
	}
	
	/**
	 * startup all hooks
	 */
	public void startup() {

		forEach(hook -> hook.startup());
		
	}
	
}
