/*
 * Formats log lines from a name, a level word, the elapsed time, a category and a message, and
 * prints them to a primary stream and to any added streams. The constructor starts the Log's own
 * Timer, a daemon thread that keeps counting hours, minutes and seconds; each line reads that
 * Timer's toString when it is built. Info, warn, error and fatal go to System.out and the added
 * streams, while debug and trace go to the added streams alone. The level flags are stored here,
 * but Logger is what checks them before calling in.
 */
package io.ixmemex.log;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/*
The main logger, either used as a single core logger, temporary instance, for file writing, etc.

Predefined loggers: Logger.runtime, Logger.system, Logger.root
 */
public class Log {
    /**
     * All six start true. No method in this class reads them; Logger checks the matching getter
     * before it forwards a call.
     */
    private boolean WARN = true,
            ERROR = true,
            FATAL = true,
            DEBUG = true,
            TRACE = true,
            INFO = true;

    private final String INFO_DEC = "info";
    private final String WARN_DEC = "warn";
    private final String DEBUG_DEC = "debug";
    private final String FATAL_DEC = "fatal";
    private final String ERROR_DEC = "error";
    private final String TRACE_DEC = "trace";
    private String name;

    /**
     * Protected, so code outside this package obtains a Log through LogFactory.getLog, which
     * records it. Field initialisers run before this body, so timer already holds a fresh Timer
     * when it is started here.
     */
    protected Log(String name) {
        this.name = name;
        timer.start();

    }

    public Timer getTimer(){
        return this.timer;
    }

    /**
     * Sets the flag that ends the Timer's loop after its current pass; the time text then keeps
     * its last value.
     */
    public void quit(){
        timer.exit = true;
    }

    /**
     * The new Timer is not started here; call start while it is still NEW, or its text stays
     * 0:0:0.
     */
    public  void setTimer(Timer timer){
        this.timer = timer;
    }

    /**
     * Only info, warn, error and fatal reach this stream; streams added with addStream receive
     * every level.
     */
    private PrintStream primary = System.out;
    private ArrayList<PrintStream> streams = new ArrayList<PrintStream>();
    /**
     * getInstance returns a new Timer, so each Log counts from its own creation rather than
     * sharing Timer.instance.
     */
    protected Timer timer =  Timer.getInstance();

    public boolean isTRACE() {
        return TRACE;
    }

    public void setTRACE(boolean TRACE) {
        this.TRACE = TRACE;
    }

    public void addStream(PrintStream printStream){
        streams.add(printStream);
    }

    /**
     * A Thread can be started only once, so this starts the Timer only in state NEW, such as one
     * passed to setTimer.
     */
    public void start(){
        if (timer.getState() == Thread.State.NEW) timer.start();
    }

    public boolean isWARN() {
        return WARN;
    }

    public void setWARN(boolean WARN) {
        this.WARN = WARN;
    }

    public boolean isERROR() {
        return ERROR;
    }

    public void setERROR(boolean ERROR) {
        this.ERROR = ERROR;
    }

    public boolean isFATAL() {
        return FATAL;
    }

