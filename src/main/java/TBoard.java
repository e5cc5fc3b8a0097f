/**
 * Holds a 7x7 peg-solitaire board as bit-flag cells in row-major order (index y*7+x), plus a
 * cursor position, and applies key actions to it. Move is the single entry point. When the cursor
 * cell is not selected, it moves the focus or selects a ball. When the cell is selected, it tries
 * a two-cell jump over a neighbouring ball. GetCell, GetCellType and SetCell handle every cell
 * access and treat coordinates outside 0..6 as off the board. Init and Undo share fLastArray and
 * fLastPosX/fLastPosY, a one-step snapshot that Move replaces only after a successful jump.
 */
public class TBoard
{
 private int fPosX, fPosY;
 private int fLastPosX, fLastPosY;
 private int fArray[];
 private int fLastArray[];

 // initial 7x7 board, row by row
 private int fStartArray[]={1,1,4,4,4,1,1,
                            1,1,4,12,4,1,1,
                            4,4,4,4,4,4,4,
                            4,4,4,2,4,4,4,
                            4,4,4,4,4,4,4,
                            1,1,4,4,4,1,1,
                            1,1,4,4,4,1,1};

 /**
  * Direction and select codes passed to Move; they are plain values, not bit flags.
  */
 public static final int bsLeft=0;
 public static final int bsRight=1;
 public static final int bsUp=2;
 public static final int bsDown=3;
 public static final int bsSelect=4;

 /**
  * Cell content bits: a playable cell holds exactly one of bsEmpty or bsBall, and walls hold
  * neither.
  */
 public static final int bsWall=1;
 public static final int bsEmpty=2;
 public static final int bsBall=4;

 public static final int bsFocused=8;
 public static final int bsSelected=16;
 /**
  * These two are only requests to SetCell to clear bsFocused or bsSelected; they are never stored
  * in a cell.
  */
 public static final int bsUnFocused=32;
 public static final int bsUnSelected=64;

 public TBoard()
 {
  fArray=new int[7*7];
  fLastArray=new int[7*7];
  Init();
 }

 public void Init()
 {
  fPosX=3;
  // Starts on (3,1), whose start value 12 is bsBall|bsFocused, so the cursor and the focus mark
  // agree.
  fPosY=1;
  fLastPosX=fPosX;
  fLastPosY=fPosY;
  int i;
  for(i=0;i<49;i++) {
   fArray[i]=fStartArray[i];
   // Filling the snapshot with the start board means an Undo before any jump returns to the start.
   fLastArray[i]=fStartArray[i];
  }
 }

 public void Undo()
 {
  int i;
  // Copies values rather than the reference, so later moves cannot change the snapshot and
  // repeated Undo calls restore the same state.
  for(i=0;i<49;i++)
   fArray[i]=fLastArray[i];
  fPosX=fLastPosX;
  fPosY=fLastPosY;
 }

 public boolean GetCell(int x,int y,int state)
 {
  boolean res=false;
  if(x>=0 && x<=6 && y>=0 && y<=6)
   res=(fArray[y*7+x] & state)!=0;
  return res;
 }

 public int GetCellType(int x,int y)
 {
  // Off-board coordinates read as wall, so the border behaves as blocked.
  int res=bsWall;
  if(x>=0 && x<=6 && y>=0 && y<=6)
   res=fArray[y*7+x];
  return res;
 }

 public void SetCell(int x,int y,int state)
 {
  if(x>=0 && x<=6 && y>=0 && y<=6) {
   int k=fArray[y*7+x];
   // Clears are applied before sets, so a request holding both bsUnFocused and bsFocused leaves
   // the cell focused.
   if((state & bsUnFocused)!=0) k=k & (~bsFocused);
   if((state & bsUnSelected)!=0) k=k & (~bsSelected);
   if((state & bsFocused)!=0) k=k | bsFocused;
   if((state & bsSelected)!=0) k=k | bsSelected;
   // Empty and ball replace each other; for example, a focused ball (12) given bsEmpty becomes 10.
   if((state & bsEmpty)!=0) {
     k=(k & (~bsBall)) | bsEmpty;
   }
   if((state & bsBall)!=0) {
    k=(k & (~bsEmpty)) | bsBall;
   }
   fArray[y*7+x]=k;
  }
 }

