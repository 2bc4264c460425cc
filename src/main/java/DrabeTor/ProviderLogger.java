/*
 * Formats exceptions and messages and sends them both to a per-instance LogSink and to a shared
 * java.util.logging Logger when one is set. logException and logThrowable build a message
 * according to the exception type and log it as "error", then log the stack traces of the
 * exception and of each nested cause as "debug". writeLog turns the user argument into a "~/"
 * path, writes a row to the sink when a session user is set, and maps the type onto a Logger
 * level.
 */
package DrabeTor;

import java.util.logging.Logger;

public class ProviderLogger
{
        public static String providerName = "HarperDB Data Provider";

        /**
         * Shared by all instances; while it is null, writeLog skips java.util.logging output.
         */
        private static Logger logger = null;

        private LogSink context = null;
        ProviderLogger (LogSink sink)
        {
                context = sink;
        }

        public void logException (String script, Exception ex)
        {
                logThrowable("",script,ex);
        }

        public void logThrowable (String user, String script, Throwable ex)
        {
                String msgbuf = "";

                if (script != null)
                        msgbuf += script + " \n";

                // A SilentException is not logged at all, not even its stack trace.
                if (ex instanceof SilentException)
                        return;

                // Config errors include their details text, conversion errors give only the source
                // name and the message, and other throwables go through ExceptionFormatter.
                if (ex instanceof ConfigException)
                {
                        ConfigException e = ((ConfigException)ex);
                        msgbuf += e.getSourceName () + ": " + e.getMessage () + " \n" + e.getDetails();
                }
                else if (ex instanceof ConversionException)
                {
                        ConversionException e = ((ConversionException)ex);
                        msgbuf += e.getSourceName () + ": " + e.getMessage ();
                }
                else
                {
                        msgbuf += ExceptionFormatter.format (ex);
                }

                writeLog (user, "error",  msgbuf);

                String trace = XmlEscaper.getStackTraceText (ex);

                Throwable e = ex;
                // Walks the whole cause chain, appending each cause's message under an
                // InnerException line, followed by its trace.
                while (e.getCause() != null)
                {
                        e = e.getCause();
                        trace += System.getProperty ("line.separator");
                        trace += "InnerException: " + e.getMessage () + System.getProperty ("line.separator");
                        trace += XmlEscaper.getStackTraceText (e);
                }

                writeLog (user, "debug", "StackTrace: " + trace);
        }

        public void logMessage (String user, String msg)
        {
                writeLog("", user,  msg);

        }

        public void writeLog(String user, String type, String msgbuf)
        {
                String script;
                // A null or empty message is dropped entirely.
                if (msgbuf != null && msgbuf.length () > 0)
                {
                        script = XmlEscaper.toRelativePath (user);
                        // Backslashes become forward slashes and a "~/" prefix is ensured, so
                        // "x\\y" becomes "~/x/y" and "/x" becomes "~/x".
                        script = script.replaceAll("\\\\","/");

                        if (script.startsWith ("/"))
                        {
                                script = "~" + script;
                        }

                        if (!script.startsWith ("~"))
                        {
                                script = "~/" + script;
                        }

                        // The sink is written only when a session user is set, keyed by that user,
                        // with one row holding script, type, message and timestamp.
                        if (context != null && !StringUtil.isNullOrEmpty (ApiSession.user))
                        {

                                FeedItem dr = new FeedItem();
                                dr.add ("script", script);
                                dr.add ("type", type);
                                dr.add ("message", msgbuf);
                                dr.add ("timestamp", ProviderLogger.currentTimestamp());

                                if (context != null)
                                {
                                        context.write(ApiSession.user,
                                                dr,null);
                                }
                        }

                        if (logger != null)
                        {
                                // Types are compared with sameText; an unrecognised type is logged
                                // at the finer level, like verbose.
                                if (XmlEscaper.sameText (type, "info"))
                                        logger.info (msgbuf);
                                else if (XmlEscaper.sameText (type, "error"))
                                        logger.severe (msgbuf);
                                else if (XmlEscaper.sameText (type, "warning"))
                                        logger.warning (msgbuf);
                                else if (XmlEscaper.sameText (type, "debug"))
                                        logger.fine(msgbuf);
                                else if (XmlEscaper.sameText (type, "verbose"))
                                        logger.finer(msgbuf);
                                else
                                        logger.finer(msgbuf);
                        }

                }
        }

        public static String currentTimestamp()
        {
                DateValue dt  = new DateValue ();
                return dt.format("yyyy-MM-dd'T'HH:mm:ss.fff");
        }
}
