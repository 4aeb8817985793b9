/*
 * Runs one of three minigames (snake, tetris or flappy) on a phone screen, picked by the game
 * string given to the constructor. The periodic tick method advances the chosen game at its own
 * rate, the key handler steers it, and the render method draws the board, score, hint and a
 * game-over overlay. Score, tick and the over flag are shared by all three games, while each game
 * keeps its own fields. When a game ends, finish freezes play and sends the score through
 * PhoneNetwork once, and key 257 then resets the game.
 */
package nl.caltevel.phone.client;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneNetwork;

public final class ArcadeGameScreen extends TemplatePhoneScreens.PhoneScreen {
    private static final int BLUE = -12874508, PURPLE = -8951056, ORANGE = -812483,
            WHITE = -788486, MUTED = -7429453, GREEN = -10889580, RED = -42649;
    private final String game;
    private int score, tick; private boolean over;
    /**
     * The snake deque holds the head first. Keys write only nextDx/nextDy, which are applied at
     * the next step, so the direction checks always compare against the committed move.
     */
    private final Deque<P> snake = new ArrayDeque<>(); private int dx=1, dy=0, nextDx=1, nextDy=0; private P food=new P(12,8);
    private final Random random = new Random();
    private static final int TETRIS_ROWS=20, TETRIS_COLS=10;
    /**
     * Board cells hold 0 for empty and shapeIndex+1 for locked blocks, so a piece of any shape
     * never reads as empty.
     */
    private final int[][] board = new int[TETRIS_ROWS][TETRIS_COLS]; private Piece piece; private int pieceX=3,pieceY=0,shapeIndex;
    private static final int[][][] SHAPES = {
            {{1,1,1,1}},{{1,1},{1,1}},{{0,1,0},{1,1,1}},{{1,0,0},{1,1,1}},
            {{0,0,1},{1,1,1}},{{0,1,1},{1,1,0}},{{1,1,0},{0,1,1}}};
    /**
     * Flappy values are in 10-pixel grid cells. The pipe slides from column 17 to -1 and then
     * wraps.
     */
    private double birdY=8,birdVel=0,pipeX=17; private int gapY=8; private boolean scoredPipe;

    public ArcadeGameScreen(String shell, String g) { super(cap(g), shell); this.game = g; }

    @Override protected void m_7856_() {
        super.m_7856_();
        // The emptiness and null guards keep a second call from re-seeding a game already in
        // progress.
        if (game.equals("snake") && snake.isEmpty()) { snake.add(new P(5,8)); snake.add(new P(4,8)); snake.add(new P(3,8)); }
        if (game.equals("tetris") && piece==null) spawnPiece();
    }

    @Override public void m_86600_() {
        if (over) return;
        tick++;
        // Snake steps on every 4th tick and tetris falls on every 9th tick, while flappy moves on
        // every tick.
        if (game.equals("snake") && tick % 4 == 0) snakeTick();
        else if (game.equals("tetris") && tick % 9 == 0) tetrisFall();
        else if (game.equals("flappy")) flappyTick();
    }

    private void snakeTick() {
        dx = nextDx; dy = nextDy; P h = snake.peekFirst(); if (h == null) return;
        P n = new P(h.x + dx, h.y + dy);
        // The field is 16 columns by 18 rows. Leaving it or hitting any body cell ends the game.
        if (n.x < 0 || n.x >= 16 || n.y < 0 || n.y >= 18 || snake.contains(n)) { finish(); return; }
        snake.addFirst(n);
        // Eating skips removeLast, so the snake grows by one cell. Food is re-rolled until it
        // lands off the body.
        if (n.equals(food)) { score += 10; do { food = new P(random.nextInt(16), random.nextInt(18)); } while (snake.contains(food)); }
        else snake.removeLast();
    }

