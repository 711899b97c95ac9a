// Stand-in for org.bukkit.permissions.PermissionDefault: who has a permission that nobody was given.
package org.bukkit.permissions;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP
}
