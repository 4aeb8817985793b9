/*
 * Shows one photo post, found by postId in ClientExtraState.legacyRows, with its likes, caption,
 * up to three comments at a time and a comment box. Setup builds the box and sends an
 * instazero_view action for the post. Every draw re-reads legacyRows, so the screen shows "Loading
 * post..." until a matching photo row is present. The like, delete, comment-delete and SEND taps
 * pass postId to PhoneExtrasNetwork.action, and a short feedback line is timed by feedbackTicks.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Single-photo view with comments for rows whose icon starts with photo:. */
public final class InstaPostScreen extends TemplatePhoneScreens.PhoneScreen {
  private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, PINK = 0xFFFF3B78;

  private static final int PANEL = 0xFF101C26, LINE = 0xFF263743;

  private static final int RED = 0xFFFF5967, GREEN = 0xFF59D694;

  /**
   * Matched against the arg of photo rows, and used as the part before ^ in comment and
   * comment-delete arguments.
   */
  private final String postId;

  private EditBox comment;

  /**
   * scroll is the index of the first comment shown; feedbackTicks is how long feedback replaces
   * the scroll hint.
   */
  private int scroll, feedbackTicks;

  private String feedback = "";

  public InstaPostScreen(String shell, String postId) {
    super("Post", shell);
    this.postId = postId;
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();
    // The box sits 63 px above the panel bottom, on the same row as the SEND button drawn in
    // render; its width of pw - 67 leaves room for that button.
    comment =
        new EditBox(
            this.f_96547_,
            this.px + 12,
            this.py + this.ph - 63,
            this.pw - 67,
            22,
            Component.m_237113_("Comment"));
    comment.m_94199_(120);
    comment.m_257771_(Component.m_237113_("Add a comment..."));
    this.m_142416_(comment);
    nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_view", postId);
  }

  @Override
  public void m_86600_() {
    // Counts down to zero and stops there; render shows feedback only while the count is above
    // zero.
    if (feedbackTicks > 0) feedbackTicks--;
  }

  private ClientExtraState.LegacyRow post() {
    // Returns the first photo row whose arg equals postId, or null, which render shows as still
    // loading.
    for (var r : ClientExtraState.legacyRows)
      if (r.icon().startsWith("photo:") && postId.equals(r.arg())) return r;
    return null;
  }

  private List<ClientExtraState.LegacyRow> comments() {
    List<ClientExtraState.LegacyRow> x = new ArrayList<>();
    for (var r : ClientExtraState.legacyRows)
      if ("comment".equals(r.icon())) x.add(r);
    return x;
  }

  /** Parses "photo:likes:comments:liked" into {likes, comments, liked}. */
  private int[] meta(String icon) {
    // Any field the parse does not reach keeps 0: "photo:12:3:1" gives {12, 3, 1}, while "photo:5"
    // throws on p[2] and gives {5, 0, 0}.
    int[] m = {0, 0, 0};
    try {
      String[] p = icon.split(":");
      m[0] = Integer.parseInt(p[1]);
      m[1] = Integer.parseInt(p[2]);
      m[2] = Integer.parseInt(p[3]);
    } catch (Exception ignored) {
    }
    return m;
  }

