/*
 * Exercises the Main plug-in end to end through StandInProxy. Each test runs command lines as
 * text, the same as typed input. It then compares what each recipient got against legacy strings
 * with § colour codes. Three players join when the test instance is built: alice on lobby, bob on
 * survival, and carol with no server. A fresh plug-in is started before every test. Its cooldown
 * maps are also read or backdated directly to test timing without waiting.
 */
package org.lantario.velocity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.proxy.StandInProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainTest {
    private final StandInProxy proxy = new StandInProxy();
    /**
     * JUnit builds a new MainTest for each test method, so every test gets its own proxy, fresh
     * players and empty inboxes.
     */
    private final StandInProxy.User alice = proxy.join("alice@lobby");
    private final StandInProxy.User bob = proxy.join("bob@survival");
    private final StandInProxy.User carol = proxy.join("carol");
    private Main plugin;

    @BeforeEach
    void start() throws Exception {
        plugin = proxy.start(Main.class);
    }

    private static List<String> texts(StandInProxy.Recipient recipient) {
        // Legacy serialization keeps colours as § codes but drops click events, so the yq test
        // checks the click event on the component separately.
        return recipient.received.stream().map(LegacyComponentSerializer.legacySection()::serialize).collect(Collectors.toList());
    }

    @Test
    void enableRegistersShoutItsAliasAndYq() {
        // 控制台连续喊话两次：也说明控制台不受冷却限制
        proxy.run("console /shout a");
        proxy.run("console /s b");
        proxy.run("console /yq");
        assertEquals(List.of("§7[§6全服喊话§7] §aCONSOLE§7: a", "§7[§6全服喊话§7] §aCONSOLE§7: b", "§c只有玩家可以使用此命令！"),
            texts(proxy.console));
    }

    @Test
    void shoutReachesEveryoneAndTellsTheSender() {
        proxy.run("alice /shout hello &cworld");
        String shout = "§7[§6全服喊话§7] §aalice§7: hello §cworld";
        assertEquals(List.of(shout, "§a✅ 喊话发送成功！冷却时间 180 秒"), texts(alice));
        for (StandInProxy.Recipient recipient : List.of(bob, carol, proxy.console)) {
            assertEquals(List.of(shout), texts(recipient));
        }
    }

    @Test
    void yqInvitesEveryoneElseWithAClickToTheSendersServer() {
        proxy.run("bob /yq come play");
        for (StandInProxy.User user : List.of(alice, carol)) {
            assertEquals(List.of("§6bob§7 邀请您加入 §bsurvival", "§7消息: come play §a§l[点击加入]"), texts(user));
            // The second invite message's child at index 2 is the clickable join button.
            Component click = user.received.get(1).children().get(2);
            assertEquals(ClickEvent.runCommand("/server survival"), click.clickEvent());
        }
        // The count of 2 covers only alice and carol, since the sender is not invited.
        assertEquals(List.of("§a✅ 已向 2 位玩家发送邀请！冷却时间 20 秒"), texts(bob));
    }

    @Test
    void shoutUsageAndCooldown() {
        proxy.run("alice /shout");
        assertEquals(List.of("§c用法: /shout <消息>"), texts(alice));
        proxy.run("alice /shout one");
        proxy.run("alice /s two");
        // Index 3 comes after the usage line, the first shout and its success note. Either 179 or
        // 180 is accepted because time passes between the shout and the refusal.
        assertTrue(texts(alice).get(3).matches("§c请等待 §e(179|180)§c 秒后再使用 /shout 命令！"), texts(alice).get(3));
        assertEquals(1, bob.received.size());
        // Backdating the stored time by just over 180 s expires the cooldown without waiting.
        plugin.getShoutCooldowns().put(alice.getUniqueId(), System.currentTimeMillis() - 180_001);
        proxy.run("alice /shout three");
        assertEquals("§7[§6全服喊话§7] §aalice§7: three", texts(bob).get(1));
    }

    @Test
    void yqRefusals() {
        proxy.run("carol /yq x");
        assertEquals(List.of("§c无法获取当前服务器！"), texts(carol));
        proxy.run("bob /yq a");
        proxy.run("bob /yq b");
        assertTrue(texts(bob).get(1).matches("§c请等待 §e(19|20)§c 秒后再使用 /yq 命令！"), texts(bob).get(1));
        // alice holds only the two lines of bob's first invite, so the refused second invite
        // reached no one.
        assertEquals(2, alice.received.size());
    }

    @Test
    void cooldownBookkeeping() {
        Map<UUID, Long> cooldowns = new HashMap<>();
        UUID player = UUID.randomUUID();
        // A player with no entry has zero remaining, and the first check passes and records a
        // time.
        assertEquals(0, plugin.getRemainingCooldown(player, cooldowns, 20));
        assertTrue(plugin.checkAndUpdateCooldown(player, cooldowns, 20));
        long stored = System.currentTimeMillis() - 5_500;
        cooldowns.put(player, stored);
        // With the time 5.5 s ago and a 20 s cooldown, 14.5 s remain; the expected 14 shows
        // truncation to whole seconds, and the refused check leaves the stored time unchanged.
        assertFalse(plugin.checkAndUpdateCooldown(player, cooldowns, 20));
        assertEquals(stored, cooldowns.get(player));
        assertEquals(14, plugin.getRemainingCooldown(player, cooldowns, 20));
    }
}
