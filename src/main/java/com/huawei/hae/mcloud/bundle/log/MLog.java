package com.huawei.hae.mcloud.bundle.log;

import android.content.Context;

import java.io.File;

/**
 * Common log tool of Mcloud
 *
 */
public class MLog {

    /**
     * All static calls delegate to the single LogTools instance.
     */
    private static final LogTools sLogTools = LogTools.getInstance();

    private MLog() {
    }

    /**
     * debug level define
     *
     */
    public static enum DebugLevel implements Comparable<DebugLevel> {

        /**
         * Output error() only
         **/
        ERROR,
        /** Output process(), error() **/
        PROCESS,
        /** Output warning(), process(), error() **/
        WARNING,
        /** Output info(), warning(), process(), error() **/
        INFO,
        /** Output debug(), info(), warning(), process(), error() **/
        DEBUG,
        /** Output verbose(), debug(), info(), warning(), process(), error() **/
        VERBOSE;

        /**
         * Equal with VERBOSE.if you want to set the debug level is VERBOSE,you
         * can call setLevel(DebugLevel.ALL).
         **/
        public static final DebugLevel ALL = DebugLevel.VERBOSE;

        /**
         * True when this level is the same as or more verbose than the argument, e.g.
         * INFO.isSameOrLessThan(WARNING) is true.
         */
        public boolean isSameOrLessThan(DebugLevel pLevel) {
            boolean returnValue = this.compareTo(pLevel) >= 0;
            return returnValue;
        }

    }

    /**
     * Initialize the MLog.should be called in Application
     */
    public static void init(Context pContext) {
        // Must run before any file write; until it does, entries only reach the console.
        sLogTools.init(pContext);
    }

    /**
     * Get the context
     */
    static Context getContext() {
        return sLogTools.getContext();
    }

    /**
     * output a verbose() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void v(String pTag, String msg) {
        sLogTools.v(pTag, msg);
    }

    /**
     * output a info() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void i(String pTag, String msg) {
        sLogTools.i(pTag, msg);
    }

    /**
     * output a debug() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void d(String pTag, String msg) {
        sLogTools.d(pTag, msg);
    }

    /**
     * output a warning() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void w(String pTag, String msg) {
        sLogTools.w(pTag, msg);
    }

    /**
     * output a warning() level log to console,and write to local files.
     *
     * @param pTag  the log tag
     * @param pMsg  additional log message
     * @param pTr   a throwable of this log
     */
    public static void w(String pTag, String pMsg, Throwable pTr) {
        sLogTools.w(pTag, pMsg, pTr);
    }

    /**
     * output a process() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void p(String pTag, String msg) {
        sLogTools.p(pTag, msg);
    }

    /**
     * output a error() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     */
    public static void e(String pTag, String msg) {
        sLogTools.e(pTag, msg);
    }

    /**
     * output an error() level log to console,and write to local files.
     *
     * @param pTag the log tag
     * @param msg  log message
     * @param pTr  a throwable of this log
     */
    public static void e(String pTag, String msg, Throwable pTr) {
        sLogTools.e(pTag, msg, pTr);
    }

    /**
     * toggle print log to console
     *
     * @param onOff true to turn on,otherwise off
     */
    public static void togglePrintConsole(boolean onOff) {
        if (onOff) {
            sLogTools.printConsoleOn();
        } else {
            sLogTools.printConsoleOff();
        }
    }

    /**
     * toggle print log to local files.
     *
     * @param onOff  true to turn on,otherwise off
     */
    public static void togglePrintFile(boolean onOff) {
        if (onOff) {
            sLogTools.printFileOn();
        } else {
            sLogTools.printFileOff();
        }
    }

    /**
     * change the debug level
     *
     * @param pLevel new level
     */
    public static void setLevel(DebugLevel pLevel) {
        // A null level is ignored here instead of throwing as LogTools does.
        if (pLevel != null) {
            sLogTools.setDebugLevel(pLevel);
        }
    }

    /**
     * set write log listener
     *
     * @param l write listener
     */
    public static void setWriteListener(IWriterLister l) {
        // A null listener is ignored, so once set a listener cannot be cleared through this
        // method.
        if (l != null) {
            sLogTools.setWriterLister(l);
        }
    }

    /**
     * Get current debug level
     */
    public static DebugLevel getLevel() {
        return sLogTools.getDebugLevel();
    }

    /**
     * Get the log file parent dir
     */
    public static File getLogDir() {
        // Creates the directory if it is missing; returns null when creation fails.
        return sLogTools.makeSystemLogDir();
    }

    /**
     * set log file parent dir path
     */
    public static void setParentPath(String path) {
        // Takes effect for the next file lookup, and replaces the default storage directory when
        // not empty.
        sLogTools.parentPath(path);
    }

    /**
     * set the log oid
     *
     * @param pOid oid
     * @see OidManager#put(String)
     */
    public static void setOid(String pOid) {
        // The oid is consumed by the next entry queued for file writing and then removed.
        if (pOid != null) {
            OidManager.getInstance().put(pOid);
        }
    }

    /**
     * 获取oid
     *
     * @see OidManager#get()
     */
    public static String getOid() {
        return OidManager.getInstance().get();
    }

    /**
     * remove oid
     *
     * @see OidManager#remove()
     */
    public static void removeOid() {
        OidManager.getInstance().remove();
    }

}
