// Stand-in for org.bukkit.permissions.Permission: a permission node with its default.
package org.bukkit.permissions;

public class Permission {
    private final String name;
    private final PermissionDefault defaultValue;

    public Permission(String name, PermissionDefault defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }
}