 public void Move(int dr)
 {
  if(GetCell(fPosX,fPosY,bsSelected)) {
    // selected ball: remember the board, then try to jump; only a jump keeps it for undo
    int i, lastX=fPosX, lastY=fPosY;
    int last[]=new int[49];
    for(i=0;i<49;i++) {
     last[i]=fArray[i];
    }
    switch(dr) {
     case bsLeft:
      // Example: a selected ball at (3,3) going left needs a ball at (2,3) and an empty (1,3). The
      // post-decrements empty (3,3) and (2,3) and leave fPosX at 1, where the ball lands focused
      // but not selected, so play returns to cursor mode.
      if(GetCell(fPosX-1,fPosY,bsBall) & GetCell(fPosX-2,fPosY,bsEmpty)) {
       SetCell(fPosX--,fPosY,bsUnSelected | bsUnFocused | bsEmpty);
       SetCell(fPosX--,fPosY,bsEmpty);
       SetCell(fPosX,fPosY,bsBall | bsFocused);
      }
      break;
     case bsRight:
      if(GetCell(fPosX+1,fPosY,bsBall) & GetCell(fPosX+2,fPosY,bsEmpty)) {
       SetCell(fPosX++,fPosY,bsUnSelected | bsUnFocused | bsEmpty);
       SetCell(fPosX++,fPosY,bsEmpty);
       SetCell(fPosX,fPosY,bsBall | bsFocused);
      }
      break;

     case bsUp:
      if(GetCell(fPosX,fPosY-1,bsBall) & GetCell(fPosX,fPosY-2,bsEmpty)) {
       SetCell(fPosX,fPosY--,bsUnSelected | bsUnFocused | bsEmpty);
       SetCell(fPosX,fPosY--,bsEmpty);
       SetCell(fPosX,fPosY,bsBall | bsFocused);
      }
      break;

     case bsDown:
      if(GetCell(fPosX,fPosY+1,bsBall) & GetCell(fPosX,fPosY+2,bsEmpty)) {
       SetCell(fPosX,fPosY++,bsUnSelected | bsUnFocused | bsEmpty);
       SetCell(fPosX,fPosY++,bsEmpty);
       SetCell(fPosX,fPosY,bsBall | bsFocused);
      }
      break;

     case bsSelect:
       if(GetCell(fPosX,fPosY,bsSelected)) {
        SetCell(fPosX,fPosY,bsUnSelected);
       }
      break;
    }
    // Only a jump changes the position, so a failed jump or a deselect keeps the earlier snapshot.
    if(fPosX!=lastX || fPosY!=lastY) {
     fLastArray=last;
     fLastPosX=lastX;
     fLastPosY=lastY;
    }
  }
  else {
   // cursor mode: move the focus onto a neighbouring playable cell
   switch(dr) {
    case bsLeft:
      // Walls carry neither flag and off-board cells read false, so the cursor stays on playable
      // cells.
      if(GetCell(fPosX-1,fPosY,bsEmpty | bsBall)) {
       SetCell(fPosX--,fPosY,bsUnFocused | bsUnSelected);
       SetCell(fPosX,fPosY,bsFocused);
      }
      break;
    case bsRight:
      if(GetCell(fPosX+1,fPosY,bsEmpty | bsBall)) {
       SetCell(fPosX++,fPosY,bsUnFocused | bsUnSelected);
       SetCell(fPosX,fPosY,bsFocused);
      }
      break;
    case bsUp:
      if(GetCell(fPosX,fPosY-1,bsEmpty | bsBall)) {
       SetCell(fPosX,fPosY--,bsUnFocused | bsUnSelected);
       SetCell(fPosX,fPosY,bsFocused);
      }
      break;
    case bsDown:
      if(GetCell(fPosX,fPosY+1,bsEmpty | bsBall)) {
       SetCell(fPosX,fPosY++,bsUnFocused | bsUnSelected);
       SetCell(fPosX,fPosY,bsFocused);
      }
      break;
    case bsSelect:
      // Only a ball can be selected, and selecting it switches the next Move into jump mode.
      if(GetCell(fPosX,fPosY,bsBall))
       SetCell(fPosX,fPosY,bsSelected);
      break;
   }
  }
 }
}
