// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.command;

public interface SimpleCommand extends Command {
    void execute(Invocation invocation);

    interface Invocation {
        CommandSource source();
        String[] arguments();
    }
}
