/*
 * Runs one of three small games, chosen by the game string, on a grid drawn with rectangles. Each
 * call of m_86600_ advances the chosen game: snake every 4th call, the falling block every 9th,
 * and flappy on every call. Keys sent to m_7933_ steer the game or restart it, and m_88315_ draws
 * the current state each frame. Any losing condition goes through finish, which sets over, freezes
 * the ticks and reports "game:score" once through PhoneNetwork.
 */
package nl.caltevel.phone.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneNetwork;

/**
 * Simple arcade games (Snake, Tetris, Flappy) drawn with plain rectangles on a tick-driven loop.
 */
public final class ArcadeGameScreen extends ModernPhoneScreens.PhoneScreen {
    private static final int WHITE = 0xFFF4F7FB, MUTED = 0xFF8FA1B3, GREEN = 0xFF42D78B, RED = 0xFFFF586A, BLUE = 0xFF3B8CF4, PURPLE = 0xFF776AF0, ORANGE = 0xFFF39A3D;
    private final String game;
    /**
     * While over is true, m_86600_ returns at once, so the board stays frozen until reset clears
     * the flag.
     */
    private int score, tick; private boolean over;
    private final Deque<Point> snake = new ArrayDeque<>();
    /**
     * The key handler writes only nextDx/nextDy, and snakeTick copies them into dx/dy. Several key
     * presses between two moves therefore collapse into the last accepted one.
     */
    private int dx = 1, dy = 0, nextDx = 1, nextDy = 0; private Point food = new Point(12, 8);
    /**
     * The board holds 0 for an empty cell and shapeIndex+1 for a filled one, so the values 1 to 7
     * also pick a colour. TETRIS_MATCH_SIZE is the smallest group of connected same-valued cells
     * that gets cleared.
     */
    private static final int TETRIS_W = 10, TETRIS_H = 18, TETRIS_MATCH_SIZE = 8;
    private final Random random = new Random(); private final int[][] board = new int[TETRIS_H][TETRIS_W];
    private Piece piece; private int pieceX = 3, pieceY = 0, shapeIndex;
    private static final int[][][] SHAPES = {{{1,1,1,1}},{{1,1},{1,1}},{{0,1,0},{1,1,1}},{{1,0,0},{1,1,1}},{{0,0,1},{1,1,1}},{{0,1,1},{1,1,0}},{{1,1,0},{0,1,1}}};
    /**
     * Flappy positions are in cell units on the same 16 by 18 grid, and the renderer multiplies
     * them by 10 pixels. Starting values: the bird at row 8 and the pipe at column 17, just off
     * the right edge.
     */
    private double birdY = 8, birdVel = 0, pipeX = 17; private int gapY = 8; private boolean scoredPipe;

    public ArcadeGameScreen(String shell, String game) { super(cap(game), shell); this.game = game; }

