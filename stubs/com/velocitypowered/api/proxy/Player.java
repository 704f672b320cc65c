// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;

import java.util.Optional;
import java.util.UUID;

public interface Player extends CommandSource {
    UUID getUniqueId();
    String getUsername();
    Optional<ServerConnection> getCurrentServer();
}
