package com.efun.core.task.command.abstracts;

import android.os.Handler;
import android.os.Looper;

import com.efun.core.task.EfunCommandCallBack;
import com.efun.core.tools.EfunLogUtil;

/**
 * Stand-in for the Efun SDK's asynchronous command: execute() runs on a worker thread, then the
 * callback gets the command on the main thread.
 */
public abstract class EfunCommand {

    public abstract void execute() throws Exception;

    public void asyncExecute(final EfunCommandCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    execute();
                } catch (Exception e) {
                    EfunLogUtil.logE("EfunCommand failed", e);
                }
                if (callBack != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.cmdCallBack(EfunCommand.this);
                        }
                    });
                }
            }
        }, "EfunCommand").start();
    }
}
