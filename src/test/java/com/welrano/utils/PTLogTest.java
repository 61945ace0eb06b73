package com.welrano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import rsdk.webgame.AppRunner;

@RunWith(AppRunner.class)
public class PTLogTest {

    @Test
    public void logsCarryTheTagAndSubTagOnceAndErrorsTheirCaller() {
        PTLog.init("Game");
        PTLog.t("Net").d("hello");
        PTLog.i("plain");
        PTLog.e("broken");
        assertEquals(" ║ hello", ShadowLog.getLogsForTag("Game-Net").get(0).msg);
        assertEquals(" ║ plain", ShadowLog.getLogsForTag("Game").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("Game").get(1).msg.contains("PTLogTest.logsCarryTheTagAndSubTagOnceAndErrorsTheirCaller"));
    }

    @Test
    public void jsonAndXmlArePrettyPrintedAndTheLevelFilters() {
        PTLog.init("Fmt");
        PTLog.json("{\"a\":1}");
        PTLog.xml("<a><b>1</b></a>");
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fmt")) {
            logged += item.msg;
        }
        assertTrue(logged, logged.contains("\"a\": 1"));
        assertTrue(logged, logged.contains("<b>1</b>") && logged.contains("\n"));
        ShadowLog.clear();
        PTLog.filterLog(Log.WARN);
        PTLog.d("dropped");
        PTLog.w("kept");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Fmt");
        assertEquals(1, items.size());
        assertEquals(" ║ kept", items.get(0).msg);
    }
}
