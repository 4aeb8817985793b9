/* Stand-in for the CalteVel Farmer mod's FarmerContracts (nl.caltevel.farmer), which cannot be had here: the members FarmerBridge calls. */
package nl.caltevel.farmer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The contract board: the contracts a level has unlocked, a different order each day. */
public final class FarmerContracts {
    public record Contract(String id, String title, String requestedItem, int requestedCount, int rewardXp, int minLevel) {}

    static final List<Contract> ALL = List.of(
            new Contract("bakery_wheat", "Bakery Order", "minecraft:wheat", 16, 40, 1),
            new Contract("market_carrots", "Market Carrots", "minecraft:carrot", 24, 60, 1),
            new Contract("diner_potatoes", "Diner Potatoes", "minecraft:potato", 32, 80, 2),
            new Contract("soup_beetroot", "Soup Kitchen", "minecraft:beetroot", 20, 90, 3),
            new Contract("harvest_fair", "Harvest Fair", "minecraft:pumpkin", 8, 120, 4),
            new Contract("melon_stand", "Melon Stand", "minecraft:melon_slice", 48, 150, 5));

    public static List<Contract> dailyContracts(int level) {
        List<Contract> open = new ArrayList<>();
        for (Contract c : ALL) if (c.minLevel() <= level) open.add(c);
        int shift = (int) Math.floorMod(LocalDate.now().toEpochDay(), (long) open.size());
        List<Contract> out = new ArrayList<>(open.subList(shift, open.size()));
        out.addAll(open.subList(0, shift));
        return out;
    }

    static Contract byId(String id) { for (Contract c : ALL) if (c.id().equals(id)) return c; return null; }

    private FarmerContracts() {}
}