    public void setFATAL(boolean FATAL) {
        this.FATAL = FATAL;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public boolean isINFO() {
        return INFO;
    }

    public void setINFO(boolean INFO) {
        this.INFO = INFO;
    }

    /**
     * Prints to the primary stream first, then to each added stream in the order addStream
     * received them.
     */
    private void output(String tooutput) {
        primary.println(tooutput);
        streams.forEach((PrintStream secondary)->{
            secondary.println(tooutput);
        });
    }

    // secondary streams only, not the primary console
    private void outputSecondary(String tooutput) {

        streams.forEach((PrintStream secondary)->{
            secondary.println(tooutput);
        });
    }

    public void info(String category, String msg) {
        // Line format is name: level\h:m:s [category] msg, for example "io.ixmemex.runtime:
        // info\0:1:5 [net] up".
        String output = new StringBuilder().append(name).append(": ").append(INFO_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        output(output);
    }

    public void warn(String category, String msg) {
        String output = new StringBuilder().append(name).append(": ").append(WARN_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        output(output);
    }

    public void warn(String category, String msg, Throwable t) {
        // The stack trace text follows the header on a new line, joined with the platform line
        // separator.
        String output = new StringBuilder().append(name).append(": ").append(WARN_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg)
                .append(System.lineSeparator()).append(getStackTraceText(t)).toString();
        output(output);
    }

    /**
     * Debug lines skip the console; with no streams added they are dropped.
     */
    public void debug(String category, String msg) {
        String output = new StringBuilder().append(name).append(": ").append(DEBUG_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        outputSecondary(output);
    }

    public void debug(String category, String msg, Throwable t) {
        String output = new StringBuilder().append(name).append(": ").append(DEBUG_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg)
                .append(System.lineSeparator()).append(getStackTraceText(t)).toString();
        outputSecondary(output);
    }

    public void fatal(String category, String msg) {
        String output = new StringBuilder().append(name).append(": ").append(FATAL_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        output(output);
    }

    public void fatal(String category, String msg, Throwable t) {
        String output = new StringBuilder().append(name).append(": ").append(FATAL_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg)
                .append(System.lineSeparator()).append(getStackTraceText(t)).toString();
        output(output);
    }

    public void trace(String category, String msg) {

        String output = new StringBuilder().append(name).append(": ").append(TRACE_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        outputSecondary(output);
    }

    public void trace(String category, String msg, Throwable t) {
        String output = new StringBuilder().append(name).append(": ").append(TRACE_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg)
                .append(System.lineSeparator()).append(getStackTraceText(t)).toString();
        outputSecondary(output);
    }

    public void error(String category, String msg) {
        String output = new StringBuilder().append(name).append(": ").append(ERROR_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg).toString();
        output(output);
    }

    public void error(String category, String msg, Throwable t) {
        String output = new StringBuilder().append(name).append(": ").append(ERROR_DEC).append("\\").append(timer.toString())
                .append(" [").append(category).append("] ").append(msg)
                .append(System.lineSeparator()).append(getStackTraceText(t)).toString();
        output(output);
    }

    /**
     * Captures printStackTrace output, causes included, as a string; a null Throwable throws
     * NullPointerException. Closing a StringWriter leaves its buffer intact, so toString still
     * returns the full text.
     */
    public static String getStackTraceText(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter pwriter = new PrintWriter(writer);
        t.printStackTrace(pwriter);
        pwriter.close();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    //a simple stopwatch thread
    public static class Timer extends Thread {
        /**
         * Log does not use this shared Timer; startDefaultInstance is the only code shown that
         * starts it.
         */
        public static Timer instance = new Timer();

        public synchronized static void startDefaultInstance() {
            instance.start();
        }

        public Timer() {
            this.setDaemon(true);
        }


        /**
         * Returns a new, unstarted Timer on each call.
         */
        public static Timer getInstance() {

            return new Timer();

        }

        /**
         * Taken when the Timer object is created, not when its thread starts, so any delay before
         * start is counted.
         */
        long start_time = System.currentTimeMillis();
        int seconds_passed, minutes_passed, hours_passed;
        /**
         * Volatile, so the loop sees quit's write from another thread.
         */
        volatile boolean exit;

        /**
         * Recomputes the three fields with no pause between passes until the thread is interrupted
         * or exit is set. Example: 3,725,000 ms gives hours 1, minutes 62 % 60 = 2 and seconds
         * 3725 % 60 = 5, so toString yields 1:2:5.
         */
        public void run() {
            while (!Thread.interrupted() && !exit) {

                long time = System.currentTimeMillis() - start_time;

                long hours = time / (3600000);

                long minutes = (time / (60000)) % 60;

                long seconds = (time / 1000) % 60;
                hours_passed = (int) hours;
                minutes_passed = (int) minutes;
                seconds_passed = (int) seconds;

            }
        }

        /**
         * The fields are not zero-padded, and hours keep growing past 24.
         */
        public String toString() {
            return hours_passed + ":" + minutes_passed + ":" + seconds_passed;

        }
    }

}
