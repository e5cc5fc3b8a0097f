/*
 * Draws the board held by its own TBoard and turns key presses into board moves. keyPressed maps
 * the arrow keys and the digits 2, 4, 6, 8 and 5 to Move codes, then repaints. paint reads every
 * cell through GetCellType. Both methods lock the board, so a move and a paint do not run at once.
 * Restart and Undo change the board and then request a repaint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class TCanvas extends Canvas {
 private int fHeight,fWidth;
 private Font fFont;
 private int fFontHeight;

 private int fWallColor=0x404080;
 private int fEmptyColor=0xd0b0b0;
 private int fBallColor=0xf00000;
 private int fSelectedColor=0xa0a0;
 private int fFocusedColor=0xb0a0a0;

 private TPuzzleMIDlet fMIDlet;
 private Display fDisplay;
 private TBoard fBoard;

 public TCanvas(TPuzzleMIDlet MIDlet)
 {
  super();
  fHeight=getHeight();
  fWidth=getWidth();
  fFont=Font.getDefaultFont();
  fFontHeight=fFont.getHeight();
  fMIDlet=MIDlet;
  fDisplay=Display.getDisplay(fMIDlet);
  fBoard=new TBoard();
  Init();
 }

 /**
  * These values replace the field initializers, and Init reapplies them on every restart.
  */
 private void SetColors()
 {
  fWallColor=0xdfd4bf;
  fEmptyColor=0xfff4df;
  fBallColor=0xff0000;
  fFocusedColor=0x4040ff;
 }

 public void Init()
 {
  SetColors();
  fBoard.Init();
 }

 public void Restart()
 {
  Init();
  repaint();
 }

 public void Undo()
 {
  fBoard.Undo();
  repaint();
 }

 protected void keyPressed(int keyCode){
  synchronized(fBoard) {
  int action=getGameAction(keyCode);
  // getGameAction gives 0 for keys without a game action; the raw code then matches the digit
  // cases, since MIDP number-key codes equal the character codes '0' to '9'.
  if(action==0) action=keyCode;
  switch(action) {
   case Canvas.UP:
   case '2':
    fBoard.Move(TBoard.bsUp);
    break;

   case Canvas.LEFT:
   case '4':
    fBoard.Move(TBoard.bsLeft);
    break;

   case Canvas.RIGHT:
   case '6':
    fBoard.Move(TBoard.bsRight);
    break;

   case Canvas.DOWN:
   case '8':
    fBoard.Move(TBoard.bsDown);
    break;

   case Canvas.FIRE:
   case '5':
    fBoard.Move(TBoard.bsSelect);
    break;

   default:
    // Unused keys return without a repaint.
    return;
  }
  repaint();
 }
 }

 protected void paint(Graphics g) {
   synchronized (fBoard)
   {
     int x = 0, y = 0, dx, dy, dr, drx, dry, i, j, k, kk, mm, n, nn, nc;
     int clipw,cliph;
     clipw=g.getClipWidth();
     cliph=g.getClipHeight();
     dx=clipw / 7;
     dy=cliph / 7;
     // dr, the ball diameter, is the smaller cell side; drx and dry centre the ball in its cell.
     if(dx<dy) { dr=dx; } else {dr=dy;}
     if(dr<=13) dr++;
     drx=(dx-dr)/2;
     dry=(dy-dr)/2;
     // columns left to right, rows drawn bottom-up
     for(i = 0; i < 7; i++) {
      k=cliph % dy;
      // Places the top row at 0: with cliph 100, dy is 14 and k is 2, so row 6 starts at 84 and
      // row 0 at 0.
      if(k>0) y=(cliph-dy-k); else y=cliph-dy;
      for(j = 6; j >= 0; j--) {
       // The bottom row is drawn 2 pixels taller.
       if(j==6) kk=2; else kk=0;
       k=fBoard.GetCellType(i,j);
       if((k & TBoard.bsBall)!=0) {
        g.setColor(fEmptyColor);
        g.fillRect(x, y, dx, dy+kk);
        if((k & TBoard.bsSelected)!=0) g.setColor(0,255,0);
        else if((k & TBoard.bsFocused)!=0) g.setColor(0,0,255);
        else g.setColor(255,0,0);
        g.fillArc(x+drx,y+dry,dr,dr,0,360);
        // Example: dr 30 gives 20 circles, a colour step of 12 and a start offset of 3. Each
        // circle is one pixel smaller and shifted a further quarter pixel, and its colour moves
        // towards white.
        n=(2*dr/3); nc=255/n;
        kk=(dr*120/1000);
        // shaded highlight: shrinking, lightening circles
        for(nn=0;nn<n;nn++) {
         if((k & TBoard.bsSelected)!=0) g.setColor(nn*nc,255,nn*nc);
         else if((k & TBoard.bsFocused)!=0) g.setColor(nn*nc,nn*nc,255);
         else g.setColor(255, nn*nc, nn*nc);
         mm=kk+(nn*100/400);
         g.fillArc(x+drx+mm,y+dry+mm,n-nn+2,n-nn+2, 0, 360);
        }
       }
       else if((k & TBoard.bsEmpty)!=0) {
        if((k & TBoard.bsFocused)!=0) {
         g.setColor(fEmptyColor);
         g.fillRect(x, y, dx, dy+kk);
         g.setColor(fFocusedColor);
         // A focused empty cell shows as a focus-coloured square inset by 2 pixels.
         g.fillRect(x+2, y+2, dx-4, dy-3);
        }
        else {
         g.setColor(fEmptyColor);
         g.fillRect(x, y, dx, dy+kk);
        }
       }
       else {
        g.setColor(fWallColor);
        g.fillRect(x, y, dx, dy+kk);
       }
       y-=dy;
      }
      x+=dx;
    }
   }
  }
}
