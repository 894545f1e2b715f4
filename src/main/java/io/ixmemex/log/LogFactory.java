/*
 * Creates Logs by name and keeps each in a static list; callers can stop one Log's Timer and
 * remove it from the list, or stop every Timer at once.
 */
package io.ixmemex.log;

import java.util.ArrayList;

public class LogFactory {

    private static ArrayList<Log> logs = new ArrayList<Log>();
    public static Log getLog(String str){
        if(logs.contains(str)){
            throw new RuntimeException("Log already exists");
        }else{
            Log log = new Log(str);
            logs.add(log);
            return log;
        }
    }

    /**
     * Stops the log's timer and drops it from the list.
     */
    public static void release(Log log){
        log.quit();
        logs.remove(log);
    }

    /**
     * Stops every Timer but leaves the Logs in the list.
     */
    public static void kill(){
        logs.forEach((log)->{log.quit();});
    }
}
