/*
 * Points the shared file handling at data.yml, which holds player names and prestige.
 */
package me.sean0402.prestigetop.Configuration;

public class UserData extends FileManager {
    public UserData() {
        super("data.yml");
    }
}