    @Override protected void m_7856_() {
        super.m_7856_();
        // Seeds the snake only when the deque is empty, so a second call keeps the game already
        // under way. The head comes first, at (5,8), with the body trailing to the left.
        if (game.equals("snake") && snake.isEmpty()) { snake.add(new Point(5,8)); snake.add(new Point(4,8)); snake.add(new Point(3,8)); }
        if (game.equals("tetris") && piece == null) spawnPiece();
    }
    @Override public void m_86600_() {
        if (over) return; tick++;
        if (game.equals("snake") && tick % 4 == 0) snakeTick();
        else if (game.equals("tetris") && tick % 9 == 0) tetrisFall();
        else if (game.equals("flappy")) flappyTick();
    }
    private void snakeTick() {
        // Builds the new head one cell along the direction taken from nextDx/nextDy. The snake
        // grid is 16 columns by 18 rows.
        dx = nextDx; dy = nextDy; Point h = snake.peekFirst(); Point n = new Point(h.x + dx, h.y + dy);
        if (n.x < 0 || n.x >= 16 || n.y < 0 || n.y >= 18 || snake.contains(n)) { finish(); return; }
        snake.addFirst(n);
        // Eating the food keeps the tail, so the snake grows by one cell and scores 10 points. New
        // food is redrawn until it falls on a cell the snake does not occupy. Otherwise the tail
        // is dropped, so the length stays the same.
        if (n.equals(food)) { score += 10; do food = new Point(random.nextInt(16), random.nextInt(18)); while (snake.contains(food)); }
        else snake.removeLast();
    }
    private void spawnPiece() {
        shapeIndex = random.nextInt(SHAPES.length); piece = new Piece(copy(SHAPES[shapeIndex])); pieceX = 3; pieceY = 0;
        // A new piece that overlaps blocks at the spawn position (x 3, y 0) ends the game.
        if (collides(piece.cells, pieceX, pieceY)) finish();
    }
    private void tetrisFall() {
        // When the piece cannot fall further it is written into the board. Matches and lines are
        // cleared before the next piece spawns, so the spawn check sees the settled board.
        if (!movePiece(0, 1)) { lockPiece(); clearMatchesAndLines(); spawnPiece(); }
    }
    private boolean movePiece(int mx,int my){ if(collides(piece.cells,pieceX+mx,pieceY+my))return false; pieceX+=mx; pieceY+=my; return true; }
    /**
     * Only the left wall, right wall and floor bound a piece. Cells above the top (by < 0) are
     * allowed, and occupied board cells count only for rows inside the board.
     */
    private boolean collides(int[][] cells,int x,int y){ for(int r=0;r<cells.length;r++)for(int c=0;c<cells[r].length;c++)if(cells[r][c]!=0){ int bx=x+c,by=y+r; if(bx<0||bx>=TETRIS_W||by>=TETRIS_H)return true; if(by>=0&&board[by][bx]!=0)return true;} return false; }
    /**
     * Rotates clockwise by sending cell (r,c) to (c,h-1-r). For example, the T shape
     * {{0,1,0},{1,1,1}} becomes {{1,0},{1,1},{1,0}}. The rotation is dropped if it would collide,
     * and there is no sideways shift to make room.
     */
    private void rotate(){ int h=piece.cells.length,w=piece.cells[0].length; int[][]n=new int[w][h]; for(int r=0;r<h;r++)for(int c=0;c<w;c++)n[c][h-1-r]=piece.cells[r][c]; if(!collides(n,pieceX,pieceY))piece.cells=n; }
    private void lockPiece(){ for(int r=0;r<piece.cells.length;r++)for(int c=0;c<piece.cells[r].length;c++)if(piece.cells[r][c]!=0){int y=pieceY+r,x=pieceX+c; if(y>=0&&y<TETRIS_H)board[y][x]=shapeIndex+1;}}
    /**
     * Cascade: color groups clear first and the board settles, then full lines clear and the board
     * settles again. This repeats while the last pass changed something and another clear is
     * available.
     */
    private void clearMatchesAndLines(){ boolean changedAny; do { changedAny = clearColorGroups(); if (changedAny) applyGravity(); boolean lines = clearLines(); if (lines) applyGravity(); changedAny |= lines; } while (changedAny && hasAnyClear()); }
    private boolean hasAnyClear(){ return hasColorGroup() || hasFullLine(); }
    private boolean hasColorGroup(){ boolean[][] seen=new boolean[TETRIS_H][TETRIS_W]; for(int y=0;y<TETRIS_H;y++)for(int x=0;x<TETRIS_W;x++)if(board[y][x]!=0&&!seen[y][x]&&component(x,y,seen,false)>=TETRIS_MATCH_SIZE)return true; return false; }
    /**
     * Flood-fills each unvisited filled cell into its group of orthogonally connected cells with
     * the same value. Groups of 8 or more are cleared together, at 20 points per cell, so a group
     * of 9 cells scores 180.
     */
    private boolean clearColorGroups(){ boolean[][] seen=new boolean[TETRIS_H][TETRIS_W]; List<Point> clear=new ArrayList<>(); for(int y=0;y<TETRIS_H;y++)for(int x=0;x<TETRIS_W;x++){ if(board[y][x]==0||seen[y][x])continue; List<Point>group=new ArrayList<>(); collectComponent(x,y,seen,group); if(group.size()>=TETRIS_MATCH_SIZE)clear.addAll(group);} if(clear.isEmpty())return false; for(Point p:clear)board[p.y][p.x]=0; score+=clear.size()*20; return true; }
    private int component(int sx,int sy,boolean[][]seen,boolean ignoreStore){ List<Point>group=new ArrayList<>(); collectComponent(sx,sy,seen,group); return group.size(); }
    private void collectComponent(int sx,int sy,boolean[][]seen,List<Point>out){ int color=board[sy][sx]; ArrayDeque<Point>q=new ArrayDeque<>(); q.add(new Point(sx,sy)); seen[sy][sx]=true; int[][]dirs={{1,0},{-1,0},{0,1},{0,-1}}; while(!q.isEmpty()){ Point p=q.removeFirst(); out.add(p); for(int[]d:dirs){int nx=p.x+d[0],ny=p.y+d[1]; if(nx>=0&&nx<TETRIS_W&&ny>=0&&ny<TETRIS_H&&!seen[ny][nx]&&board[ny][nx]==color){seen[ny][nx]=true;q.addLast(new Point(nx,ny));}}} }
    /**
     * Compacts each column on its own, moving every filled cell down past gaps. For example, cells
     * at rows 5 and 10 end up at rows 17 and 16 in the same order, so blocks need no support from
     * their neighbours.
     */
    private void applyGravity(){ for(int x=0;x<TETRIS_W;x++){int write=TETRIS_H-1;for(int y=TETRIS_H-1;y>=0;y--)if(board[y][x]!=0){int v=board[y][x];board[y][x]=0;board[write--][x]=v;}while(write>=0)board[write--][x]=0;} }
    private boolean hasFullLine(){for(int y=0;y<TETRIS_H;y++){boolean full=true;for(int x=0;x<TETRIS_W;x++)if(board[y][x]==0){full=false;break;}if(full)return true;}return false;}
    /**
     * Scans from the bottom and shifts every row above a full one down by one, then empties the
     * top row. The y++ cancels the loop's decrement, so the row that moved into the same index is
     * checked again. Each line scores 100.
     */
    private boolean clearLines(){ boolean any=false; for(int y=TETRIS_H-1;y>=0;y--){boolean full=true;for(int x=0;x<TETRIS_W;x++)if(board[y][x]==0){full=false;break;} if(full){for(int yy=y;yy>0;yy--)board[yy]=Arrays.copyOf(board[yy-1],TETRIS_W); board[0]=new int[TETRIS_W]; score+=100; any=true; y++;}} return any; }
    /**
     * Each call adds 0.025 to the bird's speed and moves the pipe 0.11 cells left. A flap sets the
     * speed to -0.34.
     */
    private void flappyTick() { birdVel += 0.025; birdY += birdVel; pipeX -= 0.11;
        // Once the pipe has passed column -1 it returns to column 17 with a new gap centre from 4
        // to 13.
        if (pipeX < -1) { pipeX = 17; gapY = 4 + random.nextInt(10); scoredPipe = false; }
        if (!scoredPipe && pipeX < 3) { score++; scoredPipe = true; }
        // A hit needs the pipe column to overlap the bird's column 3, meaning pipeX is strictly
        // between 2 and 4. It also needs the bird more than 2.4 rows from the gap centre. Leaving
        // rows 0 to 17 also ends the game.
        int bx = 3; if (birdY < 0 || birdY > 17) finish(); else if (pipeX < bx + 1 && pipeX + 1 > bx && (birdY < gapY - 2.4 || birdY > gapY + 2.4)) finish(); }
    /**
     * Snake turns are ignored along the current axis, so the snake cannot reverse into itself. In
     * tetris, each soft-drop step scores 1. A hard drop (key 32) scores 2 per row and then calls
     * tetrisFall, which locks the piece because it can no longer move.
     */
    @Override public boolean m_7933_(int key,int scan,int mods){ if(over&&key==257){reset();return true;} if(game.equals("snake")){ if(key==265&&dy==0){nextDx=0;nextDy=-1;} else if(key==264&&dy==0){nextDx=0;nextDy=1;} else if(key==263&&dx==0){nextDx=-1;nextDy=0;} else if(key==262&&dx==0){nextDx=1;nextDy=0;}} if(game.equals("tetris")&&!over){ if(key==263)movePiece(-1,0); else if(key==262)movePiece(1,0); else if(key==264){if(movePiece(0,1))score++;} else if(key==265)rotate(); else if(key==32){while(movePiece(0,1))score+=2; tetrisFall();}} if(game.equals("flappy")&&key==32)birdVel=-0.34; return super.m_7933_(key,scan,mods); }
    private void reset(){ score=0; tick=0; over=false; if(game.equals("snake")){snake.clear(); snake.add(new Point(5,8));snake.add(new Point(4,8));snake.add(new Point(3,8));nextDx=dx=1;nextDy=dy=0;food=new Point(12,8);} if(game.equals("tetris")){for(int[]r:board)Arrays.fill(r,0);piece=null;spawnPiece();} if(game.equals("flappy")){birdY=8;birdVel=0;pipeX=17;gapY=8;scoredPipe=false;} }
    /**
     * The over guard makes sure each game reports its score only once, even if several losing
     * conditions fire.
     */
    private void finish(){ if(over)return; over=true; PhoneNetwork.action("score", game + ":" + score); }
    /**
     * The 160 by 180 pixel frame fits the 16 by 18 grid at 10 pixels per cell. The 10-column
     * tetris board is shifted 30 pixels right to centre it, since (160-100)/2 = 30.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); header(g,cap(game)); int ox=px+22, oy=py+52; g.m_280509_(ox-2,oy-2,ox+162,oy+182,0xFF05090E); if(game.equals("snake"))renderSnake(g,ox,oy); else if(game.equals("tetris"))renderTetris(g,ox+30,oy); else renderFlappy(g,ox,oy); g.m_280056_(f_96547_,"Score "+score,px+14,py+244,WHITE,false); g.m_280056_(f_96547_,hint(),px+14,py+258,MUTED,false); if(over){ g.m_280509_(px+23,py+105,px+pw-23,py+150,0xE6111720); g.m_280137_(f_96547_,"GAME OVER",px+pw/2,py+117,RED); g.m_280137_(f_96547_,"ENTER to restart",px+pw/2,py+133,WHITE);} }
    /**
     * Cells are drawn 8 pixels wide inside 10-pixel slots, leaving a gap between them. Rows of the
     * live piece above the board are skipped. The pipe leaves rows gapY-2 to gapY+2 open. color
     * maps the values 1 to 7 onto seven colours through floorMod.
     */
    private void renderSnake(GuiGraphics g,int ox,int oy){int cell=10;for(Point p:snake)g.m_280509_(ox+p.x*cell,oy+p.y*cell,ox+p.x*cell+8,oy+p.y*cell+8,GREEN);g.m_280509_(ox+food.x*cell,oy+food.y*cell,ox+food.x*cell+8,oy+food.y*cell+8,RED);} private void renderTetris(GuiGraphics g,int ox,int oy){int cell=10;for(int y=0;y<TETRIS_H;y++)for(int x=0;x<TETRIS_W;x++)if(board[y][x]!=0)g.m_280509_(ox+x*cell,oy+y*cell,ox+x*cell+8,oy+y*cell+8,color(board[y][x])); if(piece!=null)for(int r=0;r<piece.cells.length;r++)for(int c=0;c<piece.cells[r].length;c++)if(piece.cells[r][c]!=0){int x=pieceX+c,y=pieceY+r;if(y>=0)g.m_280509_(ox+x*cell,oy+y*cell,ox+x*cell+8,oy+y*cell+8,color(shapeIndex+1));}} private void renderFlappy(GuiGraphics g,int ox,int oy){int cell=10;g.m_280509_(ox+30,oy+(int)(birdY*cell),ox+38,oy+(int)(birdY*cell)+8,ORANGE);int pxPipe=ox+(int)(pipeX*cell);for(int y=0;y<18;y++)if(y<gapY-2||y>gapY+2)g.m_280509_(pxPipe,oy+y*cell,pxPipe+9,oy+y*cell+9,GREEN);} private String hint(){return game.equals("snake")?"Arrow keys • snake grows":game.equals("tetris")?"Connect 8+ same colors • SPACE drop":"SPACE flap • tuned slower";} private static int color(int i){int[]c={BLUE,PURPLE,ORANGE,GREEN,RED,0xFF2DB7B0,0xFFE45D8A};return c[Math.floorMod(i-1,c.length)];} private static int[][] copy(int[][]in){int[][]n=new int[in.length][];for(int i=0;i<in.length;i++)n[i]=Arrays.copyOf(in[i],in[i].length);return n;} private record Point(int x,int y){} private static final class Piece{int[][]cells; Piece(int[][]c){cells=c;}} private static String cap(String s){return s==null?"Game":Character.toUpperCase(s.charAt(0))+s.substring(1);} }
