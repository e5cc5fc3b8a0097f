/*
 * Application entry point that owns the display, the game canvas and a single text form. startApp
 * shows a splash screen whose thread later calls SplashDone, which resets the canvas and makes it
 * current. commandAction dispatches the menu commands. Undo and Restart go to the canvas, Help and
 * About fill the shared form, and Back or OK return to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class TPuzzleMIDlet extends MIDlet implements CommandListener{
 Display fDisplay;
 TCanvas fCanvas;
 Ticker fTicker;
 Form fForm;

 /**
  * Lower numbers give a command higher priority when the device builds its menu.
  */
 Command fUndoCommand=new Command("Undo", Command.SCREEN, 30);
 Command fRestartCommand=new Command("Restart", Command.SCREEN, 40);
 Command fHelpCommand=new Command("Help", Command.HELP, 50);
 Command fAboutCommand=new Command("About", Command.SCREEN, 60);
 Command fBackCommand=new Command("Back", Command.BACK, 70);
 Command fExitCommand=new Command("Exit", Command.EXIT, 80);
 Command fOkCommand=new Command("OK", Command.OK, 20);

     public TPuzzleMIDlet() {
   fDisplay = Display.getDisplay(this);
   // The canvas creates its own TBoard here, before the splash is shown.
   fCanvas = new TCanvas(this);
   fTicker = new Ticker("");
   fForm = new Form("");

   fCanvas.addCommand(fUndoCommand);
   fCanvas.addCommand(fHelpCommand);
   fCanvas.addCommand(fRestartCommand);
   fCanvas.addCommand(fAboutCommand);
   fCanvas.addCommand(fExitCommand);
   fCanvas.setCommandListener(this);

   fForm.addCommand(fBackCommand);
   fForm.setCommandListener(this);
     }

     public void startApp() {
   // the splash only on the first start; a resume keeps the game
   if(fDisplay.getCurrent()==null) fDisplay.setCurrent(new TSplashScreen(this));
     }

     public void pauseApp() {
     }
     public void destroyApp(boolean unconditional) {
     }

     public void SplashDone() {
       // Resetting here gives a fresh board whenever the splash ends.
       fCanvas.Init();
       fDisplay.setCurrent(fCanvas);
     }

     public void commandAction(Command c, Displayable s) {
       if (c == fRestartCommand) {
         fCanvas.Restart();
       }
       else if (c == fOkCommand) {
         fDisplay.setCurrent(fCanvas);
       }

       else if (c == fExitCommand) {
         destroyApp(false);
         // destroyApp is empty, so exiting only tells the application manager the MIDlet has
         // ended.
         notifyDestroyed();
       }
       else if (c == fUndoCommand)
       {
         fCanvas.Undo();
       }
       else if (c == fHelpCommand)
       {
         fForm.setTitle("Правила");
         // Help and About share the form, so the old text is removed before the new text is added,
         // leaving one item.
         if(fForm.size()>0) fForm.delete(0);
         fForm.append("Цель игры - оставить на поле один шарик. Шарик нужно перемещать на свободное место через другой шарик. "
+"Для перемещения курсора (или шарика)  используйте клавиши со стрелками или 2, 4, 6, 8."
+" Для переключения режимов перемещения курсор / шарик - клавиша 5.");
         fDisplay.setCurrent(fForm);
       }
       else if (c == fAboutCommand)
       {
        fForm.setTitle("О программе");
        if(fForm.size()>0) fForm.delete(0);
        fForm.append("Петров Сергей, 2003");
        fDisplay.setCurrent(fForm);
       }
       else if (c == fBackCommand)
       {
         fDisplay.setCurrent(fCanvas);
       }
       else if (c == List.SELECT_COMMAND) {
         if (s == fCanvas) {
         }
       }
     }

}
