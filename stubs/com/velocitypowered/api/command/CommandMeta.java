// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.command;

import java.util.Collection;

public interface CommandMeta {
    // the command's name and its aliases
    Collection<String> getAliases();

    interface Builder {
        Builder aliases(String... aliases);
        Builder plugin(Object plugin);
        CommandMeta build();
    }
}
