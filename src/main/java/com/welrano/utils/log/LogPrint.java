/*
 * Writes messages to Android's Log with a level filter, a tag prefix and optional pretty-printing
 * of JSON and XML. Every level method except n goes through printLog, which builds the line, joins
 * TAG with the one-shot featuresTag, checks the switch or threshold for the message type and then
 * clears featuresTag; error lines also get the first caller frame outside the logging classes from
 * getFunctionName. json and xml reformat their input and log it through d, or log a fixed message
 * through e when it cannot be parsed.
 */
package com.welrano.utils.log;

import android.util.Log;

import com.welrano.utils.PTLog;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogPrint implements LogAdapterFactory
{
    /**
     * Set by init; if init is never called it stays empty, so lines go out under an empty tag, or
     * under a tag like "-Net" when t was used.
     */
    private String TAG = "";
    private String featuresTag = "";
    /**
     * Zero lies below Android's priority constants (VERBOSE is 2), so point logs never match a
     * real level and are gated by isShowLog instead of LOG_LEVEL.
     */
    private final int LOG_POINT = 0x0;

    /**
     * Threshold for printLog: a message prints only when its priority is at least this value; the
     * VERBOSE default lets every level through.
     */
    private int LOG_LEVEL = Log.VERBOSE;
    private boolean isShowLog = true;
    private boolean isShowNetWork =true;

    @Override
    public void v(String msg) {
        printLog(Log.VERBOSE, msg, null);
    }

    @Override
    public void d(String msg) {
        printLog(Log.DEBUG, msg, null);
    }

    @Override
    public void i(String msg) {
        printLog(Log.INFO, msg, null);
    }

    @Override
    public void w(String msg) {
        printLog(Log.WARN, msg, null);
    }

    @Override
    public void e(String msg) {
        printLog(Log.ERROR, msg, null);
    }

    @Override
    public void n(String msg) {
        // Network lines bypass printLog: they ignore LOG_LEVEL and TAG, always use ERROR priority
        // under a fixed tag, and leave featuresTag untouched.
        if (isShowNetWork){
            Log.e("HttpInterceptor", msg);
        }
    }

    @Override
    public void e(String msg, Throwable throwable) {
        printLog(Log.ERROR, msg, throwable);
    }

    @Override
    public void p(String msg) {
        printLog(LOG_POINT, msg,null);
    }

    @Override
    public void json(String json) {
        if (json == null || json.isEmpty()) {
            e("Invalid Json");
            return;
        }
        try {
            // Trimming lets input such as "  {...}" pass the brace checks below; text that starts
            // with any other character is rejected.
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                // Indented by two spaces and sent through d, so it is dropped when the level
                // filter is set above DEBUG.
                String message = jsonObject.toString(2);
                d(message);
                return;
            }

            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(2);
                d(message);
                return;
            }

            e("Invalid Json");
        } catch (JSONException e) {
            e("Invalid Json");
        }
    }

    @Override
    public void xml(String xml) {
        if (xml == null || xml.isEmpty()) {
            e("Invalid xml");
            return;
        }

        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            try {
                // Block external DTDs and stylesheets
                transformerFactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
                transformerFactory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
            } catch (IllegalArgumentException ignored) {
                // attributes not supported by this implementation
            }
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // Breaks the line after the first '>', so the XML declaration the transformer writes
            // does not share a line with the root element.
            d(xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (TransformerException e) {
            e("Invalid xml");
        }
    }

    @Override
    public LogAdapterFactory t(String tag) {
        // An empty tag keeps any earlier featuresTag in place; a null tag throws here.
        if (!tag.isEmpty()){
            featuresTag = tag;
        }
        return this;
    }

    @Override
    public LogAdapterFactory init(String tag) {
        // An empty tag falls back to a fixed default name; a null tag throws here.
        if (tag.isEmpty()) {
            TAG = "RSDKLOGPRINT";
        } else {
            TAG = tag;
        }
        return this;
    }

    @Override
    public LogAdapterFactory filterLog(int level) {
        LOG_LEVEL = level;
        return this;
    }

    @Override
    public LogAdapterFactory isShowPointLog(boolean isShowLogP) {
        isShowLog = isShowLogP;
        return this;
    }

    @Override
    public LogAdapterFactory isShowNetWorkLog(boolean isShowLog) {
        isShowNetWork = isShowLog;
        return this;
    }


    /**
     * Example: after init("App") and t("Net"), e("x") logs under App-Net with the text " ║ x", a
     * newline and the caller line; the next call uses plain App again.
     */
    private void printLog(int type, String msg, Throwable tr) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(" \u2551 ")
                .append(msg);

        // The stack trace is appended directly after the message, with no separator.
        if (tr != null) {
            stringBuilder.append(Log.getStackTraceString(tr));
        }
        // Both branches overwrite featuresTag with the final tag, and the reset at the end clears
        // it even when the level filter drops the message.
        if (featuresTag.equals("")) {
            featuresTag = TAG;
        }else {
            featuresTag = TAG + "-" + featuresTag;
        }

        if (type == LOG_POINT) {
            if (isShowLog) {
                Log.d(featuresTag, stringBuilder.toString());
            }
        } else {
            switch (type) {
                case Log.VERBOSE:
                    if (LOG_LEVEL <= Log.VERBOSE) {
                        Log.v(featuresTag, stringBuilder.toString());
                    }
                    break;
                case Log.DEBUG:
                    if (LOG_LEVEL <= Log.DEBUG) {
                        Log.d(featuresTag, stringBuilder.toString());
                    }
                    break;
                case Log.INFO:
                    if (LOG_LEVEL <= Log.INFO) {
                        Log.i(featuresTag, stringBuilder.toString());
                    }
                    break;
                case Log.WARN:
                    if (LOG_LEVEL <= Log.WARN) {
                        Log.w(featuresTag, stringBuilder.toString());
                    }
                    break;
                case Log.ERROR:
                    if (LOG_LEVEL <= Log.ERROR) {
                        // Caller location is added only to ERROR lines that pass the filter.
                        stringBuilder.append("\n").append(getFunctionName());
                        Log.e(featuresTag, stringBuilder.toString());
                    }
                    break;
                // Priorities outside VERBOSE to ERROR, such as Log.ASSERT, print nothing.
                default:
                    break;
            }
        }
        featuresTag = "";
    }



    /**
     * Returns the first stack frame that is neither native nor in Thread, LogPrint or PTLog,
     * formatted like "  MainActivity.onCreate (MainActivity.java:42)\n", or an empty string when
     * no frame qualifies.
     */
    private String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        if (sts != null) {
            for (StackTraceElement st : sts) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(LogPrint.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(PTLog.class.getName())) {
                    continue;
                }
                // A frame of a minified build may have no file name, or one without a dot.
                String fileName = st.getFileName() == null ? "" : st.getFileName();
                // The part of the file name before the first dot serves as the class label:
                // "MainActivity.java" gives "MainActivity"; a name without a dot is used whole.
                int dot = fileName.indexOf(".");
                return "  " + (dot < 0 ? fileName : fileName.substring(0, dot)) + "." + st.getMethodName()
                        + " (" + fileName + ":" + st.getLineNumber() + ")\n";
            }
        }
        return "";
    }


}