    /**
     * A new piece appears at column 3, row 0. If it collides right away, the stack is full and the
     * game ends.
     */
    private void spawnPiece() { shapeIndex = random.nextInt(SHAPES.length); piece = new Piece(copy(SHAPES[shapeIndex])); pieceX = 3; pieceY = 0; if (collides(piece.cells,pieceX,pieceY)) finish(); }
    private void tetrisFall() { if (!movePiece(0,1)) { lockPiece(); clearLines(); spawnPiece(); } }
    private boolean movePiece(int mx, int my) { if (piece == null || collides(piece.cells,pieceX+mx,pieceY+my)) return false; pieceX += mx; pieceY += my; return true; }
    private boolean collides(int[][] cells, int x, int y) {
        // Cells above the top (by < 0) are allowed, so a piece can still be sticking out above the
        // board. Only the sides and the bottom are bounded.
        for (int r=0;r<cells.length;r++) for (int c=0;c<cells[r].length;c++) if (cells[r][c]!=0) { int bx=x+c, by=y+r; if (bx<0||bx>=TETRIS_COLS||by>=TETRIS_ROWS) return true; if (by>=0 && board[by][bx]!=0) return true; }
        return false;
    }
    private void rotate() {
        if (piece == null) return; int h=piece.cells.length,w=piece.cells[0].length; int[][]n=new int[w][h];
        // Rotates clockwise: the cell at (r,c) moves to (c,h-1-r). For example, the 1x4 bar
        // becomes 4x1.
        for(int r=0;r<h;r++) for(int c=0;c<w;c++) n[c][h-1-r]=piece.cells[r][c];
        // Offsets are tried in order and the first placement that doesn't collide is kept. If none
        // fits, the rotation is dropped.
        int[][] kicks={{0,0},{-1,0},{1,0},{-2,0},{2,0},{0,-1},{-1,-1},{1,-1}};
        for (int[] k:kicks) if (!collides(n,pieceX+k[0],pieceY+k[1])) { piece.cells=n; pieceX+=k[0]; pieceY+=k[1]; return; }
    }
    /**
     * Locking any cell still above the board ends the game.
     */
    private void lockPiece() { if (piece==null) return; for(int r=0;r<piece.cells.length;r++) for(int c=0;c<piece.cells[r].length;c++) if(piece.cells[r][c]!=0){ int y=pieceY+r,x=pieceX+c; if(y<0){finish();return;} if(y<TETRIS_ROWS&&x>=0&&x<TETRIS_COLS) board[y][x]=shapeIndex+1; } }
    private void clearLines() { int cleared=0;
        // Rows are scanned from the bottom up. On a full row, every row above shifts down one and
        // y++ rechecks the same index, since a new row now sits there.
        for(int y=TETRIS_ROWS-1;y>=0;y--){ boolean full=true; for(int x=0;x<TETRIS_COLS;x++) if(board[y][x]==0){full=false;break;} if(full){ for(int yy=y;yy>0;yy--) board[yy]=Arrays.copyOf(board[yy-1],TETRIS_COLS); board[0]=new int[TETRIS_COLS]; cleared++; y++; }}
        // Points depend on the number of lines cleared at once, capped at four: clearing 2 lines
        // adds 300.
        if (cleared>0) { int[] points={0,100,300,500,800}; score+=points[Math.min(cleared,4)]; }
    }
    private void flappyTick() {
        birdVel += 0.022; birdY += birdVel;
        // The pipe speeds up by 0.0035 per point, capped at +0.075. From score 22 upward the speed
        // stays at 0.145.
        double pipeSpeed = 0.070 + Math.min(0.075, score * 0.0035);
        pipeX -= pipeSpeed;
        // On wrap, the gap centre is re-rolled to a row from 4 to 13.
        if (pipeX < -1) { pipeX = 17; gapY = 4 + random.nextInt(10); scoredPipe=false; }
        // scoredPipe makes each pipe count once, when it passes the bird's column 3.
        if (!scoredPipe && pipeX < 3) { score++; scoredPipe=true; }
        int bx = 3; if (birdY < 0 || birdY > 17) { finish(); return; }
        // The bird dies if the pipe overlaps column 3 and the bird is more than 2.6 rows from the
        // gap centre.
        if (pipeX < bx + 1 && pipeX + 1 > bx && (birdY < gapY - 2.6 || birdY > gapY + 2.6)) finish();
    }

    @Override public boolean m_7933_(int key,int scan,int mods) {
        if (over && key==257) { reset(); return true; }
        // A turn is accepted only at right angles to the current move, so the snake can't reverse
        // into itself.
        if (game.equals("snake")) { if(key==265&&dy==0){nextDx=0;nextDy=-1;} else if(key==264&&dy==0){nextDx=0;nextDy=1;} else if(key==263&&dx==0){nextDx=-1;nextDy=0;} else if(key==262&&dx==0){nextDx=1;nextDy=0;} }
        // Soft drop scores 1 point per row and hard drop 2 per row. Hard drop locks at once and
        // skips clearing and spawning if the lock ended the game. Tetris keys not handled here go
        // to super.
        if (game.equals("tetris") && !over) { if(key==263) movePiece(-1,0); else if(key==262) movePiece(1,0); else if(key==264) { if(movePiece(0,1)) score++; } else if(key==265) rotate(); else if(key==32){ while(movePiece(0,1)) score+=2; lockPiece(); if(!over){clearLines(); spawnPiece();} } else return super.m_7933_(key,scan,mods); return true; }
        // Sets an upward velocity that gravity then wears down at 0.022 per tick.
        if (game.equals("flappy") && key==32) { birdVel=-0.30; return true; }
        return super.m_7933_(key,scan,mods);
    }

    private void reset() {
        score=0; tick=0; over=false;
        // Restores the same starting snake and food that a new game gets.
        if(game.equals("snake")){snake.clear();snake.add(new P(5,8));snake.add(new P(4,8));snake.add(new P(3,8));nextDx=1;dx=1;nextDy=0;dy=0;food=new P(12,8);} 
        if(game.equals("tetris")){for(int[]r:board)Arrays.fill(r,0);piece=null;spawnPiece();} 
        if(game.equals("flappy")){birdY=8;birdVel=0;pipeX=17;gapY=8;scoredPipe=false;}
    }

