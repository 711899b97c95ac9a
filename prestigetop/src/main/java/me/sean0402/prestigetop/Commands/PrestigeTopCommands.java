/*
 * Declares a command class that has no fields, methods or state.
 */
package me.sean0402.prestigetop.Commands;

public class PrestigeTopCommands {
}
