/* Stand-in for the CalteVelCore server plugin (no Minecraft counterpart): accepts the console commands the phone sends to Core. */
package standin;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * Core's proxy commands, as the phone names them. Each accepted line is printed; Core's answers are not made up here:
 * they are typed as console lines (/gzphoneuiproxy, /gzphoneatmresult, /gzphonenative).
 */
public final class CoreStandin {
    public static final List<String> COMMANDS = List.of("gzphoneappbridgeproxy", "gzphoneatmproxy", "gzphonehustlerproxy");

    /** Registers the commands each time the server builds its command tree. */
    public static void register(Consumer<String> out) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class, e -> {
            for (String name : COMMANDS) e.getDispatcher().register(Commands.m_82127_(name).requires(s -> s.m_6761_(2))
                    .then(Commands.m_82129_("args", StringArgumentType.greedyString()).executes(ctx -> {
                        out.accept("[Core] " + name + " " + StringArgumentType.getString(ctx, "args"));
                        return 1;
                    })));
        });
    }

    private CoreStandin() {}
}
