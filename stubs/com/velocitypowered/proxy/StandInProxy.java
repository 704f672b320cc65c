// Stand-in for the Velocity proxy, which no registry here serves: loads the plug-in, then runs
// "<sender> <command line>" lines from standard input and prints each message a recipient receives.
package com.velocitypowered.proxy;

import com.google.inject.Guice;
import com.velocitypowered.api.command.Command;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;

import org.lantario.velocity.Main;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy implements ProxyServer, CommandManager {
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    public final Console console = new Console();

    // 用法: StandInProxy [name 或 name@server ...]，然后每行输入 "<sender> <命令行>"
    public static void main(String[] args) throws Exception {
        StandInProxy proxy = new StandInProxy();
        for (String player : args) {
            proxy.join(player);
        }
        proxy.start(Main.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            proxy.run(line);
        }
    }

    // 像 Velocity 一样通过 Guice 创建插件，再把 ProxyInitializeEvent 交给它的 @Subscribe 方法
    public <T> T start(Class<T> pluginClass) throws Exception {
        Logger logger = LoggerFactory.getLogger(pluginClass);
        T plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(logger);
        }).getInstance(pluginClass);
        for (Method method : pluginClass.getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)
                    && Arrays.equals(method.getParameterTypes(), new Class<?>[] {ProxyInitializeEvent.class})) {
                // Only public @Subscribe methods whose sole parameter is ProxyInitializeEvent are
                // called, once each, right after creation; no other events are ever fired.
                method.invoke(plugin, new ProxyInitializeEvent());
            }
        }
        return plugin;
    }

    // "name@server" 连接到该服务器，单独的 "name" 没有当前服务器
    public User join(String player) {
        String[] parts = player.split("@", 2);
        User user = new User(parts[0], parts.length > 1 ? parts[1] : null);
        players.put(user.getUsername(), user);
        return user;
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        CommandSource sender = words[0].equals("console") ? console : players.get(words[0]);
        Command command = words.length > 1 ? commands.get(words[1].replaceFirst("^/", "")) : null;
        if (sender == null || command == null) {
            System.out.println(sender == null ? "Unknown sender: " + words[0] : "Unknown command: " + line);
            return;
        }
        String[] arguments = Arrays.copyOfRange(words, 2, words.length);
        ((SimpleCommand) command).execute(new SimpleCommand.Invocation() {
            @Override
            public CommandSource source() { return sender; }
            @Override
            public String[] arguments() { return arguments; }
        });
    }

    @Override
    public CommandManager getCommandManager() { return this; }

    @Override
    public Collection<Player> getAllPlayers() { return players.values(); }

    @Override
    public ConsoleCommandSource getConsoleCommandSource() { return console; }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        List<String> names = new ArrayList<>(List.of(alias));
        return new CommandMeta.Builder() {
            @Override
            public CommandMeta.Builder aliases(String... aliases) {
                names.addAll(List.of(aliases));
                return this;
            }
            @Override
            public CommandMeta.Builder plugin(Object plugin) { return this; }
            @Override
            public CommandMeta build() { return () -> names; }
        };
    }

    @Override
    public void register(CommandMeta meta, Command command) {
        for (String name : meta.getAliases()) {
            // Names are stored exactly as given, so lookup in run is case-sensitive, unlike
            // Velocity, which matches command aliases regardless of case.
            commands.put(name, command);
        }
    }

    // 收到的消息按顺序保存，并以 JSON 形式打印一行
    public static class Recipient implements CommandSource {
        public final List<Component> received = new ArrayList<>();
        final String name;

        Recipient(String name) { this.name = name; }

        @Override
        public void sendMessage(Component message) {
            received.add(message);
            System.out.println("[" + name + "] " + GsonComponentSerializer.gson().serialize(message));
        }
    }

    public static class Console extends Recipient implements ConsoleCommandSource {
        Console() { super("console"); }
    }

    public static class User extends Recipient implements Player {
        private final UUID uuid = UUID.randomUUID();
        private final Optional<ServerConnection> server;

        User(String username, String server) {
            super(username);
            this.server = Optional.ofNullable(server).map(name -> () -> () -> name);
        }

        @Override
        public UUID getUniqueId() { return uuid; }
        @Override
        public String getUsername() { return name; }
        @Override
        public Optional<ServerConnection> getCurrentServer() { return server; }
    }
}
