/*
 * Registers the shout and yq commands when the Velocity proxy starts and holds the per-player
 * cooldown state that both commands share. Each command object gets this instance and calls
 * checkAndUpdateCooldown first; only when that refuses does it call getRemainingCooldown to show
 * the wait. Each cooldown map is a HashMap from player UUID to the millisecond time of that
 * player's last accepted use. The commands read the maps and durations through the getters at the
 * end, so both commands act on the same live state.
 */
package org.lantario.velocity;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;

@Plugin(
    id = "shout",
    name = "Shout",
    version = "1.0.0",
    authors = {"YourName"}
)
public class Main {
    private final ProxyServer proxy;
    private final Logger logger;
    
    // 存储玩家的shout命令冷却时间
    private final Map<UUID, Long> shoutCooldowns = new HashMap<>();
    // 存储玩家的yq命令冷却时间
    private final Map<UUID, Long> yqCooldowns = new HashMap<>();
    
    // 冷却时间常量（秒）
    private static final long SHOUT_COOLDOWN_SECONDS = 180;
    // Durations are in seconds and become milliseconds (times 1000) inside the two cooldown
    // helpers.
    private static final long YQ_COOLDOWN_SECONDS = 20;

    // Velocity's Guice injection supplies the proxy and logger when it creates the plugin.
    @Inject
    public Main(ProxyServer proxy, Logger logger) {
        this.proxy = proxy;
        this.logger = logger;
    }

    // The commands are registered only in this handler, so they exist once the proxy-initialize
    // event has fired.
    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        // 注册/shout命令
        CommandMeta shoutMeta = proxy.getCommandManager().metaBuilder("shout")
            .aliases("s")
            .plugin(this)
            .build();
        // The alias "s" runs the same ShoutCommand instance; each command gets this object so it
        // can reach the shared cooldown maps.
        proxy.getCommandManager().register(shoutMeta, new ShoutCommand(proxy, this, logger));

        // 注册/yq命令
        CommandMeta yqMeta = proxy.getCommandManager().metaBuilder("yq")
            .plugin(this)
            .build();
        proxy.getCommandManager().register(yqMeta, new YqCommand(proxy, this, logger));

        logger.info("Shout plugin has been enabled.");
    }

    /**
     * 检查玩家是否在冷却中
     * @param playerUUID 玩家UUID
     * @param cooldownMap 冷却时间映射
     * @param cooldownSeconds 冷却时间（秒）
     * @return true如果可以执行命令，false如果还在冷却中
     */
    public boolean checkAndUpdateCooldown(UUID playerUUID, Map<UUID, Long> cooldownMap, long cooldownSeconds) {
        // The check and the update happen in one call, so a true result has already started a new
        // cooldown window.
        long currentTime = System.currentTimeMillis();
        
        // A player with no entry has never succeeded, so they pass straight to the recording step.
        if (cooldownMap.containsKey(playerUUID)) {
            long lastUseTime = cooldownMap.get(playerUUID);
            long timePassed = currentTime - lastUseTime;
            long cooldownMillis = cooldownSeconds * 1000;
            
            // Example with 20 seconds: last use 1,000,000 ms and now 1,015,000 ms gives 15,000 <
            // 20,000, so the call returns false and leaves the stored time unchanged.
            if (timePassed < cooldownMillis) {
                // 还在冷却中
                return false;
            }
        }
        
        // 更新冷却时间
        cooldownMap.put(playerUUID, currentTime);
        return true;
    }

    /**
     * 获取剩余冷却时间（秒）
     * @param playerUUID 玩家UUID
     * @param cooldownMap 冷却时间映射
     * @param cooldownSeconds 冷却时间（秒）
     * @return 剩余冷却时间（秒）
     */
    public long getRemainingCooldown(UUID playerUUID, Map<UUID, Long> cooldownMap, long cooldownSeconds) {
        if (!cooldownMap.containsKey(playerUUID)) {
            return 0;
        }
        
        long lastUseTime = cooldownMap.get(playerUUID);
        long currentTime = System.currentTimeMillis();
        long cooldownMillis = cooldownSeconds * 1000;
        // Example: last use 1,000,000 ms, a 180-second cooldown and now 1,100,000 ms give
        // (1,000,000 + 180,000) − 1,100,000 = 80,000 ms.
        long remaining = (lastUseTime + cooldownMillis) - currentTime;
        
        // Integer division truncates, so 80,000 ms shows as 80 and 999 ms shows as 0. An expired
        // window gives a negative value, which is clamped to 0.
        return remaining > 0 ? remaining / 1000 : 0;
    }

    // 获取getter方法供命令类使用
    public Map<UUID, Long> getShoutCooldowns() { return shoutCooldowns; }
    // These getters and the one above return the map objects themselves, so the commands' checks
    // change the state held here.
    public Map<UUID, Long> getYqCooldowns() { return yqCooldowns; }
    public long getShoutCooldownSeconds() { return SHOUT_COOLDOWN_SECONDS; }
    public long getYqCooldownSeconds() { return YQ_COOLDOWN_SECONDS; }
}
