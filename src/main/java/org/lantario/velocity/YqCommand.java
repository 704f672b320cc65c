/*
 * Handles /yq, which invites every other online player to join the backend server the sender is
 * on. Each invite is two lines, and the second carries a clickable element that runs "/server
 * <name>". Only players may use it, and a 20-second cooldown is checked and recorded through Main
 * before anything else. The message text is optional and may use ampersand color codes. The sender
 * is told how many players were invited, and the invite is logged.
 */
package org.lantario.velocity;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;

import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.slf4j.Logger;

class YqCommand implements SimpleCommand {

    private final ProxyServer proxy;
    private final Main plugin;
    private final Logger logger;

    public YqCommand(ProxyServer proxy, Main plugin, Logger logger) {
        this.proxy = proxy;
        this.plugin = plugin;
        this.logger = logger;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        String[] args = invocation.arguments();

        // 只有玩家可以使用yq命令
        if (!(source instanceof Player)) {
            // Non-player sources are turned away before any cooldown lookup, since the cooldown is
            // keyed by player UUID.
            source.sendMessage(Component.text("只有玩家可以使用此命令！", NamedTextColor.RED));
            return;
        }

        Player player = (Player) source;
        UUID playerUUID = player.getUniqueId();

        // 检查冷却时间
        if (!plugin.checkAndUpdateCooldown(playerUUID, plugin.getYqCooldowns(), plugin.getYqCooldownSeconds())) {
            // 还在冷却中
            long remaining = plugin.getRemainingCooldown(playerUUID, plugin.getYqCooldowns(), plugin.getYqCooldownSeconds());
            // The wait is computed only after a refusal and is truncated to whole seconds.
            Component cooldownMessage = Component.text("请等待 ", NamedTextColor.RED)
                .append(Component.text(remaining, NamedTextColor.YELLOW))
                .append(Component.text(" 秒后再使用 /yq 命令！", NamedTextColor.RED));
            player.sendMessage(cooldownMessage);
            return;
        }

        String playerName = player.getUsername();
        // With no arguments the content is empty, so the second line reads "消息: " followed
        // directly by the join button.
        String messageContent = args.length > 0 ? String.join(" ", args) : "";

        // 获取玩家当前服务器
        Optional<ServerConnection> currentServer = player.getCurrentServer();
        // A player connected to the proxy but not yet on a backend server has no current server.
        // The cooldown was already recorded above, so returning here still starts the 20-second
        // window.
        if (!currentServer.isPresent()) {
            player.sendMessage(Component.text("无法获取当前服务器！", NamedTextColor.RED));
            return;
        }

        // The server's registered proxy name is used both in the displayed text and in the click
        // command, so clicking sends the recipient to that same server.
        String targetServer = currentServer.get().getServerInfo().getName();

        // 构建邀请消息
        Component messageComponent = LegacyComponentSerializer.legacySection().deserialize(messageContent.replace('&', '§'));

        // 第一行：玩家名称 + 邀请
        Component line1 = Component.text(playerName, NamedTextColor.GOLD)
            .append(Component.text(" 邀请您加入 ", NamedTextColor.GRAY))
            .append(Component.text(targetServer, NamedTextColor.AQUA));

        // 第二行：消息内容 + 空格 + [点击加入]
        Component line2 = Component.text("消息: ", NamedTextColor.GRAY)
            .append(messageComponent)
            .append(Component.text(" ", NamedTextColor.GRAY))
            .append(Component.text("[点击加入]", NamedTextColor.GREEN, TextDecoration.BOLD)
                .clickEvent(ClickEvent.runCommand("/server " + targetServer)));

        // 向所有在线玩家发送两行邀请消息
        int recipientCount = 0;
        for (Player onlinePlayer : proxy.getAllPlayers()) {
            // The sender is skipped, so if nobody else is online the count stays 0 and no invite
            // is sent.
            if (!onlinePlayer.equals(player)) { // 不向自己发送
                onlinePlayer.sendMessage(line1);
                onlinePlayer.sendMessage(line2);
                // Each recipient gets two separate messages; the counter adds one per player, not
                // per message, for the sender's confirmation.
                recipientCount++;
            }
        }

        // 通知发送者
        player.sendMessage(Component.text("✅ 已向 " + recipientCount + " 位玩家发送邀请！冷却时间 " + plugin.getYqCooldownSeconds() + " 秒", NamedTextColor.GREEN));
        
        // 记录到日志
        logger.info("[YQ] " + playerName + " invited everyone to " + targetServer + (messageContent.isEmpty() ? "" : " with message: " + messageContent));
    }
}
