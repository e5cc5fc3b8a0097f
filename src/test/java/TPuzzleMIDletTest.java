/*
 * Tests run the real MIDlet in MicroEmulator's headless device and drive it through key presses
 * and commands. Every test begins with Start, which launches the MIDlet, waits for the splash and
 * then the canvas, and reads the canvas's private board by reflection. The board helpers walk the
 * 7×7 grid as index y*7+x, so the numbers in the asserts are cell indexes. Exit runs after each
 * test and closes the MIDlet only if it is still running.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Each job of the game, played on the real MIDlet in MicroEmulator's headless device.
public class TPuzzleMIDletTest {
 /**
  * Set by Start; Exit and every helper read it, so a test must call Start first.
  */
 private TPuzzleMIDlet fMIDlet;
 /**
  * The canvas's private board, read by reflection in Start; tests check cell states on it
  * directly.
  */
 private TBoard fBoard;

 // starts the MIDlet as the phone does; a key on the splash skips it
 private TSplashScreen Start(boolean skipSplash) throws Exception
 {
  // Headless.main launches the named MIDlet class, and MIDletBridge then hands back that running
  // instance.
  Headless.main(new String[]{"--usesystemclassloader", "TPuzzleMIDlet"});
  fMIDlet=(TPuzzleMIDlet)MIDletBridge.getCurrentMIDlet();
  TSplashScreen splash=(TSplashScreen)WaitFor(TSplashScreen.class);
  // Key code 0 is enough to end the splash early.
  if(skipSplash) splash.keyPressed(0);
  WaitFor(TCanvas.class);
  // The board field is private to TCanvas, so setAccessible is needed to read it.
  Field f=TCanvas.class.getDeclaredField("fBoard");
  f.setAccessible(true);
  fBoard=(TBoard)f.get(fMIDlet.fCanvas);
  return splash;
 }

 /**
  * Polls the current displayable up to 500 times, 20 ms apart (about 10 s), then fails unless it
  * is an instance of c.
  */
 private Displayable WaitFor(Class c) throws InterruptedException
 {
  for(int i=0;i<500 && !c.isInstance(fMIDlet.fDisplay.getCurrent());i++)
   Thread.sleep(20);
  assertTrue("shown: "+c, c.isInstance(fMIDlet.fDisplay.getCurrent()));
  return fMIDlet.fDisplay.getCurrent();
 }

 @After
 public void Exit()
 {
  // A null context means the MIDlet has already exited, as in ExitEndsMIDlet, so exit is not sent
  // twice.
  if(MIDletBridge.getMIDletContext(fMIDlet)!=null)
   fMIDlet.commandAction(fMIDlet.fExitCommand, fMIDlet.fCanvas);
 }

 // presses the keys of these game actions
 private void Keys(int... actions)
 {
  // getKeyCode turns each game action into this device's key code, so the canvas gets the same key
  // event a phone would send.
  for(int i=0;i<actions.length;i++)
   fMIDlet.fCanvas.keyPressed(fMIDlet.fCanvas.getKeyCode(actions[i]));
 }

 private void Command(Command c)
 {
  // The current displayable is passed as the command's source, as the phone would pass it.
  fMIDlet.commandAction(c, fMIDlet.fDisplay.getCurrent());
 }

 private int[] Cells()
 {
  int[] a=new int[49];
  // Index i is cell (i%7, i/7); for example, i=10 is (3,1).
  for(int i=0;i<49;i++) a[i]=fBoard.GetCellType(i%7,i/7);
  return a;
 }

 private int Balls()
 {
  int n=0;
  for(int i=0;i<49;i++) if(fBoard.GetCell(i%7,i/7,TBoard.bsBall)) n++;
  return n;
 }

 // the focused cell as y*7+x
 private int Focus()
 {
  for(int i=0;i<49;i++) if(fBoard.GetCell(i%7,i/7,TBoard.bsFocused)) return i;
  // Gives -1 if no cell is focused.
  return -1;
 }

 private void AssertStartPosition()
 {
  // A full start has 32 balls, an empty centre at (3,3), and focus on (3,1), index 10.
  assertEquals(32, Balls());
  assertTrue(fBoard.GetCell(3,3,TBoard.bsEmpty));
  assertEquals(1*7+3, Focus());
  assertFalse(fBoard.GetCell(3,1,TBoard.bsSelected));
 }

 @Test
 public void SplashThenStartPosition() throws Exception
 {
  Start(false);
  assertSame(fMIDlet.fCanvas, fMIDlet.fDisplay.getCurrent());
  AssertStartPosition();
  // a pause, such as a call, and the resume keep the game
  Keys(Canvas.FIRE, Canvas.DOWN);
  MIDletBridge.getMIDletAccess(fMIDlet).pauseApp();
  MIDletBridge.getMIDletAccess(fMIDlet).startApp();
  Thread.sleep(100);
  assertSame(fMIDlet.fCanvas, fMIDlet.fDisplay.getCurrent());
  assertEquals(31, Balls());
 }

 @Test
 public void KeySkipsSplash() throws Exception
 {
  TSplashScreen splash=Start(true);
  Field f=TSplashScreen.class.getDeclaredField("fcount");
  f.setAccessible(true);
  assertTrue(f.getInt(splash)<200);
 }

 @Test
 public void CursorStopsAtWallsAndEdge() throws Exception
 {
  Start(true);
  // From (3,1), the first LEFT reaches (2,1); the second is refused because (1,1) is off the
  // board.
  Keys(Canvas.LEFT);
  assertEquals(1*7+2, Focus());
  Keys(Canvas.LEFT);
  assertEquals(1*7+2, Focus());
  Keys(Canvas.UP, Canvas.UP);
  assertEquals(0*7+2, Focus());
  // From (2,0), RIGHT reaches (3,0) and DOWN returns to (3,1), index 10.
  Keys(Canvas.RIGHT, Canvas.DOWN);
  assertEquals(1*7+3, Focus());
  assertEquals(32, Balls());
 }

 @Test
 public void FireSelectsAndDeselects() throws Exception
 {
  Start(true);
  Keys(Canvas.FIRE);
  assertTrue(fBoard.GetCell(3,1,TBoard.bsSelected));
  Keys(Canvas.FIRE);
  assertFalse(fBoard.GetCell(3,1,TBoard.bsSelected));
 }

 @Test
 public void BallJumpsOverNeighbour() throws Exception
 {
  Start(true);
  Keys(Canvas.FIRE, Canvas.DOWN);
  assertEquals(31, Balls());
  assertTrue(fBoard.GetCell(3,1,TBoard.bsEmpty) && fBoard.GetCell(3,2,TBoard.bsEmpty));
  assertTrue(fBoard.GetCell(3,3,TBoard.bsBall));
  assertEquals(3*7+3, Focus());
  // nothing to jump over: no ball changes
  Keys(Canvas.FIRE);
  int[] before=Cells();
  Keys(Canvas.UP);
  assertArrayEquals(before, Cells());
 }

 @Test
 public void NoJumpOntoFilledHole() throws Exception
 {
  Start(true);
  // After the jump, focus is on (3,3); two DOWNs reach (3,5) and FIRE selects it. UP would then
  // land on (3,3), which already holds a ball.
  Keys(Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
  int[] before=Cells();
  Keys(Canvas.UP);
  assertArrayEquals(before, Cells());
  assertEquals(31, Balls());
 }

 @Test
 public void FireOnEmptyHoleSelectsNothing() throws Exception
 {
  Start(true);
  // The second jump takes (3,4) over (3,3) into (3,2), so 30 balls remain. UP then focuses the
  // empty (3,1), where FIRE selects nothing.
  Keys(Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.UP, Canvas.FIRE);
  assertFalse(fBoard.GetCell(3,1,TBoard.bsSelected));
  Keys(Canvas.DOWN);
  assertEquals(2*7+3, Focus());
  assertTrue(fBoard.GetCell(3,2,TBoard.bsBall) && fBoard.GetCell(3,3,TBoard.bsEmpty));
  assertEquals(30, Balls());
 }

 @Test
 public void NumberKeysPlay() throws Exception
 {
  Start(true);
  TCanvas c=fMIDlet.fCanvas;
  // The number keys act as arrows: 8 down, 6 right, 4 left, 2 up, and 5 acts as FIRE.
  c.keyPressed(Canvas.KEY_NUM8);
  assertEquals(2*7+3, Focus());
  c.keyPressed(Canvas.KEY_NUM6);
  assertEquals(2*7+4, Focus());
  c.keyPressed(Canvas.KEY_NUM4);
  c.keyPressed(Canvas.KEY_NUM2);
  assertEquals(1*7+3, Focus());
  c.keyPressed(Canvas.KEY_NUM5);
  assertTrue(fBoard.GetCell(3,1,TBoard.bsSelected));
  c.keyPressed(Canvas.KEY_NUM8);
  assertTrue(fBoard.GetCell(3,3,TBoard.bsBall));
  assertEquals(31, Balls());
 }

 // the colour paint gives at the centre of cell (x,y), or, for a ball, low inside it
 private int Pixel(Image img, int x, int y, boolean ball)
 {
  int w=img.getWidth(), h=img.getHeight(), dx=w/7, dy=h/7;
  int[] rgb=new int[1];
  // Rows are laid out upward from the last whole-cell line; for example, h=300 gives dy=42 and
  // h%dy=6, so row 0 starts at 294-7*42=0.
  int top=(h-h%dy)-(7-y)*dy;
  img.getRGB(rgb, 0, 1, x*dx+dx/2, top+(ball ? dy*4/5 : dy/2), 1, 1);
  // Drops the alpha byte so the value compares against a plain RGB colour.
  return rgb[0] & 0xffffff;
 }

 @Test
 public void PaintsBoard() throws Exception
 {
  Start(true);
  TCanvas c=fMIDlet.fCanvas;
  Image img=Image.createImage(c.getWidth(), c.getHeight());
  c.paint(img.getGraphics());
  assertEquals(0xdfd4bf, Pixel(img,0,0,false));
  assertEquals(0xfff4df, Pixel(img,3,3,false));
  // A plain ball at (3,4) is expected red and the focused ball at (3,1) blue; after FIRE selects
  // it, it turns green.
  assertEquals(0xff0000, Pixel(img,3,4,true));
  assertEquals(0x0000ff, Pixel(img,3,1,true));
  Keys(Canvas.FIRE);
  c.paint(img.getGraphics());
  assertEquals(0x00ff00, Pixel(img,3,1,true));
 }

 @Test
 public void UndoTakesBackLastMove() throws Exception
 {
  Start(true);
  Keys(Canvas.FIRE);
  // Recorded with (3,1) selected; the jump, the selection at (3,3), the UP refused over the
  // now-empty (3,2) and the deselection all follow.
  int[] before=Cells();
  // selecting, a refused jump and deselecting after the jump keep its undo
  Keys(Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.FIRE);
  Command(fMIDlet.fUndoCommand);
  assertArrayEquals(before, Cells());
 }

 @Test
 public void RestartGivesStartPosition() throws Exception
 {
  Start(true);
  // LEFT moves focus off the landing cell, so restart must reset focus as well as the balls.
  Keys(Canvas.FIRE, Canvas.DOWN, Canvas.LEFT);
  Command(fMIDlet.fRestartCommand);
  AssertStartPosition();
 }

 private void AssertForm(Command c, String title, String text) throws Exception
 {
  // The command should show a form with exactly one StringItem; Back must then bring the canvas
  // back before the test ends.
  Command(c);
  Form form=(Form)WaitFor(Form.class);
  assertEquals(title, form.getTitle());
  assertEquals(1, form.size());
  assertTrue(((StringItem)form.get(0)).getText().indexOf(text)>=0);
  Command(fMIDlet.fBackCommand);
  WaitFor(TCanvas.class);
 }

 @Test
 public void HelpShowsRules() throws Exception
 {
  Start(true);
  AssertForm(fMIDlet.fHelpCommand, "Правила", "Цель игры - оставить на поле один шарик.");
 }

 @Test
 public void AboutShowsAuthor() throws Exception
 {
  Start(true);
  AssertForm(fMIDlet.fAboutCommand, "О программе", "Петров Сергей, 2003");
 }

 @Test
 public void ExitEndsMIDlet() throws Exception
 {
  Start(true);
  Command(fMIDlet.fExitCommand);
  // The context is gone once the exit command ends the MIDlet, so Exit then does nothing.
  assertNull(MIDletBridge.getMIDletContext(fMIDlet));
 }
}
