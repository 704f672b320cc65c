// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.proxy.server;

public interface ServerInfo {
    String getName();
}
