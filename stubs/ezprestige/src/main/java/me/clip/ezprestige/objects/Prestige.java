// Stand-in for EZPrestige's Prestige: a player's prestige level.
package me.clip.ezprestige.objects;

public class Prestige {
    private final int prestige;

    public Prestige(int prestige) {
        this.prestige = prestige;
    }

    public int getPrestige() {
        return prestige;
    }
}
