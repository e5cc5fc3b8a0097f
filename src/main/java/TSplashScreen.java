/*
 * Shows random coloured circles and a progress bar for up to 200 steps of about 10 ms each, then
 * hands control back through SplashDone. A thread started in the constructor drives the steps, and
 * a key press sets a flag that ends the loop early.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class TSplashScreen extends Canvas implements Runnable {
 private int fPosX, fPosY, fRad, fColor, fcount=0;
 private final Random fRandom = new Random();
 private TPuzzleMIDlet fMIDlet;
 private boolean fTerminated=false;

 TSplashScreen(TPuzzleMIDlet MIDlet) {
  super();
  fMIDlet=MIDlet;
  new Thread(this).start();
 }

 public void run() {
   fcount=0;
   synchronized (this) {
     try {
       while(fcount<200) {
         if (isShown()) {
           // Masking keeps each value in 0..4095, so paint can scale it by 4095.
           fPosX = (fRandom.nextInt() & 0x00000fff);
           fPosY = (fRandom.nextInt() & 0x00000fff);
           fRad = (fRandom.nextInt() & 0x00000fff);
           fColor = (fRandom.nextInt() & 0x00ffffff);
           repaint();
         }
         // wait releases the lock for 10 ms; the count rises even while the screen is hidden, so
         // the splash still ends.
         this.wait(10);
         fcount++;
         if(fTerminated) break;
       }
       fMIDlet.SplashDone();
     }
     catch (InterruptedException e) {
     }
   }
 }

 public void keyPressed(int keyCode){
  fTerminated=true;
 }

 public void paint(Graphics g) {
  int w,h,x,y,r;
  w=getWidth(); h=getHeight();
  x=fPosX*w/4095; y=fPosY*h/4095;
  if(w<h) r=w; else r=h;
  // Dividing by 8190 gives a diameter of at most about half the shorter side, and never less than
  // 2.
  r=fRad*r/8190;
  if(r<=2) r=2;
  g.setColor(fColor);
  g.fillArc(x-r/2,y-r/2,r,r,0,360);
  // progress bar
  g.setColor(0xfff4df);
  g.fillRect(0,h-6,w,6);
  g.setColor(0xff0000);
  g.fillRect(0,h-5,w*fcount/200,4);
 }
}
