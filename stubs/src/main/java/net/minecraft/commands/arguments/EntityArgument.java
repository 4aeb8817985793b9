/* Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments.EntityArgument), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.commands.arguments;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

/** One player: a name, a UUID, or the selectors @s, @p, @r; resolved against the server's players when read. */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    /** What was written; resolved by m_91474_. */
    public record Selector(String text) {}

    private EntityArgument() {}

    /** player */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String text = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        PlayerList players = source.m_81377_().m_6846_();
        ServerPlayer found = switch (text) {
            case "@s" -> source.m_230896_();
            case "@p" -> {
                if (source.m_230896_() != null) yield source.m_230896_();
                ServerPlayer best = null;
                // With no entity as the source, this stub takes the first player in the list,
                // where Minecraft picks the player nearest the source's position.
                for (ServerPlayer p : players.m_11314_())
                    if (source.m_81373_() == null) { best = p; break; }
                    else if (best == null || p.m_20280_(source.m_81373_()) < best.m_20280_(source.m_81373_())) best = p;
                yield best;
            }
            case "@r" -> {
                List<ServerPlayer> all = players.m_11314_();
                yield all.isEmpty() ? null : all.get(ThreadLocalRandom.current().nextInt(all.size()));
            }
            default -> {
                ServerPlayer p = players.m_11255_(text);
                if (p == null) try { p = players.m_11259_(UUID.fromString(text)); } catch (IllegalArgumentException ignored) {}
                yield p;
            }
        };
        if (found == null) throw new CommandSyntaxException(() -> "No player was found");
        return found;
    }

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            // Selector arguments in brackets are never read in this stub, so @p[distance=..5] is
            // left unparsed and @a[limit=1] is refused, unlike Minecraft, which accepts both.
            if (kind == 's' || kind == 'p' || kind == 'r') return new Selector("@" + kind);
            reader.setCursor(start);
            if (kind == 'a' || kind == 'e') throw CommandSyntaxException.standin("Only one player is allowed, but the provided selector allows more than one", reader);
            throw CommandSyntaxException.standin("Unknown selector type '@" + kind + "'", reader);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 36) { reader.setCursor(start); throw CommandSyntaxException.standin("Invalid name or UUID", reader); }
        return new Selector(name);
    }
}
