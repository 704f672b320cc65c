/*
 * Handles /shout (alias s) by sending the sender's text to every player on the proxy and to the
 * console, behind a per-player cooldown. The order is: reject empty input, check and record the
 * cooldown for players only, build one legacy-formatted component, send it to everyone, log it,
 * and confirm to a player sender. The console has no cooldown and gets no confirmation.
 */
package org.lantario.velocity;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.slf4j.Logger;

class ShoutCommand implements SimpleCommand {

    private final ProxyServer proxy;
    private final Main plugin;
    private final Logger logger;

    public ShoutCommand(ProxyServer proxy, Main plugin, Logger logger) {
        this.proxy = proxy;
        this.plugin = plugin;
        this.logger = logger;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        // 检查参数是否足够
        if (args.length == 0) {
            // This returns before the cooldown check, so a usage error does not use up the
            // cooldown.
            source.sendMessage(Component.text("用法: /shout <消息>", NamedTextColor.RED));
            return;
        }

        // 检查是否为玩家执行的命令（控制台不受冷却限制）
        if (source instanceof Player) {
            // The cooldown is recorded at this check, before the broadcast, so the 180-second
            // window starts when the check passes.
            Player player = (Player) source;
            UUID playerUUID = player.getUniqueId();

            // 检查冷却时间
            if (!plugin.checkAndUpdateCooldown(playerUUID, plugin.getShoutCooldowns(), plugin.getShoutCooldownSeconds())) {
                // 还在冷却中
                long remaining = plugin.getRemainingCooldown(playerUUID, plugin.getShoutCooldowns(), plugin.getShoutCooldownSeconds());
                // The remaining time comes from a second call made after the refusal; a wait of
                // under one second shows as 0.
                Component cooldownMessage = Component.text("请等待 ", NamedTextColor.RED)
                    .append(Component.text(remaining, NamedTextColor.YELLOW))
                    .append(Component.text(" 秒后再使用 /shout 命令！", NamedTextColor.RED));
                player.sendMessage(cooldownMessage);
                return;
            }
        }

        // 获取发送者名称
        String senderName = source instanceof Player ? ((Player) source).getUsername() : "CONSOLE";
        // Arguments are rejoined with single spaces, so ["hello", "all"] becomes "hello all".
        String message = String.join(" ", args);
        
        // 构建全服喊话消息
        String formattedMessage = "§7[§6全服喊话§7] §a" + senderName + "§7: " + message;
        // Swapping '&' for '§' lets players use ampersand color codes. For example, "&cHi" is
        // parsed as red "Hi", because the whole line, including the player's text, goes through
        // the legacy section serializer.
        Component messageComponent = LegacyComponentSerializer.legacySection().deserialize(formattedMessage.replace('&', '§'));

        // 向所有在线玩家发送消息
        for (Player onlinePlayer : proxy.getAllPlayers()) {
            // The loop covers every connected player, including the sender.
            onlinePlayer.sendMessage(messageComponent);
        }
        
        // 向控制台显示消息
        proxy.getConsoleCommandSource().sendMessage(messageComponent);
        
        // 记录到日志
        logger.info("[Shout] " + senderName + ": " + message);

        // 如果是玩家执行命令，显示冷却时间提示
        if (source instanceof Player) {
            // Only player senders get this note; console shouts end after logging.
            source.sendMessage(Component.text("✅ 喊话发送成功！冷却时间 " + plugin.getShoutCooldownSeconds() + " 秒", NamedTextColor.GREEN));
        }
    }
}
