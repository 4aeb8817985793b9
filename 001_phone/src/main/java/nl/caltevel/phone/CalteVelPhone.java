/*
 * Entry point that Forge constructs at mod load. It declares deferred registers for items, blocks
 * and the creative tab, binds them to the mod event bus, registers the server and client config
 * specs, initialises the network channels and hooks several handler classes onto the game event
 * bus. The static RegistryObject fields only hold handles; their suppliers run later, when the
 * registers fire, so none of them may be read with get() before registration completes. The
 * creative tab lambda reads those same handles.
 */
package nl.caltevel.phone;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.integration.IntegrationManager;
import nl.caltevel.phone.integration.LegacyPhoneCommands;
import nl.caltevel.phone.integration.PhysicalCashCommands;
import nl.caltevel.phone.network.AtmNetwork;
import nl.caltevel.phone.network.HustlerNativeNetwork;
import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;
import nl.caltevel.phone.world.AtmBlock;
import nl.caltevel.phone.world.PhoneItems;

/**
 * CalteVel Phone — mod entry point.
 *
 * Registers the phone items (4 colours), SIM and bank cards, cash, the ATM block and the creative tab,
 * along with configs, network channels and event handlers.
 */
@Mod(CalteVelPhone.MOD_ID)
public final class CalteVelPhone {

    public static final String MOD_ID = "caltevel_phone";

    // ── Deferred registers ──
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

    // ── Items ──
    public static final RegistryObject<Item> PHONE_BLACK = ITEMS.register("phone_black", () -> new PhoneItems.PhoneItem("black"));
    /**
     * Each colour is a separate item id sharing the PhoneItem class; only the colour string passed
     * to its constructor differs.
     */
    public static final RegistryObject<Item> PHONE_BLUE = ITEMS.register("phone_blue", () -> new PhoneItems.PhoneItem("blue"));
    public static final RegistryObject<Item> PHONE_RED = ITEMS.register("phone_red", () -> new PhoneItems.PhoneItem("red"));
    public static final RegistryObject<Item> PHONE_GREEN = ITEMS.register("phone_green", () -> new PhoneItems.PhoneItem("green"));
    public static final RegistryObject<Item> SIM_CARD = ITEMS.register("sim_card", PhoneItems.SimCardItem::new);

public static final RegistryObject<Item> BANK_CARD = ITEMS.register("bank_card", PhoneItems.BankCardItem::new);
    // Physical cash in fixed denominations.
    public static final RegistryObject<Item> CASH_1 = ITEMS.register("cash_1", () -> new PhoneItems.CashItem(1));
    public static final RegistryObject<Item> CASH_10 = ITEMS.register("cash_10", () -> new PhoneItems.CashItem(10));
    public static final RegistryObject<Item> CASH_100 = ITEMS.register("cash_100", () -> new PhoneItems.CashItem(100));
    public static final RegistryObject<Item> CASH_1000 = ITEMS.register("cash_1000", () -> new PhoneItems.CashItem(1000));

    public static final RegistryObject<Block> ATM = BLOCKS.register("atm", AtmBlock::new);
    /**
     * The supplier calls ATM.get(), so it depends on the block register having run before this
     * item supplier; the block and its item share the id atm in different registries.
     */
    public static final RegistryObject<Item> ATM_ITEM = ITEMS.register("atm", () -> new BlockItem(ATM.get(), new Item.Properties()));
/**
 * The display lambda passes each item to output in a fixed order: four phones, SIM, bank card,
 * ATM, then cash from 1 to 1000. A new item missing from this list is registered but not added by
 * this lambda.
 */
public static final RegistryObject<CreativeModeTab> PHONE_TAB = TABS.register("caltevel_phone", () -> CreativeModeTab.builder()
    .m_257941_(Component.m_237115_("itemGroup.caltevel_phone"))
            .m_257737_(() -> PHONE_BLACK.get().m_7968_())
            .m_257501_((parameters, output) -> {
                output.m_246326_(PHONE_BLACK.get());
                output.m_246326_(PHONE_BLUE.get());
                output.m_246326_(PHONE_RED.get());
                output.m_246326_(PHONE_GREEN.get());
                output.m_246326_(SIM_CARD.get());
                output.m_246326_(BANK_CARD.get());
            output.m_246326_(ATM_ITEM.get());
                output.m_246326_(CASH_1.get());
                output.m_246326_(CASH_10.get());
                output.m_246326_(CASH_100.get());
                output.m_246326_(CASH_1000.get());
    })
            .m_257652_());

    public CalteVelPhone() {
        // The server spec is registered as COMMON, so it loads on both sides, while the client
        // spec loads only on the client.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, PhoneServerConfig.SPEC, "caltevel-phone-server.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, PhoneClientConfig.SPEC, "caltevel-phone-client.toml");

        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // All three registers must be attached here, during mod construction, or their suppliers
        // never run and every RegistryObject.get() fails.
        ITEMS.register(bus);
    BLOCKS.register(bus);
        TABS.register(bus);

        // Channels are set up during construction so their packets exist before any connection is
        // made.
        PhoneNetwork.init();
        PhoneExtrasNetwork.init();
        PhonePhotoNetwork.init();

        // register network packets
        HustlerNativeNetwork.init();
        AtmNetwork.init();

        // Passing Class objects registers their static @SubscribeEvent methods on the game event
        // bus, not on the mod bus used above.
        MinecraftForge.EVENT_BUS.register(IntegrationManager.class);
        MinecraftForge.EVENT_BUS.register(PhoneItems.class);
        MinecraftForge.EVENT_BUS.register(LegacyPhoneCommands.class);
    MinecraftForge.EVENT_BUS.register(nl.caltevel.phone.integration.PhoneAdminCommands.class);
    MinecraftForge.EVENT_BUS.register(PhysicalCashCommands.class);
        MinecraftForge.EVENT_BUS.register(HustlerNativeNetwork.class);
    MinecraftForge.EVENT_BUS.register(AtmNetwork.class);
    }
}
