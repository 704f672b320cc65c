// Stand-in for the Velocity API, which no registry here serves.
package com.velocitypowered.api.plugin;

/**
 * Unlike Velocity's annotation, name, version and authors have no defaults here, so each must be
 * given.
 */
public @interface Plugin {
    String id();
    String name();
    String version();
    String[] authors();
}
