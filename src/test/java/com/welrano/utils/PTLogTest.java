/*
 * Checks PTLog's output through ShadowLog: the tag set by init, the one-call sub-tag from t, the
 * caller frame printed by e, pretty-printed JSON and XML, and level filtering. Each message line
 * is prefixed with a bar and spaces, so expected texts carry that prefix.
 */
package com.welrano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.shadows.ShadowLog;

import java.lang.invoke.MethodHandles;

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
        // The sub-tag is joined to the tag with a dash for the next call only; PTLog.i right after
        // it logs under the plain tag again.
        assertEquals(" ║ hello", ShadowLog.getLogsForTag("Game-Net").get(0).msg);
        assertEquals(" ║ plain", ShadowLog.getLogsForTag("Game").get(0).msg);
        // Entry 1 is the first line of the error, and it names the calling class and method.
        assertTrue(ShadowLog.getLogsForTag("Game").get(1).msg.contains("PTLogTest.logsCarryTheTagAndSubTagOnceAndErrorsTheirCaller"));
    }

    @Test
    public void anErrorFromAFrameWithoutAFileNameIsLogged() throws Exception {
        // a class as a minified build has it: no source file name
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // MethodHandles.lookup().defineClass only accepts a class in the lookup class's package,
        // hence com/welrano/utils. The class has no SourceFile attribute, so its stack frame
        // carries no file name.
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "com/welrano/utils/Minified", null, "java/lang/Object", null);
        MethodVisitor run = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "run", "()V", null, null);
        run.visitCode();
        run.visitLdcInsn("minified");
        run.visitMethodInsn(Opcodes.INVOKESTATIC, "com/welrano/utils/PTLog", "e", "(Ljava/lang/String;)V", false);
        run.visitInsn(Opcodes.RETURN);
        // COMPUTE_MAXS makes the writer compute the stack and local sizes, so the zeros given here
        // are replaced.
        run.visitMaxs(0, 0);
        run.visitEnd();
        PTLog.init("Min");
        MethodHandles.lookup().defineClass(writer.toByteArray()).getMethod("run").invoke(null);
        String logged = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Min")) {
            logged += item.msg;
        }
        // The frame must print as .run with an empty file name before the colon, rather than
        // making the log call fail.
        assertTrue(logged, logged.contains(".run (:") && logged.contains("minified"));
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
        // Afterwards only WARN and above pass, so the debug line is dropped and the warning is the
        // only entry.
        PTLog.filterLog(Log.WARN);
        PTLog.d("dropped");
        PTLog.w("kept");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Fmt");
        assertEquals(1, items.size());
        assertEquals(" ║ kept", items.get(0).msg);
    }
}