    /**
     * The over check makes this run once per game, sending "game:score", e.g. "snake:30".
     */
    private void finish() { if (over) return; over = true; PhoneNetwork.action("score", game + ":" + score); }

    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt) {
        super.m_88315_(g,mx,my,pt); taps.clear(); page(g,cap(game)); int ox=px+18, oy=py+62;
        g.m_280509_(ox-2, oy-2, ox+162, oy+182, -16578548);
        // The tetris board is 90 px wide, so it is shifted 35 px to the right to centre it in the
        // 164 px play area.
        if (game.equals("snake")) renderSnake(g,ox,oy); else if (game.equals("tetris")) renderTetris(g,ox+35,oy); else renderFlappy(g,ox,oy);
        g.m_280056_(f_96547_,"Score "+score,px+14,py+258,WHITE,false); g.m_280056_(f_96547_,hint(),px+14,py+275,MUTED,false);
        if(over){ g.m_280509_(px+27,py+119,px+pw-27,py+164,-435087584); g.m_280137_(f_96547_,"GAME OVER",px+pw/2,py+132,RED); g.m_280137_(f_96547_,"ENTER to restart",px+pw/2,py+148,WHITE); }
    }

    /**
     * Cells are 10 px apart but drawn 8 px wide, leaving gaps between segments.
     */
    private void renderSnake(GuiGraphics g,int ox,int oy){ int cell=10; for(P p:snake) g.m_280509_(ox+p.x*cell,oy+p.y*cell,ox+p.x*cell+8,oy+p.y*cell+8,GREEN); g.m_280509_(ox+food.x*cell,oy+food.y*cell,ox+food.x*cell+8,oy+food.y*cell+8,RED); }
    /**
     * Empty cells get a darker right and bottom edge, which draws the grid lines.
     */
    private void renderTetris(GuiGraphics g,int ox,int oy){ int cell=9; g.m_280509_(ox-1,oy-1,ox+TETRIS_COLS*cell+1,oy+TETRIS_ROWS*cell+1,-15327190); for(int y=0;y<TETRIS_ROWS;y++) for(int x=0;x<TETRIS_COLS;x++){ int bx=ox+x*cell, by=oy+y*cell; if(board[y][x]!=0) block(g,bx,by,cell,color(board[y][x])); else { g.m_280509_(bx,by,bx+cell,by+cell,-16314343); g.m_280509_(bx+cell-1,by,bx+cell,by+cell,-15721434); g.m_280509_(bx,by+cell-1,bx+cell,by+cell,-15721434); }}
        // Rows of the falling piece that are still above the board are not drawn.
        if(piece!=null) for(int r=0;r<piece.cells.length;r++) for(int c=0;c<piece.cells[r].length;c++) if(piece.cells[r][c]!=0){ int x=pieceX+c, y=pieceY+r; if(y>=0&&y<TETRIS_ROWS) block(g,ox+x*cell,oy+y*cell,cell,color(shapeIndex+1)); } }
    private void block(GuiGraphics g,int x,int y,int cell,int color){ g.m_280509_(x,y,x+cell,y+cell,color); g.m_280509_(x+1,y+1,x+cell-1,y+2,0x55FFFFFF); g.m_280509_(x+cell-2,y+2,x+cell-1,y+cell-1,0x55000000); g.m_280509_(x+2,y+cell-2,x+cell-1,y+cell-1,0x55000000); }
    /**
     * The bird stays at x+30, column 3. The pipe is drawn on every row more than 2 rows from gapY.
     */
    private void renderFlappy(GuiGraphics g,int ox,int oy){ int cell=10; g.m_280509_(ox+30,oy+(int)(birdY*cell),ox+38,oy+(int)(birdY*cell)+8,ORANGE); int pipe=ox+(int)(pipeX*cell); for(int y=0;y<18;y++) if(y<gapY-2||y>gapY+2) g.m_280509_(pipe,oy+y*cell,pipe+9,oy+y*cell+9,GREEN); }
    private String hint(){ return game.equals("snake")?"Arrows - eat to grow":game.equals("tetris")?"Arrows move/rotate - SPACE hard drop":"SPACE flap - speeds up as you score"; }
    /**
     * floorMod keeps the index in range: value 1 maps to the first colour.
     */
    private static int color(int i){ int[] c={BLUE,PURPLE,ORANGE,GREEN,RED,-13781072,-1811062}; return c[Math.floorMod(i-1,c.length)]; }
    /**
     * Deep copy, so rotating a piece never changes the SHAPES templates.
     */
    private static int[][] copy(int[][] in){ int[][]n=new int[in.length][]; for(int i=0;i<in.length;i++) n[i]=Arrays.copyOf(in[i],in[i].length); return n; }
    /**
     * Null or blank falls back to "Game".
     */
    private static String cap(String s){ return s==null||s.isBlank()?"Game":Character.toUpperCase(s.charAt(0))+s.substring(1); }
    private record P(int x,int y){}
    private static final class Piece { int[][] cells; Piece(int[][] c){cells=c;} }
}
