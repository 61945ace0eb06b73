package com.efun.core.task;

import com.efun.core.task.command.abstracts.EfunCommand;

/**
 * Stand-in for the Efun SDK's command callback: called on the main thread when a command ends.
 */
public interface EfunCommandCallBack {

    void cmdCallBack(EfunCommand command);
}
