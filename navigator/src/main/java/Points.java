/*
 * Keeps the points of one track as text lines in memory, mirrored to a file under the
 * DATA/<rst>/POINTS folder, and draws them on a map view. Each line holds space-separated tokens:
 * a name, two integer coordinates and optional extras. A line whose name starts with '=' also
 * holds a trigger radius, an icon file and a program or text file name. Every add, delete or swap
 * rewrites the whole file through savePoints. Drawing also checks each '=' point against the
 * marker position to start or stop its program.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Points{

  String PntsPath;//путь к маршруту с точками
  String PathI;
  String WorkTrack;//рабочий маршрут
  int obj_count;//количество объектов (точек)
  int sel_obj;//номер точки-фокуса
  /**
   * Byte length of the points file at construction, used as the read buffer size in loadPoints.
   */
  int pnts_len;
  int win_width;
  int win_height;
  int geo_scale;
  /**
   * Divisor that turns a launch radius into map units in makeExe; with geo_scale 6000 the integer
   * division gives 2.
   */
  int scale_k;
  /**
   * Index of the '=' point whose program or text is active, or -1 after it is switched off.
   */
  int sel_exe;
  File pnts;//файл с точками
  /**
   * Holds one String per point, in file order; obj_count must match its size because savePoints
   * and every loop read indexes up to obj_count.
   */
  Vector data;//координаты точек
  int hook;//"зацепка" точки при указании мышью точки
  int hook_m;
  Process process;
  boolean isRun;//флаг запуска программы
  ImgFrame frame=new ImgFrame("Внимание");
  /**
   * Maps a point name, as returned by getName, to its loaded icon Image.
   */
  Hashtable icons=new Hashtable();

  public Points(String Path, String WorkRst, String Work_Track, 
                                                 int gv_hook, int w_width, int w_height, int g_scale){
    sel_obj=-1;
    data=new Vector();
    // Pick radius for searchPoint, multiplied by the map scale there.
    hook=5;
    hook_m=gv_hook;//"зацепка" точки при указании мышью точки, по умолчанию
    win_width=w_width;
    win_height=w_height;
    geo_scale=g_scale;
    scale_k=geo_scale/3000;

    WorkTrack=Work_Track;
    PathI=Path;
    PntsPath=Path+"/DATA/"+WorkRst+"/POINTS/";

    File vec_path=new File(PntsPath);

    try{
      if(!vec_path.exists()){//если нет папки, то создать
        vec_path.mkdir();
        obj_count=0;
      }

      pnts=new File(PntsPath+WorkTrack);
      pnts_len=(int) pnts.length();
      // A file shorter than five bytes is treated as holding no points, so loadPoints is skipped.
      if(pnts_len<5) obj_count=0;
      else loadPoints();

    }
    catch(Exception e){System.out.print(e);}

    // Closing the message window only hides it, so makeExe can reuse the same frame.
    frame.addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent ev){
        ImgFrame frame=(ImgFrame) ev.getSource();
        frame.setVisible(false);
      }
    });

  }

  void loadPoints(){//загрузка файла с точками
    try{
      RandomAccessFile raf=new RandomAccessFile(pnts,"rw");
      byte[] buff=new byte[pnts_len];
      raf.read(buff);
      String S=new String(buff);
      // Splits on newlines; StringTokenizer drops empty lines, so blank lines do not become
      // points.
      StringTokenizer st=new StringTokenizer(S,"\n");
      obj_count=st.countTokens();
      icons=new Hashtable();

      for(int i=0;i<obj_count;i++){
        String s=st.nextToken();
        data.addElement(s);
        // Icons are keyed by getName(i), which reads data[i], so the line must be added before
        // loadImage runs.
        if(s.charAt(0)=='='){
          loadImage(i,s);
        }
      }
      raf.close();
    }
    catch(Exception e){System.out.print(e);}
  }

  /**
   * Takes the fifth token of an '=' line as the icon file name; a line with fewer than five tokens
   * makes nextToken throw.
   */
  void loadImage(int pnt_num, String dat){
    StringTokenizer st=new StringTokenizer(dat," ");
    st.nextToken();//pnt_name
    st.nextToken();//x
    st.nextToken();//y
    st.nextToken();//hook
    icons.put(getName(pnt_num),getIcon(st.nextToken()));//icon
  }

  Image getIcon(String Icon){
    String path=PathI+"/ICON/"+Icon;
    return Toolkit.getDefaultToolkit().getImage(path);  
  }

  /**
   * Stores the y argument before x, so a line reads 'name y x'; getCoor reads them back in that
   * order.
   */
  void addPoint(int x, int y, String Name){//добавление точки в конец файла
    obj_count++;
    String S=Name+" ";
    S+=Integer.toString(y);
    S+=" ";
    S+=Integer.toString(x);
    data.addElement(S);
    savePoints();             
  }

  void addPoint(int x, int y, String Name, String GeoCoord){//добавление точки в конец файла
    obj_count++;
    String S=Name+" ";
    S+=Integer.toString(y);
    S+=" ";
    S+=Integer.toString(x)+" "+GeoCoord;
    data.addElement(S);
    savePoints();             
  }

  /**
   * Name may carry a second word that sets the launch radius: 'lamp 12' gives name lamp and hook
   * 12, while 'lamp' alone takes hook_m. The icon is keyed with getName(obj_count-1), which is the
   * line just added.
   */
  void addExePoint(int x, int y, String Name, String Icon, String Exe){//добавление точки в конец файла
    obj_count++;
    StringTokenizer st=new StringTokenizer(Name," ");
    String name;
    if(st.hasMoreTokens()) name=st.nextToken();
    else name="null";
    String Hook;
    if(st.hasMoreTokens()) Hook=st.nextToken();
    else Hook=Integer.toString(hook_m);

    String S=name+" "+Integer.toString(y)+" "+Integer.toString(x)+" "+Hook+" "+Icon+" "+Exe;
    data.addElement(S);
    icons.put(getName(obj_count-1),getIcon(Icon));
    savePoints();             
  }

  void addPoint(int x, int y, String Name, int wgs_x, int wgs_y, double H){//добавление точки в конец файла
    obj_count++;
    String S=Name+" ";
    S+=Integer.toString(y);
    S+=" ";
    S+=Integer.toString(x);
    S+=" ";
    S+=Integer.toString(wgs_x);
    S+=" ";
    S+=Integer.toString(wgs_y);
    // A height is written only when positive, so H of 0 leaves a five-token line.
    if(H>0){
      S+=" ";
      S+=Double.toString(H);
    }
    data.addElement(S);
    savePoints();
  }

  void deletePoint(int ind){
    // The name is taken before removal because getName reads the line at ind.
    String PntName=getName(ind);
    if(icons!=null){
      if(icons.containsKey(getName(ind))){
        icons.remove(PntName);
      }
    }
    data.removeElementAt(ind);
    obj_count--;
    savePoints();
  }

  /**
   * Swaps two lines in place and saves; equal indexes leave the list unchanged.
   */
  void replacePoints(int source, int dest){
    Object Source=data.elementAt(source);
    Object Dest=data.elementAt(dest);
    data.setElementAt(Source,dest);
    data.setElementAt(Dest,source);
    savePoints();
  }

  void savePoints(){
    try{
      // The old file is deleted before writing, so a shorter list leaves no bytes of the previous
      // content behind.
      pnts.delete();
      pnts=new File(PntsPath+WorkTrack);
      RandomAccessFile raf=new RandomAccessFile(pnts,"rw");
      String S="";
      for(int i=0;i<obj_count;i++){
        S+=(String) data.elementAt(i);
        // Lines are joined with '\n' and no trailing newline; with no points an empty file is
        // written.
        if(i!=obj_count-1) S+="\n";
      }
      byte[] buff=S.getBytes();
      raf.write(buff);
      raf.close();
    }
    catch(Exception e){System.out.print(e);}
  }

  /**
   * Converts each stored position to screen space as (value - offset) / scale, e.g. 1200 with dx
   * 1000 and scale 2 gives 100. Token 2 becomes screen x and token 3 screen y. The catch wraps the
   * whole loop, so the first failing line stops drawing of the rest.
   */
  void drawPoints(double scale, int dx, int dy, Graphics gr, int mcx, int mcy, boolean isSelect, gigview gv){
  //отображение точек
    try{
      for(int i=0;i<obj_count;i++){
        String S=(String) data.elementAt(i);
        StringTokenizer st=new StringTokenizer(S," ");
        String Name=st.nextToken();
        String X=st.nextToken();
        String Y=st.nextToken();
        iPoint P=new iPoint();
        P.x=Integer.valueOf(X).intValue();
        P.y=Integer.valueOf(Y).intValue();
        P.x=(int) ((P.x-dx)/scale);
        P.y=(int) ((P.y-dy)/scale);
        gr.setColor(Color.red);
        // A track whose file name starts with '=' is drawn as objects: crossed squares, filled for
        // the focused point.
        if(WorkTrack.charAt(0)=='=') { //для объектов
          if(i!=sel_obj){//не фокусная
            gr.drawRect(P.x-5,P.y-5,10,10);
            gr.drawLine(P.x-5,P.y-5,P.x+5,P.y+5);
            gr.drawLine(P.x+5,P.y-5,P.x-5,P.y+5);
          }
          else{//фокусная
            gr.fillRect(P.x-5,P.y-5,10,10);
          }
          gr.drawString(Name,P.x+8,P.y+5);
        }
        else if(Name.charAt(0)=='=') {//точка запуска программы
          gr.drawImage((Image) icons.get(getName(i)),P.x,P.y,gv);        
          makeExe(i,mcx,mcy,isSelect);
          if(i==sel_obj){//фокусная
            gr.fillOval(P.x-3,P.y-3,6,6);
          }
        }
        else{//точка маршрута
          if(i!=sel_obj)//не фокусная
            gr.drawOval(P.x-3,P.y-3,6,6);
          else//фокусная
            gr.fillOval(P.x-3,P.y-3,6,6);

          gr.drawString(Name,P.x+4,P.y+4);
        }
      }
    }
    catch(Exception e){System.out.print(e);}
  }

  /**
   * Compares against getName, so a launch point with a non-default hook must be searched as 'name
   * hook'.
   */
  int searchPoint(String Name)//поиск объекта в файле, возвращает его номер
  {
    for(int ind=0;ind<obj_count;ind++){
      String N=getName(ind);
      if(N.equals(Name))
        return ind;
    }
    return -1;
  }

  String getName(int num){
    String Name="?";
    String S=(String) data.elementAt(num);
    StringTokenizer st=new StringTokenizer(S," ");
    Name=st.nextToken();
    // For '=' lines the hook is appended when it differs from hook_m: with hook_m 5, '=bell 10 20
    // 8 ...' yields '=bell 8', while hook 5 yields '=bell'.
    if(Name.charAt(0)=='='){
      st.nextToken();//x
      st.nextToken();//y
      String Hook=st.nextToken();
      if(hook_m!=Integer.valueOf(Hook).intValue()) Name+=" "+Hook;
    }
    return Name;
  }

  String getIcon(int num){
    String Icon="?";
    String S=(String) data.elementAt(num);
    StringTokenizer st=new StringTokenizer(S," ");
    st.nextToken();//pnt
    st.nextToken();//x
    st.nextToken();//y
    st.nextToken();//hook
    Icon=st.nextToken();
    return Icon;
  }

  String getExe(int num){
    String Exe="?";
    String S=(String) data.elementAt(num);
    StringTokenizer st=new StringTokenizer(S," ");
    st.nextToken();//pnt
    st.nextToken();//x
    st.nextToken();//y
    st.nextToken();//hook
    st.nextToken();//icon
    // Returns null when the line has no sixth token; a line with fewer than five tokens throws
    // instead.
    if(st.hasMoreTokens()) Exe=st.nextToken();
    else return null;
    return Exe;
  }

  String[] getNames(){
    String[] Names=new String[obj_count];
    for(int i=0;i<obj_count;i++){
      Names[i]=getName(i);
    }
    return Names;
  }

  /**
   * getCoor puts the second token in y, so P.x is compared with P2.y, the same token drawPoints
   * uses as screen x. The radius is hook*scale, e.g. 5 * 2.0 = 10 units each way, and the first
   * match in list order wins.
   */
  int searchPoint(iPoint P, double scale) //поиск номера объекта по координатам курсора
  {
    for(int ind=0;ind<obj_count;ind++){
    iPoint P2=getCoor(ind);
     int dx=Math.abs(P.x-P2.y);
     int dy=Math.abs(P.y-P2.x);
     if(dx<hook*scale&&dy<hook*scale) return ind;
    }
    return -1;
  }

  iPoint getCoor(int num)//координаты объекта
  {
    iPoint P=new iPoint(0,0);
    // Index -1, the value for no selection, gives the origin instead of an error.
    if(num==-1)
      return P;
    String S=(String) data.elementAt(num);
    StringTokenizer st=new StringTokenizer(S," ");
    st.nextToken();
    String Y=st.nextToken();
    String X=st.nextToken();
    P.x=Integer.valueOf(X).intValue();
    P.y=Integer.valueOf(Y).intValue();
    return P;
  }

  /**
   * Starts the program or text of launch point num when the marker (mcx, mcy) enters its square
   * zone and stops it when the marker leaves. isRun limits the start to once per visit, and only
   * the point recorded in sel_exe can switch it off.
   */
  void makeExe(int num, int mcx, int mcy, boolean isSelect){
    //запуск программы при приближении маркера (метки)
    String Name=(String) data.elementAt(num);
    if(Name.charAt(0)!='=') return;
    StringTokenizer st=new StringTokenizer(Name," ");
    st.nextToken();//pnt
    st.nextToken();//x
    st.nextToken();//y
    String Hook=st.nextToken();
    // A hook of 0 disables launching for this point.
    if(Hook.equals("0"))
      return;
    String Exe=getExe(num);
    if(Exe==null) return;
    String ExeName=Exe;
    Exe=PathI+"/EXE/"+Exe;

    // With hook 12 and scale_k 2 the zone half-width is 6 map units.
    int c_hook=Integer.valueOf(Hook).intValue()/scale_k;//учитываем масштаб при расчете зоны

    iPoint P=getCoor(num);
    boolean hint=false;
    // Marker axes are compared crosswise with getCoor's x and y, matching the token order used by
    // drawPoints.
    if(Math.abs(mcy-P.x)<c_hook && Math.abs(mcx-P.y)<c_hook){
      hint=true;
    }
    if(hint){//рядом
      try{
        if(!isRun){//если не запущена программа
          // Names that resolve outside the EXE folder are refused before anything starts.
          if(!isInExeFolder(ExeName)) return;
          //запуск маркера
          if(!isSelect) sel_obj=num;//сделать маркер фокусным
          sel_exe=num;
          // Only the last three characters decide: 'exe' in any case runs the file, anything else
          // is shown as text in the frame.
          String ext=Exe.substring(Exe.length()-3).toLowerCase();
          if(ext.compareTo("exe")==0)
            //запускаем программу для запускаемого файла
            process=Runtime.getRuntime().exec(Exe);
          else{ 
            //или выводим текст
            frame.loadData(Exe,win_width,win_height);
            frame.repaint();
          }
          // Set after a start so later repaints inside the zone do not start it again; the catch
          // also sets it so a failed start is not retried until the marker leaves.
          isRun=true;//запускаем флаг
        }
      }
      catch(Exception e){System.out.print(e); isRun=true;}//не повторять запуск до ухода от метки
    }
    else if(num==sel_exe){//далеко
      //выключение маркера
      if(process!=null){
        process.destroy();
      }
      isRun=false;//убираем флаг
      sel_exe=-1;
      // The focus is cleared only when the user has not selected a point, mirroring the start
      // branch.
      if(!isSelect) sel_obj=-1;
      if(frame!=null)
        frame.setVisible(false);
    }
  }

  /**
   * Compares canonical paths so names such as '../x' that resolve outside PathI/EXE return false;
   * an I/O error also returns false.
   */
  private boolean isInExeFolder(String name){
    try{
      File dir=new File(PathI+"/EXE");
      String base=dir.getCanonicalPath()+File.separator;
      String target=new File(dir,name).getCanonicalPath();
      return target.startsWith(base);
    }
    catch(IOException e){return false;}
  }

  String getNewName(){
    // Finds the smallest positive number not used as a leading name, e.g. names 1, 2 and 4 give 3.
    // The trailing space keeps '1' from matching '12'. Each line can take at most one candidate,
    // so among obj_count+1 tries one is free.
    for(int i=1;i<=obj_count+1;i++){
      String newName=Integer.toString(i)+" ";
      boolean is=false;
      for(int j=0; j<obj_count; j++){
        String s=(String) data.elementAt(j);
        if(s.indexOf(newName)==0){
          is=true;
          break;
        }
      }        
      if(!is){
        newName=newName.substring(0,newName.length()-1);
        return newName;
      }
    }
    return "?";
  }

  String getNewName(String newName){
    boolean is=false;
    for(int j=0; j<obj_count; j++){
      String s=(String) data.elementAt(j);
      if(s.indexOf(newName+" ")==0){
        is=true;
        break;
      }      
    }
    // A taken name gets the point count appended, e.g. 'A' with 7 points becomes 'A7'.
    if(!is) return newName;
    String s=Integer.toString(obj_count);
    return newName+s;
  } 

}