  @Override
  public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
    super.m_88315_(g, mx, my, pt);
    // taps is emptied before any tap call below, so each frame starts with no regions from earlier
    // frames.
    taps.clear();
    bezel(g);
    g.m_280056_(this.f_96547_, "<", this.px + 10, this.py + 35, WHITE, false);
    g.m_280056_(this.f_96547_, "Photo", this.px + 30, this.py + 34, WHITE, false);
    g.m_280509_(
        this.px + 10, this.py + 49, this.px + this.pw - 10, this.py + 50, LINE);
    tap(
        this.px + 5,
        this.py + 28,
        24,
        24,
        () -> Minecraft.m_91087_().m_91152_(new InstaZeroV2Screen(shell, false)));
    var p = post();
    if (p == null) {
      g.m_280137_(
          this.f_96547_,
          "Loading post...",
          this.px + this.pw / 2,
          this.py + 150,
          MUTED);
      // Returning here leaves the back arrow as the only tap region.
      return;
    }
    int[] m = meta(p.icon());
    int y = this.py + 57;
    g.m_280056_(
        this.f_96547_,
        TemplatePhoneScreens.cut(p.title(), 18),
        this.px + 14,
        y,
        WHITE,
        false);
    // Only rows whose action is instazero_delete get DELETE; the tap sends the delete and returns
    // to the feed at once.
    if ("instazero_delete".equals(p.action())) {
      g.m_280056_(this.f_96547_, "DELETE", this.px + this.pw - 57, y, RED, false);
      tap(
          this.px + this.pw - 66,
          y - 6,
          58,
          21,
          () -> {
            nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_delete", postId);
            Minecraft.m_91087_().m_91152_(new InstaZeroV2Screen(shell, false));
          });
    }
    if (!p.value().isBlank())
      PhonePhotoClient.draw(g, p.value(), this.px + 10, y + 15, this.pw - 20, 108);
    int by = y + 128;
    // m[2] == 1 marks the post as liked and switches the fill, label and text colour.
    g.m_280509_(
        this.px + 10,
        by,
        this.px + 83,
        by + 25,
        m[2] == 1 ? 0xFF3B1830 : PANEL);
    g.m_280137_(
        this.f_96547_,
        (m[2] == 1 ? "♥ LIKED" : "♡ LIKE") + "  " + m[0],
        this.px + 46,
        by + 8,
        m[2] == 1 ? PINK : WHITE);
    tap(
        this.px + 10,
        by,
        73,
        25,
        () -> {
          // The count shown comes only from the row's icon, so it changes when legacyRows changes;
          // the feedback just acknowledges the tap.
          nl.caltevel.phone.network.PhoneExtrasNetwork.action("instazero_like", postId);
          feedback = "Like updated";
          feedbackTicks = 25;
        });
    g.m_280509_(this.px + 89, by, this.px + this.pw - 10, by + 25, PANEL);
    g.m_280137_(f_96547_, "COMMENTS  " + m[1], this.px + 142, by + 8, WHITE);
    g.m_280056_(
        f_96547_,
        TemplatePhoneScreens.cut(p.title() + "  " + p.sub(), 31),
        this.px + 14,
        by + 34,
        WHITE,
        false);
    g.m_280509_(this.px + 10, by + 49, this.px + this.pw - 10, by + 50, LINE);
    var c = comments();
    // Keeps a window of three filled: with 5 comments scroll stays within 0..2, and with 3 or
    // fewer it is held at 0. The wheel handler only sets the lower bound, so the upper one is
    // applied here.
    scroll = Math.max(0, Math.min(scroll, Math.max(0, c.size() - 3)));
    int cy = by + 58;
    for (int i = scroll; i < Math.min(c.size(), scroll + 3); i++) {
      var r = c.get(i);
      g.m_280509_(this.px + 10, cy, this.px + this.pw - 10, cy + 29, PANEL);
      g.m_280056_(f_96547_, TemplatePhoneScreens.cut(r.title(), 9), this.px + 15, cy + 5, WHITE, false);
      g.m_280056_(f_96547_, TemplatePhoneScreens.cut(r.sub(), 18), this.px + 64, cy + 5, MUTED, false);
      if ("instazero_comment_delete".equals(r.action())) {
        g.m_280056_(this.f_96547_, "x", this.px + this.pw - 22, cy + 5, RED, false);
        tap(
            this.px + this.pw - 31,
            cy,
            20,
            20,
            () ->
                nl.caltevel.phone.network.PhoneExtrasNetwork.action(
                    "instazero_comment_delete", postId + "^" + r.arg()));
      }
      cy += 32;
    }
    g.m_280509_(
        this.px + this.pw - 48,
        this.py + this.ph - 63,
        this.px + this.pw - 11,
        this.py + this.ph - 41,
        PINK);
    g.m_280137_(f_96547_, "SEND", this.px + this.pw - 29, this.py + this.ph - 56, WHITE);
    tap(this.px + this.pw - 50, this.py + this.ph - 66, 42, 29, this::send);
    if (feedbackTicks > 0)
      g.m_280137_(
          f_96547_, feedback, this.px + this.pw / 2, this.py + this.ph - 32, feedback.startsWith("Write") ? RED : GREEN);
    else
      g.m_280137_(
          f_96547_,
          "Scroll for older comments",
          this.px + this.pw / 2,
          this.py + this.ph - 32,
          MUTED);
  }

  private void send() {
    // comment is null until setup has run.
    if (comment == null) return;
    String text = comment.m_94155_().trim();
    // A blank or whitespace-only box sends nothing and shows a red message for 30 ticks.
    if (text.isBlank()) {
      feedback = "Write a comment first";
      feedbackTicks = 30;
      return;
    }
    nl.caltevel.phone.network.PhoneExtrasNetwork.action(
        "instazero_comment", postId + "^" + text);
    // The new comment is drawn only once legacyRows holds its row.
    comment.m_94144_("");
    feedback = "Comment posted";
    feedbackTicks = 30;
  }

  @Override
  public boolean m_6050_(double mx, double my, double d) {
    // Wheel down (d < 0) moves one comment further, up moves one back; render clamps the top.
    scroll = Math.max(0, scroll + (d < 0 ? 1 : -1));
    // Emptied so nothing is tappable until the next draw registers regions again.
    taps.clear();
    return true;
  }
}
