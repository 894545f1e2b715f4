/*
 * Wraps a Log obtained from LogFactory and forwards each call only while the Log's flag for that
 * level is on. Three shared Loggers are created and named when this class loads. Any other Logger
 * must call init before its first logging call, since log is null until then.
 */
package io.ixmemex.log;

import io.ixmemex.rt.Core;

public class Logger {
    public static Logger system = new Logger(), root = new Logger(), runtime = new Logger();
    private Log log;
    static {
        // Each init registers a Log with LogFactory, so loading this class starts three Timer
        // threads.
        system.init(Core.class.getCanonicalName());
        root.init("io.ixmemex.logs.root");
        runtime.init("io.ixmemex.runtime");
    }

    public void init(String name){
        this.log = LogFactory.getLog(name);
    }

    public void fatal(String TAG, String o, Throwable t){
        if(this.log.isFATAL()){
            log.fatal(TAG, o, t);
        }
    }

    public void fatal(String TAG, String o) {
        if(this.log.isFATAL()){
            log.fatal(TAG, o);
        }
    }

    public void trace(String TAG, String o) {
        if(this.log.isTRACE()){
            log.trace(TAG, o);
        }
    }

    public void trace(String TAG, String o, Throwable t) {
        if(this.log.isTRACE()){
            log.trace(TAG, o, t);
        }
    }

    public void warn(String TAG, String o) {
        if(this.log.isWARN()){
            log.warn(TAG, o);
        }
    }

    public void warn(String TAG, String o, Throwable t) {
        if(this.log.isWARN()){
            log.warn(TAG, o, t);
        }
    }

    public void error(String TAG, String o, Throwable t) {
        if(this.log.isERROR()){
            log.error(TAG, o, t);
        }
    }

    public void error(String TAG, String o) {
        if(this.log.isERROR()){
            log.error(TAG, o);
        }
    }
    public Log.Timer getTimer(){
        return this.log.timer;
    }

    public Log getLog(){
        return this.log;
    }

    /**
     * Passing the flag check does not guarantee visible output, because Log sends debug lines only
     * to added streams.
     */
    public void debug(String TAG, String o, Throwable t) {
        if(this.log.isDEBUG()){
            log.debug(TAG, o, t);
        }
    }
    public void debug(String TAG, String o) {
        if(this.log.isDEBUG()){
            log.debug(TAG, o);
        }
    }

    public void info(String TAG, String msg) {
        if(this.log.isINFO()){
            log.info(TAG, msg);
        }
    }


}
