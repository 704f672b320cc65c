// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;

import java.util.Collection;

public interface ProxyServer {
    CommandManager getCommandManager();
    Collection<Player> getAllPlayers();
    ConsoleCommandSource getConsoleCommandSource();
}
