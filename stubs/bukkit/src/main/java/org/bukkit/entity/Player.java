// Stand-in for org.bukkit.entity.Player: a player of the stand-in server, whose messages are printed.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Spigot spigot = new Spigot();

    public Player(Server server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** An operator has every permission; a player who is not one has none that is not granted by default. */
    @Override
    public boolean hasPermission(String permission) {
        // Only operator status counts here; Bukkit also checks permissions set on the player and
        // the default of a registered permission.
        return server.isOp(name);
    }

    public boolean hasPermission(Permission permission) {
        PermissionDefault def = permission.getDefault();
        // An operator passes even a FALSE default here, whereas Bukkit answers false when nothing
        // is set on the player.
        return server.isOp(name) || def == PermissionDefault.TRUE || def == PermissionDefault.NOT_OP;
    }

    public Spigot spigot() {
        return spigot;
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            String hover = Arrays.stream(components).map(BaseComponent::getHoverEvent).filter(Objects::nonNull)
                    .flatMap(event -> event.getContents().stream())
                    .map(content -> {
                        Object value = ((Text) content).getValue();
                        return value instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) value) : String.valueOf(value);
                    })
                    .collect(Collectors.joining());
            Player.this.sendMessage(BaseComponent.toPlainText(components) + (hover.isEmpty() ? "" : " (hover: " + hover + ")"));
        }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            if (type != ChatMessageType.ACTION_BAR) {
                sendMessage(components);
                return;
            }
            server.print("[" + name + " action bar] " + BaseComponent.toPlainText(components));
        }
    }
}
