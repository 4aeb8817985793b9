/* Stand-in for Minecraft's Minecraft (net.minecraft.client.Minecraft), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The client: one instance, made on first use (game directory from the system property "standin.gameDir", else
 * "run"). Holds the open screen, player, level, options, window and managers. The thread that made it is the
 * client thread; tasks sent from other threads wait until the host runs them with {@link #standinRunTasks()}.
 */
public class Minecraft {
    private static Minecraft instance;
    public static final boolean f_91002_ = false;

    public final File f_91069_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    private final Window window = new Window(854, 480, 1.0);
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private ClientPacketListener connection;
    private Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int inputDepth;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory; instance = this;
        mainRenderTarget.m_83931_(0.47F, 0.65F, 1.0F, 1.0F);
        mainRenderTarget.m_83954_(f_91002_);
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) new Minecraft(new File(System.getProperty("standin.gameDir", "run")));
        return instance;
    }

    /**
     * Opens a screen (null closes the current one). Forge's ScreenEvent.Opening may swap or cancel it; the old
     * screen gets removed(), the new one is initialised with the window's GUI size.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public TextureManager m_91097_() { return textureManager; }
    public SoundManager m_91106_() { return soundManager; }
    public EntityModelSet m_167973_() { return entityModels; }
    public ClientPacketListener m_91403_() { return connection; }
    /** Resources: assets/NAMESPACE/PATH on the class path (the mod's own resources). */
    public ResourceManager m_91098_() { return ResourceManager.STANDIN_CLASSPATH; }

    public boolean m_18695_() { return Thread.currentThread() == gameThread; }
    /** Runs the task now on the client thread; from another thread it waits for {@link #standinRunTasks()}. */
    public void execute(Runnable task) { if (m_18695_()) task.run(); else tasks.add(task); }

    /** Stand-in only: the current thread becomes the client thread. */
    public void standinSetClientThread() { gameThread = Thread.currentThread(); }
    /** Stand-in only: run the tasks other threads sent to the client thread. */
    public void standinRunTasks() { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); }
    /**
     * Stand-in only: runs one input event (a GLFW callback) on the client thread. Work that packets for the client
     * enqueue meanwhile waits until the event is handled, as it would for the next frame's tasks.
     */
    public void standinInput(Runnable event) { inputDepth++; try { event.run(); } finally { if (--inputDepth == 0) standinRunTasks(); } }
    /** Stand-in only: whether an input event is being handled (client-bound packet work then waits for it). */
    public boolean standinInInput() { return inputDepth > 0 && m_18695_(); }
    /** Stand-in only: queues a task for the client thread's next task run. */
    public void standinQueue(Runnable task) { tasks.add(task); }
    /** Stand-in only: one client tick: queued tasks, then between Forge's ClientTickEvent START and END the open screen and the player's input. */
    public void standinTick() {
        standinRunTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91074_ != null) f_91074_.standinTickInput();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
    /** Stand-in only: join (a connection with its tab list) or leave (null) a server. */
    public void standinSetConnection(ClientPacketListener connection) { this.connection = connection; }
}
