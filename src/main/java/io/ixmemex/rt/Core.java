/*
 * Process-wide runtime holder: the create overloads build the single instance, point its print
 * streams at the given or standard streams, and call start, which registers any shutdown hooks and
 * calls startup on each. println writes through those streams, and static helpers reach the
 * logger, system properties and environment. exit runs every hook's shutdown with the given id,
 * closes the streams, disposes the loggers and ends the JVM. terminate does the same through
 * onEnd, with id -2 and exit status 0.
 */
package io.ixmemex.rt;

import io.ixmemex.log.LogFactory;
import io.ixmemex.log.Logger;

import java.io.Console;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

public class Core extends MonoInstance {
	
	
	public static Core instance;
	
	/* output streams used by println */
	protected static PrintStream out;
	protected static PrintStream err;
	
	
	static Properties properties = System.getProperties();
	
	static Map<String, String> env = System.getenv();	

	
	private IxmemexShutdown shutdown = new IxmemexShutdown();

	public Console console;
	
	public void println(Object o) {
		out.println(String.valueOf(o));
	}
	
	public void println() {
		out.println();
	}
	
	public String newLine() {
		// A sys.newline system property overrides the platform line separator.
		return System.getProperty("sys.newline") != null ? System.getProperty("sys.newline") : System.lineSeparator();
	}
	
	public String getApplicationTime() {
		return Logger.system.getTimer().toString();
	}
	
	public static String apptime() {
		// Depends on create having set instance, which is null before then.
		return instance.getApplicationTime();
	}
	
	/**
	 * Wraps the given streams as the output and error streams and picks up the system console.
	 */
	public void initStreams(OutputStream out, OutputStream err) {
		this.out = new PrintStream(out);
		this.err = new PrintStream(err);
		// System.console returns null when there is no interactive console, for example when
		// output is redirected.
		console = System.console();
	}
	
	public Console console() {
		return console;
	}
	
	public String getenv(String name) {
		return System.getenv(name);
	}
	
	public void addShutdownHook(IxmemexShutdownHook hook) {
		shutdown.add(hook);
	}
	
	public void addShutdownHooks(IxmemexShutdownHook... hooks) {
		for(IxmemexShutdownHook hook: hooks) {
			shutdown.add(hook);
		}
	}
	
	public static Properties getProperties() {
		return properties;
	}
	public IxmemexShutdown getShutdown() {
		return shutdown;
	}
    /**
     * 
     * @return environment VAR=VALUE pairs
     */
	public static Map<String, String> getenv() {
		return env;
	}
	
	public void exit(int id)
	{
		shutdown.shutdown(id);
		// Hooks run before the streams close, so they can still write to them.
		out.close(); err.close();
		LogFactory.kill();  // also dispose the logger instances
		gc();
		System.exit(id);
	}
	
	public static void gc()
	{
		System.gc();
	}
	/**
	 * @return system logger
	 */
	public static Logger sysLog() {
		return Logger.system;
	}
	
	@Override
	protected void onStart(Object... args) {
		
		for(Object hook : args) {
			// Every start argument must be a IxmemexShutdownHook; anything else throws
			// ClassCastException.
			shutdown.add((IxmemexShutdownHook)hook);
		}
		// Runs only after every hook is added, and calls them in the order they were added.
		shutdown.startup();
	}
	@Override
	protected void onEnd() {
		shutdown.shutdown(-2);
		out.close(); err.close();
		System.exit(0);
	}
	
	private static void instantiate(OutputStream out, OutputStream err) {
		instance = new Core();
		instance.initStreams(out, err);
	}
	
	private static void instantiate() {
		instantiate(System.out, System.err);
	}
	
	public static void create() {
		instantiate(); instance.start();
	}
	

	public static void create(OutputStream out, OutputStream err) {
		instantiate(out, err); instance.start();
	}
	
	public static void create(IxmemexShutdownHook... hooks) {
		instantiate();
		// The cast passes the hooks as the varargs array itself rather than as one element holding
		// the array, so onStart sees each hook separately.
		instance.start((Object[]) hooks);
	}
	
	public static void create(OutputStream out, OutputStream err, IxmemexShutdownHook... hooks) {
		Core.instantiate(out, err);
		instance.start((Object[]) hooks);
	}
	
	public static Core getInstance(){
		return instance;
	}
	
}
