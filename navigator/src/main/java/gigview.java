/*
 * Runs an AWT window that shows a tiled raster at several zoom levels, draws named point tracks
 * over it, and converts between raster pixels and geographic coordinates. The constructor builds
 * the toolbar and pop-up panels, lists the DATA folders, reads ini.dat and calls startGig, which
 * loads the current raster's parametrs.dat and opens its tiles. Every pan or zoom goes through
 * showGig: it computes the visible cell rectangle, fills the imgSrc tile cache and repaints
 * through the Img back buffer. Mouse and checkbox handlers share many mode flags and usually clear
 * the others so that one list action is active at a time. Settings, the current raster and track,
 * the scale and the map centre are written back to ini.dat when the settings or open panel closes.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;


/**
 * Uses a null layout, so every child component is placed with absolute bounds; the drawing area
 * starts 20 pixels below the frame origin, which is why heights and mouse y values are shifted by
 * 20 throughout.
 */
public class gigview extends Frame{

  Panel buttonPanel1 = new Panel();
  Panel locatePanel ;
  Panel openPanel ;
  Panel settingPanel;
  Panel messagePanel;
  Panel exePanel;
  List openList;
  Choice speakChoice;
  
  MyButton plusButton = new MyButton();
  MyButton minusButton = new MyButton();
  MyButton rectButton = new MyButton();
  MyButton moveButton = new MyButton();
  MyButton settingButton = new MyButton();
  MyButton openButton = new MyButton();
  MyButton helpButton = new MyButton();

  Button plusButton2 = new Button();
  Button minusButton2 = new Button();
  Button goButton ;
  Button transButton;
  Button closeButton;
  Button openButton2;
  Button offButton;
  Button yesButton;
  Button noButton;

  Label openLabel;
  Label offLabel;
  Label audioLabel = new Label(res.audio);
  Label messageLabel;
  Label hookLabel;
  Label stepLabel;

  
  Checkbox locBox ;
  Checkbox gpsBox ;
  Checkbox rstBox;
  Checkbox trackBox;
  Checkbox pntBox;
  Checkbox replaceBox;
  Checkbox editBox;
  Checkbox delBox;
  Checkbox selBox;
  Checkbox addBox;
  
  TextField tf_gps;
  TextField tf_coor;
  TextField tf_name;
  TextField tf_title;
  TextField tf_comm = new TextField();
  TextField tf_speed = new TextField();
  TextField tf_hook= new TextField();
  TextField tf_step= new TextField();
  TextField tf_icon;
  TextField tf_exe;
  
  gig gg;
  int cur_ind;
  int width;
  int height;
  int step;
  /**
   * Set from the directory listing in setStartPar and then narrowed to the scales that gig could
   * read in startGig.
   */
  int scale_count;  // количество масштабов
  int ax;           // декартовы координаты на экране
  int ay;
  int ex;           // факт-тические координаты на экране
  int ey;
  int cur_col_count; // количество столбцов для отображения на экране
  int cur_row_count; // количество строк  для отображения на экране
  int cur_cell_count; // количество клеток  для отображения на экране
  /**
   * Both are pixel offsets of the visible area inside its first cell; setCellRect reduces them
   * modulo cell_size and drawImagesHash subtracts them from each cell's screen position.
   */
  int mx;           // метры для отображения квадрата на экране     
  int my;
  /**
   * Map centre in full-resolution raster pixels; all panning, zoom rectangles and point placement
   * convert screen coordinates through this centre and scale.
   */
  int mcx;           // центральные метровые координаты квадрата на экране
  int mcy;
  /**
   * Centre at the last showGig call, compared with the current centre so that small GPS moves skip
   * the reload.
   */
  int prior_x;       // предыдушие координаты
  int prior_y;
  /**
   * Number of cells that fit the window plus one spare on each side, computed from the first
   * scale's cell size; setLoadRect uses it as the size of the block to keep loaded.
   */
  int win_col_count;
  int win_row_count;
  /**
   * Scale denominator shown as "1:n" at scale 1, derived in setGeoScale from rv.
   */
  int geo_scale;

  int prior_px;      // предыдущие геод.координаты
  int prior_py;

  int prior_az;
  /**
   * Also read by setOrient as the minimum distance moved before a new turn hint is shown.
   */
  int speak_step;
  int speed;
  /**
   * Distance below which setOrient treats the selected track point as reached and advances to the
   * next one.
   */
  int hook;     // чувствительность к зацепу key-точки
  /**
   * Number of entries in rasterNames; kept in step with openList when rasters are added or
   * removed.
   */
  int rst_count;      //количество видимых каталогов с растрами  "DATA"
  /**
   * Index of the open raster in rasterNames, also used to pick its row of trackNames; -1 until
   * loadIni sets it.
   */
  int rst_ind = -1;
  int track_ind = -1;
  int empty_dx;
  int empty_dy;
  /**
   * Holds one of raster_mode, track_mode or point_mode; the radio-box handlers return early when
   * the mode is already active.
   */
  int prior_mode;
  /**
   * First list row picked while replaceBox is on; the second pick swaps the two rows and resets
   * this to -1.
   */
  int source_ind = -1;
  /**
   * Map centre at the last turn hint, from which setOrient measures the distance travelled and the
   * direction of motion.
   */
  int prior_step_x;
  int prior_step_y;
  int raster_mode = 0;
  int track_mode = 1;
  int point_mode = 2;

  /**
   * Raster pixels per screen pixel: 1 shows the raster one-to-one, 2 halves it and 0.5 doubles it;
   * 0 is a request to startGig to choose the coarsest stored scale.
   */
  double scale;    // соответствует текущему масштабу (отображение) 
  double pix_size;
  double prior_scale;
  double H;

  Rect CellRect;
  Rect MetrRect;
  Rect PriorRect;
  Rect LoadRect; 
  Rect[] rstRects;
  
  boolean isPlus ;
  boolean isMove;
  boolean isLoad;
  boolean isLocate;
  /**
   * Starts true for the small-screen layout; the constructor clears it when the screen is wider
   * than 300 pixels.
   */
  boolean isCE = true;
  boolean isGPS;
  boolean isLoadImg;
  boolean isAdd;
  /**
   * True only while a zoom rectangle is being dragged, so paintImg draws the red frame between
   * press and release.
   */
  boolean isDrawRect;
  /**
   * True when the raster folder has no scale files; tile loading and drawing are skipped and only
   * points and raster outlines are shown.
   */
  boolean isEmptyRst;
  boolean isShowCoor;
  boolean isSelectTrack;
  boolean isEdit;
  boolean isDelete;
  boolean isSelect;
  /**
   * Set while a point whose name starts with '=' is being added or edited, which shows exePanel
   * for its icon and program fields.
   */
  boolean isAddExe;
  boolean isSelIcon;
  boolean isSelExe;

  
  
  Image[] images;
  Image[] prior_images;
  int[] cell_nums;
  int[] old_cell_nums;
  cell[] cells;
  cell[] prior_cells;
  
  String Path;
  String PathI ;// путь для папки программы
  String Version;
  String WorkDir;    // рабочий растр  
  String WorkTrack;  // рабочий трек (массив точек)
  String portName; 
  
  Graphics gr;
  Image moveImage ;
  Image plusImage ;
  Image gpsImage;
  Image Img; // экранное изображение для double buffering
  Port port ;
  Parametrs rv;
  Parametrs vr;
  /**
   * Tile cache from Integer cell number to Image for the current scale; loadImagesHash fills it
   * and removes entries outside LoadRect, and a scale change clears it.
   */
  Hashtable imgSrc = new Hashtable();
  Points points;
  myTimer mt;
  /**
   * Folder names under DATA, one per raster, in the order File.list returned them.
   */
  String[] rasterNames;
  /**
   * Per raster, the file names in its POINTS folder; trackNames[rst_ind] backs the list in track
   * mode.
   */
  String[][] trackNames;
  
  TextArea helpPanel;
  Color gray = new Color (0xD4D0C8);
  /**
   * Outline of each raster in the current raster's pixel coordinates, read from each
   * parametrs.dat; drawn only when the current raster has no tiles.
   */
  Rect[] rst_rects;  
  RandomAccessFile raf ;
  
/**
 * Window size starts at 240 by 294 and is doubled on screens wider than 300 pixels; afterwards
 * height excludes the 20-pixel strip above the drawing area.
 */
public gigview(String S)  {
   super(S);
   width = 240;
   height = 294;
   Dimension D = Toolkit.getDefaultToolkit().getScreenSize();
   if(D.width>300) {
     width = width * 2; 
     height = height * 2;
     isCE = false;
   }
   this.setSize(width,height);
   if(!isCE) setLocation((D.width-width)/2,(D.height-height)/2);
   if(isCE)this.setResizable(false);
   setVisible(true);
   setSize(width,height);
   height = height - 20;
   this.setLayout(null);
   // The first class-path entry is taken as the program folder, e.g. "/opt/nav:/opt/lib" on a
   // ':'-separated system gives "/opt/nav"; IMAGES, DATA, ICON, EXE, help.txt and ini.dat are all
   // looked up under it.
   String classPath = System.getProperty("java.class.path",".");
   int ind =  classPath.indexOf(File.pathSeparatorChar);
   if(ind !=-1) Path = classPath.substring(0,ind);
   else Path = classPath;
   PathI = Path;
   
   this.addWindowListener(new gigview_this_windowAdapter(this));
   
  
  // Image loading failures are ignored, so a missing icon leaves its button without an image
  // instead of stopping start-up.
  try{  
    plusButton.addImage(PathI+ "/IMAGES/pl.gif");
    minusButton.addImage(PathI+ "/IMAGES/min.gif");
    rectButton.addImage(PathI+ "/IMAGES/plus.gif");
    moveButton.addImage(PathI+ "/IMAGES/lapa.gif");
    settingButton.addImage(PathI+ "/IMAGES/tools.gif");
    openButton.addImage(PathI + "/IMAGES/open.gif");
    helpButton.addImage(PathI + "/IMAGES/help.gif");
      }  
  catch(Exception e){}
  buttonPanel1.setBounds(0, 26, 200, 28);
  this.add(buttonPanel1);
  
  buttonPanel1.setLayout(null);
  buttonPanel1.add(plusButton);
  plusButton.setBounds(4,0,28,20);
  buttonPanel1.add(plusButton2);
  plusButton2.setBounds(4,20,28,8);
  buttonPanel1.add(minusButton);
  minusButton.setBounds(32,0,28,20);
  buttonPanel1.add(minusButton2);
  minusButton2.setBounds(32,20,28,8);
  buttonPanel1.add(rectButton);
  rectButton.setBounds(60,0,28,28);

  buttonPanel1.add(moveButton);
  moveButton.setBounds(88,0,28,28);

  buttonPanel1.add(settingButton);
  settingButton.setBounds(116,0,28,28);

  buttonPanel1.add(openButton);
  openButton.setBounds(144,0,28,28);

  buttonPanel1.add(helpButton);
  helpButton.setBounds(172,0,28,28);

  moveImage = Toolkit.getDefaultToolkit().getImage(PathI + "/IMAGES/lapa.gif");
  plusImage = Toolkit.getDefaultToolkit().getImage(PathI + "/IMAGES/plus.gif");
  gpsImage = Toolkit.getDefaultToolkit().getImage(PathI + "/IMAGES/gps.gif");

  // Img is the back buffer that paintImg draws into and update copies to the screen at y = 20.
  gr = getGraphics();
  Img = createImage(width,height);
  // loadDir must run before loadIni because the defaults and the saved raster name are checked
  // against rasterNames, and both must run before startGig, which builds paths from WorkDir.
  loadDir();
  loadIni();
  // On the small-screen layout the port is opened at start with fixed settings; on larger screens
  // it opens only when the settings panel closes with the gps box checked.
  if(isCE)openPort(true);
  startGig();
  // These text fields are created only after startGig, so code reached from startGig must not
  // touch them; closePort checks tf_gps for null for this reason.
  tf_gps = new TextField();
  tf_coor = new TextField();
  tf_name = new TextField();
  tf_title = new TextField();
  tf_icon = new TextField();
  tf_exe = new TextField();
  
  locatePanel = new Panel(null);
  locatePanel.setVisible(false);
  locatePanel.setBackground(gray);
  
  exePanel = new Panel(null);
  exePanel.setVisible(false);
  
  messagePanel = new Panel(null);
  messagePanel.setVisible(false);
  messagePanel.setBounds(10,60,190,60);
  messagePanel.setBackground(Color.yellow);
  
  this.add(messagePanel);
  messageLabel = new Label(res.delete_message);
  messageLabel.setBounds(10,10,180,15);
  messagePanel.add(messageLabel);
  yesButton = new Button(res.yes);
  noButton = new Button(res.no);
  yesButton.setBounds(30,30,50,20);
  noButton.setBounds(110,30,50,20);
  messagePanel.add(yesButton);
  messagePanel.add(noButton);
  
  tf_gps.setVisible(false);
  tf_gps.setBounds(4,height-6,150,24);
  this.add(tf_gps);
  tf_coor.setBounds(2,0,145,20);
  locatePanel.add(tf_coor);
  tf_name.setBounds(2,22,145,20);
  locatePanel.add(tf_name);
  tf_title.setBounds(147,0,68,20);
  locatePanel.add(tf_title);
  openList = new List(2);
  speakChoice = new Choice();
  goButton = new Button(">>");
  transButton = new Button(res.transform);
  closeButton = new Button("X");
  openButton2 = new Button();
  openLabel = new Label(res.open);
  delBox = new Checkbox(res.delete,false);
  selBox = new Checkbox(res.select,false);
  addBox = new Checkbox(res.add,false);
  replaceBox = new Checkbox(res.replace , false);
  editBox = new Checkbox(res.edit,false);
  offButton = new Button();
  offLabel = new Label(res.off);
  settingPanel = new Panel(null);
  
  
  tf_gps.setVisible(false);
  settingPanel.setVisible(false);
  settingPanel.setBounds(116,55,63,180);
  settingPanel.setBackground(gray);
  this.add(settingPanel);
  
  locatePanel.setBounds(0,55,215,44);
  this.add(locatePanel);
  exePanel.setBounds(0,99,215,22);
  this.add(exePanel);
  tf_icon.setBounds(1,1,106,20);
  exePanel.add(tf_icon);
  tf_exe.setBounds(107,1,106,20);
  exePanel.add(tf_exe);
  
  
  locBox = new Checkbox();
  gpsBox= new Checkbox();
  tf_comm.setBounds(4,4,53,20);
  tf_speed.setBounds(4,24,53,20);
  tf_hook.setBounds(4,44,33,20); 
  tf_step.setBounds(4,64,33,20);
  hookLabel= new Label(res.hook);
  stepLabel= new Label(res.step);
  hookLabel.setBounds(35,48,28,15);
  stepLabel.setBounds(35,68,28,15);
  settingPanel.add(hookLabel);
  settingPanel.add(stepLabel);
  settingPanel.add(tf_comm);
  settingPanel.add(tf_speed);
  settingPanel.add(tf_hook);
  settingPanel.add(tf_step);
  speakChoice.setBounds(4,100,53,20);
  settingPanel.add(speakChoice);
  audioLabel.setBounds(10,82,40,22);
  settingPanel.add(audioLabel);
  transButton.setBounds(1,160,60,18);
  settingPanel.add(transButton);
  
  // Items are seconds between spoken hints read by myTimer; "no" turns the timer off, and "0"
  // plays one hint and stops.
  speakChoice.add("no");
  speakChoice.add("0");
  speakChoice.add("15");
  speakChoice.add("40");
  speakChoice.add("60");
  speakChoice.add("120");
        
  gpsBox.setBounds(4,120,50,20);
  gpsBox.setLabel("gps");
  settingPanel.add(gpsBox);
  locBox.setBounds(4,140,55,20);
  locBox.setLabel(res.locate);
  settingPanel.add(locBox);
  goButton.setBounds(147,20,51,22);
  locatePanel.add(goButton);
  closeButton.setBounds(198,20,15,22);
  locatePanel.add(closeButton);
  openPanel = new Panel(null);
  openPanel.setVisible(false);
  openPanel.setBounds(2,54,80,165);
  openPanel.setBackground(gray);
  openList.setBounds(82,54,87,20);
  openList.setVisible(false);
  
  // Grouping makes the three boxes exclusive, so exactly one of raster, track and point mode is
  // checked at any time.
  CheckboxGroup grp = new CheckboxGroup();
  rstBox = new Checkbox(res.rasters, grp,true);
  trackBox = new Checkbox(res.tracks, grp,false);
  pntBox = new Checkbox(res.points, grp,false); 
  
  rstBox.setBounds(4,2,60,20);
  trackBox.setBounds(4,20,60,20);
  pntBox.setBounds(4,40,60,20);
  openButton2.setBounds(4,60,14,14);
  openLabel.setBounds(20,60,50,15);
  openPanel.add(openButton2);
  openPanel.add(openLabel);
  addBox.setBounds(4,90,75,12);
  openPanel.add(addBox);
  delBox.setBounds(4,105,65,12);
  openPanel.add(delBox);
  offButton.setBounds(4,75,14,14);
  offLabel.setBounds(20,75,40,15);
  openPanel.add(offButton);
  openPanel.add(offLabel);
  selBox.setBounds(4,120,65,12);
  openPanel.add(selBox);
  replaceBox.setBounds(4,135,70,12);
  openPanel.add(replaceBox);
  editBox.setBounds(4,150,70,12);
  openPanel.add(editBox);
  openPanel.add(rstBox);
  openPanel.add(trackBox);
  this.add(openList);
  openPanel.add(pntBox);
  this.add(openPanel);
  
  plusButton.addMouseListener(new gigview_plusButton_mouseAdapter(this));

  minusButton.addMouseListener(new gigview_minusButton_mouseAdapter(this));

  plusButton2.addMouseListener(new gigview_plusButton2_mouseAdapter(this));
  
  minusButton2.addMouseListener(new gigview_minusButton2_mouseAdapter(this));

  rectButton.addMouseListener(new gigview_rectButton_mouseAdapter(this));

  moveButton.addMouseListener(new gigview_moveButton_mouseAdapter(this));

  settingButton.addMouseListener(new gigview_settingButton_mouseAdapter(this));

  openButton.addMouseListener(new gigview_openButton_mouseAdapter(this));

  helpButton.addMouseListener(new gigview_helpButton_mouseAdapter(this));

  openButton2.addMouseListener(new gigview_openButton2_mouseAdapter(this));

  goButton.addMouseListener(new gigview_goButton_mouseAdapter(this));

  closeButton.addMouseListener(new gigview_closeButton_mouseAdapter(this));
  
  rstBox.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      rstBox_itemStateChanged(e);
     }
   });

  trackBox.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      trackBox_itemStateChanged(e);
     }
   });

  pntBox.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      pntBox_itemStateChanged(e);
     }
  });

  offButton.addMouseListener(new gigview_offButton_mouseAdapter(this));

  openList.addItemListener(new java.awt.event.ItemListener() {
    public void itemStateChanged(ItemEvent e) {
      openList_itemStateChanged(e);
     }
   });

  transButton.addMouseListener(new gigview_transButton_mouseAdapter(this));

  tf_coor.addKeyListener(new gigview_tf_coor_keyAdapter(this));
  
  tf_name.addKeyListener(new gigview_tf_name_keyAdapter(this));
  
  // Pressed and released are handled by separate adapters; pressed records the drag start that
  // released and mouseDragged read.
  this.addMouseListener(new gigview_this_mousePressedAdapter(this));
      
  this.addMouseMotionListener(new gigview_this_mouseMotionAdapter(this));

  this.addMouseListener(new gigview_this_mouseReleasedAdapter(this));

  this.addComponentListener(new gigview_this_componentAdapter(this));

  this.addKeyListener(new gigview_this_keyAdapter(this));

  editBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        editBox_itemStateChanged(e);
      }
    });

  delBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        delBox_itemStateChanged(e);
      }
    });
  
  selBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        selBox_itemStateChanged(e);
      }
    });

  addBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        addBox_itemStateChanged(e);
      }
    });

  locBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        locBox_itemStateChanged(e);
      }
    });

  yesButton.addMouseListener(new gigview_yesButton_mouseAdapter(this));
  
  noButton.addMouseListener(new gigview_noButton_mouseAdapter(this));

  tf_icon.addFocusListener(new gigview_tf_icon_focusAdapter(this));
  tf_exe.addFocusListener(new gigview_tf_exe_focusAdapter(this));
    
  // Runs last because it adds helpPanel, which this_componentResized removes and recreates at the
  // new size.
  createHelp();  
  }

  /**
   * Joins the given class path with comm.jar and CESerial.jar from the program folder using ';'
   * and '\\', and installs a Properties holding only this key as the system properties.
   */
  void setCLASSPATH(String classPath){  
    Properties pr = new Properties();
    String key = "java.class.path";
    String val = classPath+";"+PathI + "\\comm.jar;"+PathI +"\\CESerial.jar";
  
    pr.put(key,val);
    System.setProperties(pr);        
  }
  
  /**
   * Reopens the raster named by WorkDir: builds its folder path, loads rv and vr, counts scales,
   * opens the tiles, and recreates points for WorkTrack at the new size and hook; callers set
   * WorkDir, WorkTrack and scale beforehand.
   */
  void startGig() {
  isLoad = false;
  boolean isNew = false;
  // gg is still null only on the first call, in which case prior_images is left as is.
  if(gg==null) isNew = true;
  Path = PathI + "/DATA/"+WorkDir + "/";
  CellRect = new Rect();
  MetrRect = new Rect();
  PriorRect = new Rect();
  LoadRect = new Rect(0,0,0,0);
  loadParametrs();
  setStartPar();
   
  if(! isEmptyRst){
    gg = new gig(Path,scale_count);
    // gig may read fewer scales than the folder listing suggests, so the count is taken back from
    // it and an unreadable raster is treated as empty.
    scale_count = gg.scale_count; // только читаемые масштабы
    isEmptyRst = scale_count<1;
    }
  if(! isEmptyRst){
    win_col_count = width/gg.gs[0].cell_size + 2;
    win_row_count = height/gg.gs[0].cell_size + 2;
    // Picks the stored scale by halving: scale 4 gives k = 4, 2, 1, 0 and stops at n = 2; scale 1
    // or 0.5 stops at n = 0; n never exceeds scale_count.
    if(scale!=0){      
      int n = 0; 
      int k = (int)scale;
      for(;n<scale_count;n++){
        k/=2;
        if(k ==0 ) break;
        }
      gg.gs_ind = n;
     }
    else{
      // Scale 0 means "fit": the last, coarsest stored scale is chosen and the centre is taken
      // from the first scale's mcx and mcy.
      gg.gs_ind = scale_count-1;
      scale = gg.gs[gg.gs_ind].scale;
      mcx = gg.gs[0].mcx;
      mcy = gg.gs[0].mcy;
      }

  imgSrc.clear();
  if(! isNew)prior_images = null;
  }

  else {
    // An empty raster has no tiles to centre on, so a fresh open starts at the origin at scale 1;
    // otherwise the outlines of the other rasters are loaded for drawing.
    if(scale == 0) {
      mcx = 0; mcy = 0; scale = 1; 
      }
    else loadRstRects();
  
  }
 points = new Points(PathI,WorkDir,WorkTrack,hook,width,height,geo_scale);
 showGig();
 // Stored after showGig so the next findCell and setLoadRect compare against the scale just shown.
 prior_scale = scale;
 if(isEmptyRst && vr != null)loadRstRects();
  }

/**
 * Reads help.txt into a byte array and decodes it with MyMath.stringFromByteRu; a missing or empty
 * file leaves an empty help area, and read errors are only printed.
 */
void createHelp ()   {
  String Text = "";
  try {
  File help_file = new File(PathI+"/help.txt");
  long len = help_file.length();
  if (len!=0){
    byte[] buff = new byte[(int)len];
    raf = new RandomAccessFile(help_file,"r");
    raf.read(buff);
    Text = MyMath.stringFromByteRu(buff);
    raf.close();
    }
  }
  catch(Exception e){System.out.print(e);}
  
  helpPanel= new TextArea(Text,0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
  helpPanel.setBounds(0,55,width,height-60);
  helpPanel.setVisible(false);
  this.add(helpPanel);
  }

/**
 * Recomputes the window size and cell counts, recreates the back buffer at the new size and
 * rebuilds the help area so its bounds follow the window.
 */
void this_componentResized(ComponentEvent e) {
  width = this.getSize().width;
  height = this.getSize().height - 20;
  if(! isEmptyRst){
  win_col_count = width/gg.gs[0].cell_size + 2;
  win_row_count = height/gg.gs[0].cell_size + 2;
  }
  Img = createImage(width,height);
  if(helpPanel.isVisible())helpPanel.setVisible(false);
  this.remove(helpPanel);
  createHelp();
  showGig();
  }

/**
 * Counts entries in the raster folder; the two subtracted are the POINTS folder and parametrs.dat,
 * which loadDir and loadParametrs create before this runs, so any other entry counts as a scale.
 */
void setStartPar(){
  File workDir = new File(Path);
  String[] wd = workDir.list();
  scale_count = wd.length - 2;   // количество масштабов
  if(scale_count<1)isEmptyRst = true;
  else isEmptyRst = false;
  }
  
  // загрузка настроек из ini.dat  
void loadIni()  {
  try {  
  File file = new File(PathI + "/ini.dat");
  int len = (int)file.length();
   
  // Fewer than 4 bytes cannot hold the first tokens, so the defaults are used with the first
  // raster and no track.
  if (!file.exists() || len < 4) {  // значения по умолчанию 
      // установка для рабочей области первого растра:
      WorkDir = rasterNames[0];
      rst_ind = 0;
      track_ind = -1;
      tf_comm.setText("COM1");
      tf_speed.setText("4800");
      tf_hook.setText("20");
      hook = 20;
      tf_step.setText("20");
      step = 20;
      return;
    }
   FileInputStream fis = new FileInputStream(file);
   byte[] buff = new byte[len];
   fis.read(buff);
   String s = new String(buff);
   StringTokenizer st =new StringTokenizer(s);
   String N = st.nextToken();
   tf_comm.setText(N);
   N = st.nextToken();
   tf_speed.setText(N);
   N = st.nextToken();
   WorkDir = N;
   rst_ind = getRasterInd(N);
   // A raster name that no longer exists under DATA falls back to the first raster.
   if(rst_ind==-1) {
      WorkDir = rasterNames[0];
      rst_ind = 0;
      track_ind = -1;
      }
   N = st.nextToken();
   WorkTrack = N;
   track_ind = getTrackInd(N);
   // A missing or non-numeric token throws here; the handler only prints it, so fields read so far
   // keep their new values and the rest keep the old ones.
   scale = Double.valueOf(st.nextToken()).doubleValue();
   mcx = Integer.valueOf(st.nextToken()).intValue();
   mcy = Integer.valueOf(st.nextToken()).intValue();
   // Falls back to 20 when the hook token is missing; if the step token is also missing, N keeps
   // the hook text and step gets the same value.
   if(st.hasMoreTokens()) N = st.nextToken();
   else N = "20";
   hook = Integer.valueOf(N).intValue();
   tf_hook.setText(N);
   if(st.hasMoreTokens()) N = st.nextToken();
   tf_step.setText(N);
   step = Integer.valueOf(N).intValue();
   fis.close();
    }
  catch(Exception e){System.out.print(e);}    
  }

/**
 * Linear search over rasterNames that also sets rst_ind as a side effect on a match; returns -1
 * when nothing matches.
 */
int getRasterInd(String Name)  {
  if(Name=="" )return -1;
  for(int i=0; i<rst_count; i++)  {
    String S = rasterNames[i];
    if(S.compareTo(Name)==0) {      
      rst_ind = i;
      return i;
      }
    }
  return -1;
  }

/**
 * Searches only the track list of the raster at rst_ind, so rst_ind must be valid first; also sets
 * track_ind when found.
 */
int getTrackInd(String Name)  {
  if(Name=="")return -1; 
  int track_count = trackNames[rst_ind].length;
  for(int i=0; i < track_count  ; i++)   {
    String S = trackNames[rst_ind][i];
    if(S.compareTo(Name)==0) {
      track_ind = i;
      return i;
      }
    }
  return -1;
  }

/**
 * Deletes and rewrites ini.dat as one space-separated line; an empty track is stored as the word
 * "null" so the token count stays fixed for loadIni.
 */
void saveToIni()  {
  try {  
    File file = new File(PathI + "/ini.dat");
    file.delete();
    String tr = WorkTrack;
    if(tr=="")tr="null";
    FileOutputStream fos =new FileOutputStream(file);
    String s = tf_comm.getText()+" ";
    s = s + tf_speed.getText();
    s+=" ";
    s+=WorkDir;
    s+=" ";
    s+= tr;
    s+=" ";
    s+= Double.toString(scale);
    s+=" ";
    s+=Integer.toString(mcx);
    s+=" ";
    s+=Integer.toString(mcy);
    s+=" ";
    s+=tf_hook.getText(); 
    s+=" "; 
    s+=tf_step.getText();
     
    byte[] buff = s.getBytes();
    fos.write(buff);
    fos.close();
    }
  catch(Exception e){}
  }

void this_keyPressed(KeyEvent e) {
  if(e.getKeyCode()==KeyEvent.VK_F1)helpPanel.setVisible(true);  
  }

void helpButton_mouseClicked(MouseEvent e) {
    if(helpPanel.isVisible()) helpPanel.setVisible( false);
    else helpPanel.setVisible( true);   
  }

/**
 * Zooms in by halving scale and stepping one stored scale finer, stopping at index 0; with an
 * empty raster only scale changes.
 */
void plusButton_mouseClicked(MouseEvent e) {
    if(! isEmptyRst) {
      gg.gs_ind--;
      if(gg.gs_ind<0)gg.gs_ind = 0;
     }
    scale = scale/2.0;
    showGig();
  }

/**
 * Jumps straight to the finest stored scale and shows the raster magnified two times on screen.
 */
void plusButton2_mouseClicked(MouseEvent e) {
  if(! isEmptyRst) {
    gg.gs_ind = 0;
    }
  scale = 0.5;
  showGig();
  }

/**
 * Zooms out by doubling scale; while scale stays at or below 1 the finest stored scale is kept,
 * e.g. 0.5 becomes 1 at index 0.
 */
void minusButton_mouseClicked(MouseEvent e) {
  scale = scale*2.0;
  if(! isEmptyRst) {
    gg.gs_ind++;
    if(scale<=1) gg.gs_ind = 0;
    // Past the coarsest stored scale the view snaps back to the fit-to-window scale and its
    // centre.
    if(gg.gs_ind>scale_count-1) {
      gg.gs_ind = scale_count-1; 
      scale = gg.gs[gg.gs_ind].scale;
      mcx = gg.gs[0].mcx;
      mcy = gg.gs[0].mcy;
      }
    }
  // Above 1 the scale is rounded up so a magnified value like 0.75 goes 1.5 to 2.
  if(scale>1) scale = Math.ceil(scale);
    showGig();
  }

/**
 * Shows the coarsest stored scale centred on the raster; with no tiles it uses scale 512 around
 * the origin.
 */
void minusButton2_mouseClicked(MouseEvent e) {
  if(! isEmptyRst) {
    int ind = gg.gs.length - 1;
    gg.gs_ind = ind;
    scale = gg.gs[ind].scale;
    mcx = gg.gs[0].mcx;
    mcy = gg.gs[0].mcy;
    }
  else {
    mcx = 0;
    mcy = 0;
    scale = 512.0;
    }
  showGig();
  }

/**
 * Toggles zoom-rectangle mode; turning it on also ends pan mode and closes the serial port, since
 * GPS updates would keep moving the centre.
 */
void rectButton_mouseClicked(MouseEvent e) {
   if(isPlus)  { 
     isPlus = false;
     repaint();
     }   
   else 
   {
     isPlus = true;
     isMove = false;
     if(port!=null)closePort();
      if(!isLocate)tf_gps.setVisible(false);
      repaint();
   }
  }


  void moveButton_mouseClicked(MouseEvent e) {
   if(isMove) {
     isMove = false;  
     repaint();  
     }
   else {
     isMove = true;
     isPlus = false;
     repaint();
     }
  }

/**
 * Confirms the deletion offered in messagePanel for the row still selected in the list.
 */
void yesButton_mouseClicked(MouseEvent e) {
   delete(openList.getSelectedIndex());
   messagePanel.setVisible(false);
   }

void noButton_mouseClicked(MouseEvent e) {
  messagePanel.setVisible(false);
  }

/**
 * Switches the list to rasters with the open raster selected; selecting and reordering are
 * disabled in this mode.
 */
void rstBox_itemStateChanged(ItemEvent e) {
  if(prior_mode==raster_mode) return;
  selBox.setEnabled(false);
  replaceBox.setEnabled(false);
  openButton2.setEnabled(true);
  openLabel.setEnabled(true);
  showList(rasterNames);  
  openList.select(rst_ind);
  WorkDir = rasterNames[rst_ind];
  prior_mode=raster_mode;
  replaceBox.setState(false);
  source_ind = -1;
  }

 /**
  * Switches to track mode; if a different raster was picked in raster mode, that raster is opened
  * first with no track and a fit scale, so the track list shown belongs to it.
  */
 void trackBox_itemStateChanged(ItemEvent e) {
  if(prior_mode==track_mode) return;
  selBox.setEnabled(true);
  openButton2.setEnabled(true);
  openLabel.setEnabled(true);
  replaceBox.setEnabled(false);
  String s = openList.getSelectedItem();
  if(s!=null && (s!="") && (!s.equals(WorkDir)) && (getRasterInd(s)!=-1)) {
    if(prior_mode == raster_mode){
      if(port!=null) closePort();
      WorkDir = s;
      rst_ind = getRasterInd(s);
      WorkTrack ="";
      scale = 0.0;
      startGig();
      }
    }
   prior_mode=track_mode;
   if(trackNames==null){
     openList.setVisible(false);
     return;
     }
   showList(trackNames[rst_ind]);
   openList.select(track_ind);
   replaceBox.setState(false);
   source_ind = -1;
  }

  /**
   * Turning edit on opens the selected row for editing and clears the other actions; turning it
   * off also closes the icon and program fields and restores the points list at its normal
   * position.
   */
  void editBox_itemStateChanged(ItemEvent e) {
    if(editBox.getState()){
      isEdit = true;
      int ind = openList.getSelectedIndex();
      if(ind !=-1) {
        openList_itemStateChanged(null);
        // A point name beginning with '=' carries icon and program fields, so exePanel is opened
        // and filled from the stored point.
        if(pntBox.getState() && points.getName(ind).charAt(0)=='=') {
          setAddExePoint();
          tf_icon.setText(points.getIcon(ind));
          tf_exe.setText(points.getExe(ind));
          }
        }
      delBox.setState(false);
      isDelete = false;
      selBox.setState(false);
      isSelect = false;
      replaceBox.setState(false);
      addBox.setState(false);
      isAdd = false;
      }
    else {
      isEdit = false;
      locatePanel.setVisible(false);
      isDelete = false;
      delBox.setState(false);
      isDelete = false;
      selBox.setState(false);
      replaceBox.setState(false);
      addBox.setState(false);
      isAdd = false;
      if(isAddExe){
        exePanel.setVisible(false);
        openList.setLocation(82,50);
        showList(points.getNames());
        }
      openList.deselect(openList.getSelectedIndex());
      points.sel_obj = -1;
      repaint();
      }
    }

 /**
  * Point mode needs an open track: from raster mode it first switches to track mode, and from
  * track mode it needs a selected track, which it opens before listing its points.
  */
 void pntBox_itemStateChanged(ItemEvent e) {
  // When isAddExe is set the handler runs again even in point mode, which rebuilds the point list
  // after the icon or program list replaced it.
  if((prior_mode==point_mode) && !isAddExe) return;
  if(prior_mode==raster_mode){
    trackBox.setState(true);
    trackBox_itemStateChanged(null);
    return; 
    }
  int ind = openList.getSelectedIndex();
  if(prior_mode==track_mode && ind==-1){
      trackBox.setState(true);
      return;
      }
    track_ind = ind;
    WorkTrack =  trackNames[rst_ind][ind];
    points =  new Points(PathI,WorkDir,WorkTrack,hook,width,height,geo_scale);
    repaint();
    openButton2.setEnabled(false);
    openLabel.setEnabled(false);
    selBox.setEnabled(true);
    replaceBox.setEnabled(true);
    showList(points.getNames());
  prior_mode=point_mode;
  }
 
 /**
  * Turning selection off clears the selected point; turning it on clears the other list actions
  * and selects the current row at once.
  */
 void selBox_itemStateChanged(ItemEvent e) {
   if(!selBox.getState()){
     isSelect = false;
     locatePanel.setVisible(false);
     points.sel_obj = -1;
     repaint();
     openList.deselect(openList.getSelectedIndex());
     return;
     }
   else {
    if(locatePanel.isVisible()) closeButton_mouseClicked(null);
    isSelect = true;
    int ind = openList.getSelectedIndex();
    if(ind !=-1) openList_itemStateChanged(null);
    isDelete = false;
    delBox.setState(false);
    isDelete = false;
    replaceBox.setState(false);
    editBox.setState(false);
    isEdit = false;
    addBox.setState(false);
    isAdd = false;
    }
  }

 /**
  * In track mode the chosen track is opened and guidance starts at its first point; in point mode
  * the chosen point becomes the target; in both the locate panel shows the target name and the
  * turn hint starts from the current centre.
  */
 void select(int ind){
   if(ind == -1) return;
   if(trackBox.getState()){
     isSelectTrack = true;
     openButton2_mouseClicked(null);
     if(points.sel_obj==-1)points.sel_obj =0;
     tf_title.setText(points.getName(0));
     locatePanel.setVisible(true);
     prior_step_x = mcx;
     prior_step_y = mcy;
     setOrient();
     
     return;
     }
   if(pntBox.getState())points.sel_obj = ind;
   else points.sel_obj = 0;
   tf_title.setText(points.getName(ind));
   tf_name.setText("");
   repaint();
   locatePanel.setVisible(true);
   prior_step_x = mcx;
   prior_step_y = mcy;
   setOrient();
   }

 /**
  * Central list handler whose effect depends on the active action: replace swaps two rows in two
  * clicks, edit fills the edit fields, delete asks for confirmation, select starts guidance, and
  * in exePanel mode a click fills the icon or program field.
  */
 void openList_itemStateChanged(ItemEvent e) {
  if(replaceBox.getState()){
    locatePanel.setVisible(false);
    // First click only records the source row and clears every other action, so the second click
    // is always the swap target.
    if(source_ind == -1) {
      source_ind = openList.getSelectedIndex();
      isDelete = false;
      delBox.setState(false);
      isDelete = false;
      selBox.setState(false);
      isSelect = false;
      editBox.setState(false);
      isEdit = false;
      addBox.setState(false);
      isAdd = false;
      locatePanel.setVisible(false);
      return;
      }
    String sourceItem = openList.getItem(source_ind);
    int dest_ind =  openList.getSelectedIndex();
    String destItem = openList.getSelectedItem();
    // Rows are swapped in the list and in points so their orders stay equal; the list index is
    // used directly as the point index.
    openList.replaceItem(sourceItem,dest_ind);
    openList.replaceItem(destItem,source_ind);
    openList.deselect(dest_ind);
    points.replacePoints(source_ind,dest_ind);
    source_ind = -1;
    }
  if(isEdit && openList.getSelectedIndex() != -1){ 
     locatePanel.setVisible(true);
     if(rstBox.getState() || trackBox.getState()){
      tf_title.setText(res.edit);
      tf_coor.setText(" "+res.edit_name);
      tf_name.setText(openList.getSelectedItem());
      tf_name.requestFocus();
      }
    if(pntBox.getState()){
      int ind = openList.getSelectedIndex();
      if(!exePanel.isVisible())loadPointEditPanel(ind);
      if(points.getName(ind).charAt(0)=='='){
        setAddExePoint();
        tf_icon.setText(points.getIcon(ind));
        tf_exe.setText(points.getExe(ind));
        if(!isEdit)openList.deselect(ind);
       }
      }
    }
  if(isDelete && openList.getSelectedIndex() != -1){
    messagePanel.setVisible(true);
    String s = res.delete_message+"  "+openList.getSelectedItem();
    messageLabel.setText(s);
    }

  if(isSelect &&  openList.getSelectedIndex() != -1) select(openList.getSelectedIndex());
 
  if(isAddExe && isSelIcon &&  openList.getSelectedIndex() != -1){
    tf_icon.setText(openList.getSelectedItem());
    
    }

   if(isAddExe && isSelExe &&  openList.getSelectedIndex() != -1){
    tf_exe.setText(openList.getSelectedItem());
    }
   
  }
 
void editPiint(){  
  } 
    
 /**
  * Fills the edit fields from stored point ind: for tracks whose name starts with '=' the
  * coordinate text is the fourth and fifth tokens of the stored line, otherwise the pixel position
  * is converted through rv to a geographic string.
  */
 void loadPointEditPanel(int ind){
  tf_name.setText(points.getName(ind)); 
  
  String s = (String)points.data.elementAt(ind);
  String type = "";
   
  if(WorkTrack.charAt(0)=='='){
   type = "=";
   StringTokenizer st = new StringTokenizer(s," ");
   st.nextToken();
   st.nextToken();
   st.nextToken();
   tf_coor.setText(st.nextToken()+" "+st.nextToken());
   points.sel_obj = ind;  
  }
  else{  
  iPoint iP = points.getCoor(ind);
  if(rv!=null){ // растр привязан
  // getCoor returns y in x and x in y, so they are swapped back before conversion; the result is
  // scaled by 10^7 and divided back before formatting.
  dPoint P = convertCoor((double)iP.y,(double)iP.x,rv);
  P.x = P.x/10000000;
  P.y = P.y/10000000;
  String s1= MyMath.geoCoorToString(P);
  tf_coor.setText(s1);
  }
  points.sel_obj = ind;
  }
  tf_title.setText(res.edit+type);
  tf_name.requestFocus();
  repaint(); 
 
  }


/**
 * Locate mode shows the geographic position of the map centre in tf_coor, and in tf_name the
 * distance and azimuth from the centre at the previous update; resetting prior_px and prior_py
 * blanks the first reading.
 */
void locBox_itemStateChanged(ItemEvent e) {
    if(locBox.getState()) {
      isLocate = true;
      locatePanel.setVisible(true);
      prior_px = 0;
      prior_py = 0;
      if(!isAdd) tf_title.setText(res.locate);
      setLocate();
      }
    else    {
      if(!isAdd) {
        locatePanel.setVisible(false);
        tf_name.setText("");
        tf_title.setText("");
      }
      isLocate = false;
      tf_coor.setText("");
      }
    repaint();
  }

/**
 * Turning add on prepares the panel for the current list type and clears the other actions;
 * turning it off also ends locate mode and any icon and program entry.
 */
void addBox_itemStateChanged(ItemEvent e) {
    if(addBox.getState()) {
      isAdd = true;
      add();
      delBox.setState(false);
      isDelete = false;
      selBox.setState(false);
      isSelect = false;
      replaceBox.setState(false);
      source_ind = -1;
      editBox.setState(false);
      isEdit = false;
      }
    else {
      isAdd = false;
      locBox.setState(false);
      locatePanel.setVisible(false);
      isLocate = false;
      locBox.setState(false);
      openList.deselect(openList.getSelectedIndex());
      if(isAddExe){
        openList.setLocation(82,50);
        showList(points.getNames());
        exePanel.setVisible(false);
        points.isRun = false;
        tf_icon.setText("");
        tf_exe.setText("");
        isAddExe = false;
        }
      }
  }

 /**
  * Prepares the locate panel for a new raster, track or point; for points the geographic position
  * of the centre is filled in and, on an ordinary track, locate and pan mode are turned on so the
  * user can drag the map to the spot.
  */
 void add(){
   locatePanel.setVisible(true);
   if(rstBox.getState()){
   tf_title.setText(res.add_rst);  
   tf_coor.setText(" "+res.add_rst);
   }

  if(trackBox.getState()) {
   tf_title.setText(res.add_track); 
   tf_coor.setText(" "+res.add_track);
   }

   if(pntBox.getState()) {
   tf_title.setText(res.add_point);
   tf_name.setText("");   
   }
   
   if(rstBox.getState() || trackBox.getState()){
    tf_name.setText("");
    tf_name.requestFocus();
    // Without rv the raster has no geographic link, so new track names are started with '=' and
    // the caret placed after it.
    if(rv==null && trackBox.getState()){
      tf_name.setText("=");
      tf_name.setCaretPosition(1);
      }
    }
     
  if(pntBox.getState())      {
      setLocate();
      if(WorkTrack.charAt(0)!='='){
        locBox.setState(true);
        locBox_itemStateChanged(null);
        }
      if(!isLocate) {
        tf_coor.setText("");
        }
        tf_coor.requestFocus();
        isAdd = true;
        if(!isEmptyRst && WorkTrack.charAt(0)!='=') isMove = true;
        tf_name.setText(points.getNewName());
        points.isRun = false;
        repaint();
        }
  }
/**
 * Turning delete on asks at once about the selected row and clears the other actions; the deletion
 * itself runs from yesButton or from a click on a point.
 */
void delBox_itemStateChanged(ItemEvent e) {
  if(!delBox.getState()) {
    isDelete = false;
    }
  else {
    isDelete = true;
    int ind = openList.getSelectedIndex();
    if(ind != -1) {
      messagePanel.setVisible(true);
      String s=res.delete_message+"  "+openList.getSelectedItem();
      messageLabel.setText(s);
      }
    selBox.setState(false);
    isSelect = false;
    replaceBox.setState(false);
    editBox.setState(false);
    isEdit = false;
    addBox.setState(false);
    isAdd = false;
    locatePanel.setVisible(false);
    }
  }

/**
 * Deletes the list row ind and what it names: a raster folder, a track file or a point; the open
 * raster cannot be deleted, and indexes above ind are shifted down.
 */
void delete(int ind){  
 if(ind == -1)return;
 String Name = openList.getItem(ind);
 if(rstBox.getState()) {
  if(ind==rst_ind)return;
  // deleteDir refuses folders with more than two entries, so only rasters without scale files are
  // removed; the list is left unchanged then.
  if(!deleteDir(PathI + "/DATA/"+ Name+"/")) return;
  if(ind<rst_ind)rst_ind --;
  openList.remove(ind);  
  rst_count--;
  for(int i=ind; i<rst_count; i++) trackNames[i] = trackNames[i+1];
  rasterNames = new String[rst_count];
  for(int i=0; i <rst_count; i++)rasterNames[i] = openList.getItem(i);
  }
 if(trackBox.getState()) {
  openList.remove(ind);
  if(ind==track_ind){
    track_ind = -1;
    points = null;
    WorkTrack = "";
    repaint();
    }
  else if(ind<track_ind) track_ind--;
  int track_count = openList.getItemCount();
  trackNames[rst_ind] = new String[track_count];
  for(int i=0; i < track_count ; i++)  trackNames[rst_ind][i] = openList.getItem(i);
  File f = new File(PathI + "/DATA/"+WorkDir+"/POINTS/"+ Name);
  f.delete();
  }
 if(pntBox.getState()){
   int obj_num = ind;
   points.deletePoint(obj_num);
   repaint();
   openList.remove(obj_num);
   }
  }
  
/**
 * Removes a folder holding at most two entries, each a file or a folder of plain files; returns
 * false without deleting anything when there are more entries.
 */
boolean deleteDir(String dir){
  File f = new File(dir);
  String[] files = f.list();
  int count = files.length;
  if(count>2)return false;
  for(int i=0;i<count;i++) {
    File file = new File(dir+files[i]);
    if(file.isDirectory()) {
      String[] files2 = file.list();
      int count2 = files2.length;
      for(int j=0;j<count2;j++){
        String n = dir+files[i]+"/"+files2[j];
        File file2 = new File(n);
        file2.delete();        
        }
      file.delete();
      }
    else file.delete();
    }
  f.delete();
  return true;
  }

/**
 * Closes the open track in track mode or clears the point selection in point mode, and resets
 * every list action.
 */
void offButton_mouseClicked(MouseEvent e) {
    replaceBox.setState(false);
    source_ind = -1;
    if(trackBox.getState()) {
      track_ind = -1;
      WorkTrack = "";
      points = null;
      }
    if(pntBox.getState()) {
      points.sel_obj = -1;
      }
    isSelectTrack = false;
    isAdd = false;
    locatePanel.setVisible(false);
    delBox.setState(false);
    isDelete = false;
    selBox.setState(false);
    isSelect = false;
    replaceBox.setState(false);
    editBox.setState(false);
    isEdit = false;
    addBox.setState(false);
    isAdd = false;
    openList.select(-1);
    isSelectTrack = false;
    repaint();
    }
  
/**
 * Opens the selected raster at a fit scale with no track, or opens the selected track as the
 * current points set.
 */
void openButton2_mouseClicked(MouseEvent e) {
    if(openList.getSelectedIndex() == -1) return;
    String s = openList.getSelectedItem();
    if(rstBox.getState()) {
      WorkDir = s;
      WorkTrack ="";
      track_ind = -1;
      rst_ind = getRasterInd(WorkDir);
      scale = 0.0;
      startGig();
      }
    if(trackBox.getState()) {
      WorkTrack = s;
      track_ind = getTrackInd(s);
      // A failed name lookup falls back to the first track when the raster list is not empty.
      if(track_ind==-1 && trackNames.length !=0 ) track_ind = 0;
      points =  new Points(PathI,WorkDir,WorkTrack,hook,width,height,geo_scale);
      repaint();
      }
    }

/**
 * Closing the settings panel applies it: the port is opened when gps is checked, or closed
 * otherwise, and all settings are saved.
 */
void settingButton_mouseClicked(MouseEvent e) {
    if( settingPanel.isVisible()) {
      settingPanel.setVisible(false);
      if( gpsBox.getState())openPort(false);
      else {
        closePort();  
        repaint();
        isGPS = false;
        }
      saveToIni();
      }
    else settingPanel.setVisible(true);
    repaint();
  }

/**
 * Opening fills the list for the current mode and enables the controls that mode supports; closing
 * hides the list, cancels a pending swap and saves settings.
 */
void openButton_mouseClicked(MouseEvent e) {
    if( !openPanel.isVisible()) {
      if(rstBox.getState()) {
        selBox.setEnabled(false);
        replaceBox.setEnabled(false);
        openButton2.setEnabled(true);
        openLabel.setEnabled(true);
        showList(rasterNames);
        if(rst_ind!=-1)openList.select(rst_ind);
        }
      if(trackBox.getState()) {
        openButton2.setEnabled(true);
        openLabel.setEnabled(true);
        selBox.setEnabled(true);
        openButton2.setEnabled(true);
        openLabel.setEnabled(true);
        replaceBox.setEnabled(true);
        if(trackNames!=null)showList(trackNames[rst_ind]);
        else openList.setVisible(false);
        }
      if(pntBox.getState()) {
        openButton2.setEnabled(false);
        openLabel.setEnabled(false);
        selBox.setEnabled(true);
        replaceBox.setEnabled(false);
        showList(points.getNames());
        }
      openPanel.setVisible(true);
      }
    else {
      openPanel.setVisible(false);
      openList.setVisible(false);
      replaceBox.setState(false);
      source_ind = -1;
      saveToIni();
      }
    }

/**
 * Hides the locate and icon panels and resets every action; the selected point is kept only while
 * an icon or program point is being added.
 */
void closeButton_mouseClicked(MouseEvent e) {
  locatePanel.setVisible(false);
  if(points!=null && !isAddExe)points.sel_obj = -1;
  isDelete = false;
  delBox.setState(false);
  isDelete = false;
  selBox.setState(false);
  isSelect = false;
  replaceBox.setState(false);
  editBox.setState(false);
  isEdit = false;
  addBox.setState(false);
  isAdd = false;
  openList.select(-1);
  isSelectTrack =false;
  isLocate = false;
  locBox.setState(false);
  exePanel.setVisible(false);
  openList.setLocation(82,50);
  if(isAddExe){ 
    showList(points.getNames());
    points.isRun = false;
    isAddExe = false;
  }
  repaint();
  }

void goButton_mouseClicked(MouseEvent e) { 
  processingLocatePanel();
  }
  
/**
 * Handles the ">>" button or Enter: moves to typed coordinates in locate mode, creates a track,
 * raster or point in add mode, adds a GPS point, starts guidance, or saves an edit.
 */
void processingLocatePanel(){
  String s = tf_coor.getText();
  if(s.length()==0 && points.sel_obj==-1)return;
  if(isLocate && !isAdd) {
    // The typed coordinate is scaled by 10^7 and mapped through vr to raster pixels, which become
    // the new centre.
    dPoint D = MyMath.stringToCoord(tf_coor.getText());
    D = convertCoor(D.x*10000000,D.y*10000000,vr);
    mcx = MyMath.Trunk(D.x);
    mcy = MyMath.Trunk(D.y);
    showGig();
    }
  if(isAdd) {
  if(trackBox.getState()){
    if(rv==null && s.charAt(0)!='=') s = "="+s;
    s = tf_name.getText();
    createTrack(s);
    locatePanel.setVisible(false);
    addBox.setState(false);
    return;
    }
  
  if(rstBox.getState() && !isLocate && !isEdit){
    s = tf_name.getText();
    createRstDir(s);
    locatePanel.setVisible(false);
    rv = null;
    vr = null;
    rst_rects = null;
    addBox.setState(false);
    return;
    }

  // Tracks whose name begins with '=' keep coordinate text as typed, so the point is stored at the
  // centre together with tf_coor text without conversion.
  if(WorkTrack.charAt(0)=='='){
    points.addPoint(mcy,mcx,tf_name.getText(),tf_coor.getText()); 
    tf_name.setText(points.getNewName());
    if(openList.isVisible() || points.obj_count==1)showList(points.getNames());
    }
  else{
    // Ordinary points need vr to convert the typed geographic coordinate to raster pixels.
    if(vr==null) return;
    String Name = tf_name.getText();  
    if(Name.charAt(0)!='='){
      dPoint P = MyMath.stringToCoord(tf_coor.getText());
      P = convertCoor(P.x*10000000,P.y*10000000,vr);
      mcx = MyMath.Trunk((int)P.x);
      mcy = MyMath.Trunk((int)P.y);
      points.addPoint(mcy,mcx,Name); 
      tf_name.setText(points.getNewName());
      if(openList.isVisible()) showList(points.getNames());
      }
    else {
      // Names starting with '=' are placed at the current centre through addExePoint once icon and
      // program fields are open; the first Enter only opens those fields.
      tf_name.setText(points.getNewName(Name));
      if(isAddExe && !isEdit)addExePoint(mcy,mcx);
      else setAddExePoint();
      }
    showGig();
    }
  repaint();
  }
 // In GPS mode each Enter stores the current centre as a new point with a generated name.
 if(isGPS && !isAdd){
   points.addPoint(mcy,mcx,points.getNewName());
   repaint();
   return;
   }

 if(points!=null && points.sel_obj!=-1 && ! isEdit){
  // Any interval other than "no" restarts the timer thread for spoken hints; otherwise one turn
  // hint is computed now.
  if(speakChoice.getSelectedItem()!="no")  {
    if(mt!=null) {
      mt.stop();
      mt = null;
      }
    mt = new myTimer(this);
    mt.start();
    }
  else setOrient();
  }
 if((rstBox.getState() || trackBox.getState()) && isEdit)editName(openList.getSelectedIndex());
 if(pntBox.getState() && isEdit)editPoint();
 }

 /**
  * Replaces the list with the files in the ICON folder and moves it below exePanel, so a list
  * click fills tf_icon.
  */
 void tf_icon_focusGained(FocusEvent e) {
    openList.setLocation(82,118);
    File iconDir = new File(PathI+"/ICON");
    String[] iconList = iconDir.list();
    showList(iconList);
    isSelIcon = true;
    isSelExe = false;
   }

 /**
  * Same as for icons, but lists the EXE folder so a list click fills tf_exe.
  */
 void tf_exe_focusGained(FocusEvent e) {
    openList.setLocation(82,118);
    File exeDir = new File(PathI+"/EXE");
    String[] exeList = exeDir.list();
    showList(exeList);
    isSelIcon = false;
    isSelExe = true;
   }


/**
 * Stores a point with name, icon and program at the given position, then resets the panels and
 * rebuilds the point list.
 */
void addExePoint(int x,int y){
  points.addExePoint(x,y,tf_name.getText(),tf_icon.getText(),tf_exe.getText()); 
  closeButton_mouseClicked(null);
  showList(points.getNames());
  closeButton_mouseClicked(null);
  }

/**
 * Opens exePanel; in edit mode the icon text is kept so the caller can fill both fields from the
 * stored point.
 */
void setAddExePoint(){  
  isAddExe = true;
  if(!editBox.getState())tf_icon.setText("");
  tf_exe.setText("");
  exePanel.setVisible(true);
  tf_icon.requestFocus();
  }

/**
 * Renames the file or folder on disk and updates the name array and list row at ind.
 */
void editName(int ind){
 if(trackBox.getState()){
   String s = tf_name.getText();
   File old = new File(PathI + "/DATA/"+WorkDir+"/POINTS/"+trackNames[rst_ind][ind]);
   trackNames[rst_ind][ind] = s;
   File next = new File(PathI + "/DATA/"+WorkDir+"/POINTS/"+s);
   old.renameTo(next);
   openList.replaceItem(s,ind);
   locatePanel.setVisible(false);
   }
 if(rstBox.getState()){
   String s = tf_name.getText();
   File old = new File(PathI + "/DATA/"+openList.getSelectedItem());
   File next = new File(PathI + "/DATA/"+s);
   old.renameTo(next);
   rasterNames[ind] = s;  
   openList.replaceItem(s,ind);
   locatePanel.setVisible(false);
   }
  }


/**
 * Rebuilds the stored line of the selected point from the edit fields and saves the track;
 * ordinary points convert the typed coordinate to raster pixels through vr.
 */
void editPoint(){
  int ind = points.sel_obj;
  if(WorkTrack.charAt(0)=='='){
   iPoint P = points.getCoor(ind);
   String s = Integer.toString(P.y)+" "+Integer.toString(P.x);
   String s1 = tf_name.getText()+" "+s+" "+tf_coor.getText();
   points.data.setElementAt(s1,ind);
   }
   
  else{
   String s = "";
   dPoint D = MyMath.stringToCoord(tf_coor.getText());
   D = convertCoor(D.x*10000000,D.y*10000000,vr);
   int cx = MyMath.Trunk(D.x);
   int cy = MyMath.Trunk(D.y);
   String Name = tf_name.getText();
   // For '=' names the line holds name, x, y, hook, icon and program; the hook comes from a second
   // word in the name field or the global hook, and the icon map is moved to the new name.
   if(Name.charAt(0)=='='){
     String OldName = points.getName(ind);
     StringTokenizer st = new StringTokenizer(Name," ");
     Name = st.nextToken();
     String Hook;
     if(st.hasMoreTokens()) Hook = st.nextToken();
     else Hook = Integer.toString(hook);
     s = Name + " " + Integer.toString(cx) + " " + Integer.toString(cy)+
           " "+Hook+" "+tf_icon.getText() + " "+tf_exe.getText();
     points.icons.remove(OldName);
     points.icons.put(tf_name.getText(),points.getIcon(tf_icon.getText()));
     }
   else {
     s = Name + " " + Integer.toString(cx) + " " + Integer.toString(cy);
     openList.replaceItem(tf_name.getText(),ind);
     }
   points.data.setElementAt(s,ind);
   }
  points.isRun = false;
  points.savePoints();
  repaint();
  }

/**
 * Computes a new geographic link from the points of the open track through RV, then reopens the
 * raster at a fit scale and appends its outline to parametrs.dat.
 */
void transButton_mouseClicked(MouseEvent e) { 
  if(points==null) return;
  // A raster without tiles and with one point gets four more points around it so RV has enough
  // points.
  if(isEmptyRst)createOporaEmpty();
  new RV(points.PntsPath+points.WorkTrack,points.obj_count);
  isAdd = false;
  settingPanel.setVisible(false);
  scale = 0.0;
  startGig();
  createRstRect();
  }

/**
 * Only runs with exactly one point; it adds points at one 1/MyMath.rog step in each diagonal
 * direction, giving them pixel positions plus or minus dL and dB.
 */
void createOporaEmpty(){
  if(points.obj_count!=1)return;
  dCoord C = new dCoord(0.0,0.0,0.0);
  dCoord C2 = new dCoord(0.0,0.0,0.0);
  String s = (String)points.data.elementAt(0);
  StringTokenizer st = new StringTokenizer(s," ");
  st.nextToken();
  st.nextToken();
  st.nextToken();
  C = MyMath.stringToCoord3(st.nextToken()+" "+st.nextToken());
  C2.x = C.x;
  C2.y = C.y - 1.0/MyMath.rog; 
  dCoord D = MyMath.sphereToPlane(C);
  dCoord D2 = MyMath.sphereToPlane(C2);
  
  double dx = D2.x-D.x;
  double dy = D2.y-D.y;
  double dz = D2.z-D.z;
  double dB = 110000;
  // dL is the planar distance of one step in the second coordinate, so the artificial pixel
  // offsets are in the same unit; dB is fixed.
  double dL = Math.sqrt(dx*dx+dy*dy+dz*dz);

  C2.x = C.x + 1.0/MyMath.rog; 
  C2.y = C.y - 1.0/MyMath.rog; 
  s = "2 "+Integer.toString((int)-dL)+" "+Integer.toString(-(int)dB)+" "+MyMath.geoCoorToString(C2);
  
  points.data.addElement(s);

  C2.x = C.x + 1.0/MyMath.rog; 
  C2.y = C.y + 1.0/MyMath.rog; 
  s = "3 "+Integer.toString((int)dL)+" "+Integer.toString(-(int)dB)+" "+MyMath.geoCoorToString(C2);

  points.data.addElement(s);

  C2.x = C.x - 1.0/MyMath.rog; 
  C2.y = C.y + 1.0/MyMath.rog; 
  s = "4 "+Integer.toString((int)dL)+" "+Integer.toString((int)dB)+" "+MyMath.geoCoorToString(C2);

  points.data.addElement(s);

  C2.x = C.x - 1.0/MyMath.rog; 
  C2.y = C.y - 1.0/MyMath.rog; 
  s = "5 "+Integer.toString((int)-dL)+" "+Integer.toString((int)dB)+" "+MyMath.geoCoorToString(C2);

  points.data.addElement(s);
  points.obj_count = 5;
  points.savePoints();
  }
  
void tf_coor_keyPressed(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER)processingLocatePanel();
  }

/**
 * Creates an empty track file in the open raster's POINTS folder, rebuilds trackNames from the
 * list and makes the new track current.
 */
void createTrack(String s){ 
  if(!openList.isVisible()) {
    openList.removeAll();
    openList.setVisible(true);
    }    
  openList.add(s);
  File f;
  f = new File(PathI + "/DATA/"+WorkDir+"/POINTS/"+ s );
  try {
   RandomAccessFile raf = new RandomAccessFile(f,"rw");
   raf.close();
   f = null;
  }
  catch(Exception e){}
  int count = openList.getItemCount();
  trackNames[rst_ind] = new String[count];
  for(int i=0; i < count  ; i++)
    trackNames[rst_ind][i] = openList.getItem(i);
  track_ind = count-1;
  WorkTrack = trackNames[rst_ind][track_ind];
  openList.select(count-1);
  Dimension d = this.openList.getSize();
  int h = d.height + 20;
  int w = d.width;
  // The list grows by 20 pixels per new row while 16 pixels per row still fits under the window
  // height minus 80.
  if(openList.getItemCount()*16<height - 80) openList.setSize(w,h);
  }

/**
 * Creates a new raster folder under DATA, rescans DATA and keeps the open raster, reselecting both
 * by name because the rescanned order may differ from the list order.
 */
void createRstDir(String s) {
  openList.add(s);        
  File f = new File(PathI + "/DATA/"+s);
  f.mkdir();
  f = null;
  rst_count = openList.getItemCount();
  int ind = rst_count-1;
  openList.select(ind);
  Dimension d = this.openList.getSize();
  int h = d.height + 20;
  int w = d.width;
  if(openList.getItemCount()*16<height - 80) openList.setSize(w,h);
  String dir = WorkDir;
  // loadDir also creates the POINTS folder of the new raster and overwrites WorkDir, which is why
  // WorkDir is saved and restored around it.
  loadDir();
  WorkDir = dir; // рабочий растр прежний
  showList(rasterNames); // список - в порядке rasterNames
  openList.select(getRasterInd(s));
  rst_ind = getRasterInd(dir);
  }

/**
 * Records the drag start in drawing-area coordinates; on the small-screen layout, a press below y
 * = 50 hides the toolbar and one above shows it again.
 */
void this_mousePressed(MouseEvent e) {
    requestFocus();
    ax = e.getX();
    ay = e.getY() - 20 ;
    helpPanel.setVisible(false);
    if(isCE) {
      if(ay > 50) {
        buttonPanel1.setVisible(false);
        ex = ax;
        ey = ay;
        }
      else buttonPanel1.setVisible(true);
      }
    if(isPlus) isDrawRect = true;
    }

/**
 * Applies the drag or click from the recorded start: zoom to a rectangle, pan, pick a point for
 * edit, delete or select, or add a point at the click position.
 */
void this_mouseReleased(MouseEvent e) {
    ex = e.getX();
    ey = e.getY() - 20 ;
    // On the small-screen layout releases in the toolbar strip are ignored.
    if(ey < 50 && isCE) return;
    if(isPlus)    {
      setRectScale(ax,ay,ex,ey);
      isDrawRect = false;
      return;
      }
    if(isMove)  {
      setMove();
      }
    if(isEdit || isDelete || isSelect) {
      if(! isMove && pntBox.getState()) {
        // Screen to raster pixels: with mcx 1000, width 480, scale 2 and ex 100, sx = 1000 - 480 =
        // 520 and the click is at 520 + 200 = 720.
        int sx = mcx - (int)(width/2*scale);
        int sy = mcy - (int)(height/2*scale);
        int cx = (int)(ex*scale);
        int cy = (int)(ey*scale);
        iPoint P = new iPoint(cx+sx, cy+sy);
        int ind = points.searchPoint(P,scale);
        if(ind!=-1) {
          openList.select(ind);
          if(isSelect) {
            select(ind);
            repaint();
            }
          if(isEdit) {
            locatePanel.setVisible(true);
            loadPointEditPanel(ind);
            if(tf_name.getText().charAt(0)=='=') {
              setAddExePoint();
              tf_icon.setText(points.getIcon(ind));
              tf_exe.setText(points.getExe(ind));
              }
            }
          if(isDelete) delete(ind);
          }
        }
      }
    if(!isDelete) {
      if(points!=null && points.sel_obj!=-1 && !isEdit) setOrient();
      }
   if(!isMove && isAdd && pntBox.getState()) {
        int sx = mcx - (int)(width/2*scale) + (int)(ex*scale) ;
        int sy = mcy - (int)(height/2*scale) + (int)(ey*scale);
        if(!isAddExe) {
          // Points takes y before x, so the position is passed as (sy, sx).
          points.addPoint(sy,sx,tf_name.getText()); 
          tf_name.setText(points.getNewName());
          showList(points.getNames());
          }
        else {
          addExePoint(sy,sx);
          tf_name.setText(points.getNewName());
          }
        }

    // Clearing the start point stops setMove from running again until the next press.
    ax = 0;
    ay = 0;
    ex = 0;
    ey = 0;
    if(!isSelect) setLocate();
    repaint();
  }

/**
 * While zoom-rectangle mode is on, the drag end is tracked and the window repainted so the red
 * frame follows the pointer.
 */
void this_mouseDragged(MouseEvent e){
    if(isPlus) {
      ex = e.getX();
      ey = e.getY() - 24;
      gr.drawImage(plusImage, width-24,26,this);
      this.repaint();
      }
    }

/**
 * Moves the centre opposite to the drag, scaled to raster pixels; a drag of 50 screen pixels to
 * the right at scale 2 moves mcx left by 100.
 */
void setMove()  {
    if(ax==0 && ay==0) return;
    mcx = mcx - (int)((ex - ax)*scale);
    mcy = mcy - (int)((ey - ay)*scale);
    showGig();
  }

void tf_name_keyPressed(KeyEvent e) {
    if(e.getKeyCode()==KeyEvent.VK_ENTER)goButton_mouseClicked(null);
  }

/**
 * Centres on the middle of the dragged rectangle and sets scale so its width fills the window; a
 * width under 5 pixels counts as a click and zooms in one step.
 */
void setRectScale(int x1,int y1,int x2,int y2)  {
    int dx = (x1 + x2)/2 - width/2;
    int dy = (y1 + y2)/2 - height/2;
    double sc = scale; // предыдущий масштаб
    mcx = (int)(mcx + dx*sc);
    mcy = (int)(mcy + dy*sc);
    if(Math.abs(x2-x1)<5){
      plusButton_mouseClicked(null);
      return;
      }
    // E.g. a 240-pixel drag on a 480-pixel window at scale 4 gives 2.0, which selects scale 2 and
    // stored index 1; below 1 the finest index is kept and magnified.
    double n_scale = Math.abs(x2-x1)*sc/width;
    if(!isEmptyRst) {
      if(n_scale<1.0) { scale = n_scale; gg.gs_ind = 0;}  
      if(n_scale<1.5 && n_scale>=1.0) { scale = 1.0; gg.gs_ind = 0;}
      if(n_scale>1.5 && n_scale<3.0){ scale = 2.0; gg.gs_ind = 1;}
      if(n_scale>3.0) {scale = 4.0; gg.gs_ind = 2;}
      }
    
    else scale = n_scale;
    showGig();
  }

  /////// Cell - квадраты на которые разделен растр с числом пикселов по размеру клетки cell_size  
  /*
  MetrRect - блок пикселов, соответсвующих ВИДИМОМУ прямоугольнику на экране
  CellRect - блоки Cell, соответсвующих ВИДИМОМУ прямоугольнику на экране
  LoadRect - блоки Cell, соответсвующих ЗАГРУЖАЕМОМУ прямоугольнику - больше CellRect
  
  */
 
  
boolean setMetrRect()  {      // метрические границы изображения на экране
	// Below scale 1 the finest scale is magnified: k stays 1 and k2 grows, e.g. scale 0.5 gives a
	// half width of 480/4 = 120 pixels around mcx; at scale 2 it is 240 around mcx/2.
	double k = scale;
  double k2 = 2.0;
  if(scale<1) {
    k = 1.0;
    k2 = k2/scale;
    }
      
  
	MetrRect.left = (int)(mcx/k - width/k2);
	MetrRect.top = (int)(mcy/k - height/k2);
	MetrRect.right = (int)(mcx/k + width/k2);
	MetrRect.bottom = (int)(mcy/k + height/k2);
	// The unclipped top-left corner is kept in mx and my before clipping, so the offset of the
	// first cell stays right near the raster edges.
	mx = MetrRect.left;
  my = MetrRect.top;   
  if(MetrRect.left<0) MetrRect.left = 0;
  if(MetrRect.top<0) MetrRect.top = 0;
  int w1 = gg.gs[gg.gs_ind].rst_width;
  int h1 = gg.gs[gg.gs_ind].rst_height;
  if(MetrRect.right > w1) MetrRect.right = w1;
  if(MetrRect.bottom > h1) MetrRect.bottom = h1;
  // Returns false when the view does not overlap the raster, so showGig loads nothing.
  if(!MyMath.hitRect(gg.gs[gg.gs_ind].rstRect,MetrRect)) return false;
  return true;
  }

  /**
   * Converts the visible pixel rectangle into cell rows and columns through gg.getCell, then sets
   * the load block; returns false when the raster is off screen.
   */
  boolean setCellRect()  {
  if(!setMetrRect()) return false;  
  gg.getCell(MetrRect.left,MetrRect.top);
  CellRect.left = gg.gs[gg.gs_ind].col;
  CellRect.top = gg.gs[gg.gs_ind].row;
  gg.getCell(MetrRect.right,MetrRect.bottom);
  CellRect.right = gg.gs[gg.gs_ind].col;
  CellRect.bottom = gg.gs[gg.gs_ind].row;
  cur_col_count = CellRect.right - CellRect.left + 1;
  cur_row_count = CellRect.bottom - CellRect.top + 1;
// mx -  пикселы в МЕТРАХ показывающие куда сдвигается левый верхний угол соответствующего 
// квадрата CellRect. (mcx,mcy) - центральная точка на экране в пикселах Metr_Rect
  if(mx>0)mx = mx % gg.gs[gg.gs_ind].cell_size;   
  if(my>0)my = my % gg.gs[gg.gs_ind].cell_size;
  setLoadRect();  
  
  PriorRect.left = CellRect.left;
  PriorRect.top = CellRect.top;
  PriorRect.right = CellRect.right;
  PriorRect.bottom = CellRect.bottom;
  setLoadRect();
  return true;
  }

/**
 * Places a block of win_col_count by win_row_count cells around the visible cells, shifted toward
 * the pan direction and clamped to the raster; e.g. 10 columns, 6 per block and visible left 7
 * gives 4..9.
 */
void setLoadRect()  { 
  // A scale change resets PriorRect so the block is placed without direction bias.
  if(scale!=prior_scale)PriorRect = new Rect(0,0,0,0);
  int cw = gg.gs[gg.gs_ind].col_count;
  int ch = gg.gs[gg.gs_ind].row_count;
  
  int w_col_count,w_row_count;
  w_col_count = win_col_count;
  w_row_count = win_row_count;
  if(cw<win_col_count)w_col_count = cw;
  if(ch<win_row_count)w_row_count = ch;
  LoadRect.left = CellRect.left;
	LoadRect.right = LoadRect.left + w_col_count -1;
	LoadRect.top = CellRect.top;
	LoadRect.bottom = LoadRect.top + w_row_count -1;
  cur_cell_count = w_col_count*w_row_count;
  if(gg.type==0)images = new Image[cur_cell_count];
  if(gg.type==1)cells = new cell[cur_cell_count];
  cell_nums = new int[cur_cell_count];
	if(CellRect.left>PriorRect.left) {
    LoadRect.left = CellRect.left;
    LoadRect.right = LoadRect.left + w_col_count -1;
    }
	if(CellRect.right<PriorRect.right){
    LoadRect.right = CellRect.right;
    LoadRect.left = CellRect.left - w_col_count + 1;
    }
  if(LoadRect.left<=0){
    LoadRect.left = 0;
    LoadRect.right = w_col_count - 1;
    }
  if(LoadRect.right>=cw-1){
    LoadRect.right = cw-1;
    LoadRect.left = LoadRect.right - w_col_count + 1;
    }
	if(CellRect.top > PriorRect.top){
    LoadRect.top = CellRect.top;
    LoadRect.bottom = LoadRect.top + w_row_count -1;
    }
	if(CellRect.bottom<PriorRect.bottom) {
    LoadRect.bottom = CellRect.bottom;
    LoadRect.top = CellRect.top - w_row_count + 1;
    }
  if(LoadRect.top<=0){
    LoadRect.top = 0;
    LoadRect.bottom = w_row_count - 1;
    }
  if(LoadRect.bottom>=ch-1){
    LoadRect.bottom = ch-1;
    LoadRect.top = LoadRect.bottom - w_row_count + 1;
    }
  }

/**
 * Returns the slot in prior_images holding cell_num, or -1 when the scale changed to 1 or more or
 * nothing is cached.
 */
int findCell(int cell_num) {
  if(scale!=prior_scale && scale>=1)return -1;
  if(prior_images==null)return -1;
  for(int i=0; i<prior_images.length; i++) {
    if(old_cell_nums[i] == cell_num) return i;
    }
  return -1;
  }
  
/**
 * Fills images for the visible cells in row-major order, reusing earlier images by cell number and
 * loading the rest through gg.
 */
void loadImages()  {
  int ind = 0;
  gg.gs[gg.gs_ind].row=CellRect.top;
  while(gg.gs[gg.gs_ind].row<=CellRect.bottom) {
    gg.gs[gg.gs_ind].col = CellRect.left;
    while(gg.gs[gg.gs_ind].col<=CellRect.right) {
      int cell_num = gg.gs[gg.gs_ind].row*gg.gs[gg.gs_ind].col_count + gg.gs[gg.gs_ind].col;
      cell_nums[ind] = cell_num;
      int old_ind = findCell(cell_num);
      if(old_ind==-1) {
        gg.loadCellSource(cell_num);
        images[ind] = this.getToolkit().createImage(gg. cell_source);
        }
      else images[ind] = prior_images[old_ind];
      ind++;
      gg.gs[gg.gs_ind].col++;
      }
    gg.gs[gg.gs_ind].row++;
    }
  prior_images = images;
  old_cell_nums = cell_nums;
  prior_scale = scale; 
  }

int getLoadRectSize(){
  int l = (LoadRect.right - LoadRect.left +1)*(LoadRect.bottom - LoadRect.top + 1);
  return l; 
  }
      
// загрузка клетки в кэш; run() вызывается прямо из конструктора
static class loadThread extends Thread{

/**
 * Reads the cell bytes into its own buffer and puts the resulting image into the shared cache; the
 * image is not added to a MediaTracker, so waitForAll does not wait for it.
 */
public void run(){
  loadCellSource(cell_num);
  Integer CN =  new Integer(cell_num);
  Image img = owner.getToolkit().createImage(t_cell_source);
  imgSrc.put(CN,img);
  }
 gigview owner;
 gig gg;
 int cell_num;
 Hashtable imgSrc;
 byte[] t_cell_source;
 
 loadThread(gigview owner, gig grid, int num, Hashtable cache){
   this.owner = owner;
   gg = grid;
   cell_num = num;
   imgSrc = cache;
   run();
   }

/**
 * The index table entry for the cell starts at byte 18 + 4 * cell_num; its value is the data start
 * and the next entry is the end, so their difference is the length.
 */
void loadCellSource(int cell_num) {
  int pos_pos = 18+cell_num*4;
  try {
   gg.gs[gg.gs_ind].raf.seek(pos_pos);
   int pos = gg.readWinInt(gg.gs[gg.gs_ind].raf);
   int bytes_len = gg.readWinInt(gg.gs[gg.gs_ind].raf) - pos; 
   t_cell_source = new byte[bytes_len];
   gg.gs[gg.gs_ind].raf.seek(pos);
   gg.gs[gg.gs_ind].raf.readFully(t_cell_source);   
  }
  catch(Exception e){System.out.print(e); t_cell_source = new byte[0];}  
}

}
 
/**
 * Makes sure every cell in LoadRect has an image in imgSrc, waits for the visible ones to finish
 * decoding, then drops cached cells outside the block.
 */
void loadImagesHash()  {
  isLoadImg = false;
  if(scale!=prior_scale)imgSrc.clear();
  Hashtable curCells = new Hashtable();
  Vector nums = new Vector();
  int ind = 0;
  MediaTracker mt = new MediaTracker(this);
  gg.gs[gg.gs_ind].row=LoadRect.top;
  while(gg.gs[gg.gs_ind].row<=LoadRect.bottom) {
    gg.gs[gg.gs_ind].col = LoadRect.left;
    while(gg.gs[gg.gs_ind].col<=LoadRect.right) {
      // Cell numbers are row-major: row * col_count + col.
      int cell_num = gg.gs[gg.gs_ind].row*gg.gs[gg.gs_ind].col_count + gg.gs[gg.gs_ind].col;
      Integer CN = new Integer(cell_num);
      nums.addElement(CN);
      curCells.put(new Integer(ind++),CN);
      if(!imgSrc.containsKey(CN))   {
        // On the small-screen layout, cells that are not visible are loaded through loadThread;
        // all others are tracked so waitForAll covers them.
        if(isCE && !isShowCell(cell_num))  {
          new loadThread(this,gg,cell_num,imgSrc);
          }
       
        else  {
          gg.loadCellSource(cell_num);
          Image img = this.getToolkit().createImage(gg.cell_source);
          imgSrc.put(CN,img);
          mt.addImage(img,ind-1);
          }
        }
      gg.gs[gg.gs_ind].col++;
      }
    gg.gs[gg.gs_ind].row++;
    }
   try {
    mt.waitForAll();
    }
    catch(Exception e){}
 
  // Set before eviction so update can paint once the visible tiles have loaded.
  isLoadImg = true;
  Enumeration e = imgSrc.keys();
  while(e.hasMoreElements()) {
    Integer I = (Integer)e.nextElement();
    if(!nums.contains(I)) {
      imgSrc.remove(I);
      }      
    }
  }

 /**
  * True when the cell's row and column fall inside CellRect.
  */
 boolean isShowCell(int cell_ind)  {
  int c_row = gg.getRow(cell_ind);
  int c_col = gg.getCol(cell_ind);
  if(c_col>=CellRect.left && c_col<=CellRect.right) {
    if( c_row>=CellRect.top && c_row<=CellRect.bottom) return true;
    else return false;
    }
  else return false;
  }  
  
int findCellInd(int cell_num)  {
  if(prior_cells==null)return -1;
  for(int i=0; i<prior_cells.length; i++) {
    if(prior_cells[i].num == cell_num) return i;
    }
  return -1;
  }

/**
 * Recomputes visible and loaded cells, loads tiles and repaints; in GPS mode a move of less than
 * two screen pixels at an unchanged scale is skipped.
 */
void showGig() {
  int dx = Math.abs(mcx - prior_x);
  int dy = Math.abs(mcy - prior_y);
  if(isGPS && dx< scale*2 && dy <scale*2 && scale ==prior_scale)return;
   
  if(!isEmptyRst && setCellRect())  {   // если изображение видно
    loadImagesHash();
    }
  isLoad = true;
  this.repaint();
  prior_x = mcx;
  prior_y = mcy;
  prior_scale = scale;
  }

/**
 * Delegates to update without clearing, since the whole drawing area is copied from the back
 * buffer.
 */
public void paint(Graphics g) {
  update(g);
  }

/**
 * Draws one full frame into Img in layer order: white background, tiles, points, raster outlines,
 * mode icons, scale label and, in most modes, a red cross at the centre.
 */
void paintImg(){
  Graphics g = Img.getGraphics();
  g.setColor(Color.white);
  g.fillRect(0,0,width,height);
  if(!isEmptyRst)drawImagesHash(g);
  if(points!=null) {
    // Top-left corner of the view in raster pixels, the origin Points uses to place points on
    // screen.
    int sx = mcx - (int)(width/2*scale);
    int sy = mcy - (int)(height/2*scale);
    if(points.obj_count !=0)points.drawPoints(scale,sx,sy,g,mcx,mcy,isSelect,this);
    if(isEmptyRst && rst_rects!=null)drawRstRects(g,sx,sy);
   }

  if(isMove)  {
    g.drawImage(moveImage, width-24,2,this);
    }

  if(isPlus)  {
    g.drawImage(plusImage, width-24,2,this);
    if(isDrawRect){
      g.setColor(Color.red);
      g.drawRect(ax,ay,ex-ax,ey-ay);
      }
    }
  if(isGPS) {
    if( isMove) g.drawImage(gpsImage, width-24,22,this);
    else g.drawImage(gpsImage, width-24,2,this);
    }

 paintGeoScale(g);
  
  if(isGPS || isLocate || isAdd || ( !isEdit && points!=null && points.sel_obj!=-1) || isMove) 
  {
    g.setColor(Color.red);
    int tx = width/2;
    int ty = height/2;
    g.drawLine(tx-20,ty,tx+20,ty);
    g.drawLine(tx,ty-20,tx,ty+20);
  }
  }
  
/**
 * In locate mode shows the centre's geographic position and, unless adding, the distance and
 * azimuth from the previous reading, then makes the centre the new reference.
 */
void setLocate(){
if(isLocate){
 setGeoCoor();
 if(!isAdd && ! isAddExe){
  iPoint P1 = new iPoint(prior_px,prior_py);
  iPoint P2 = new iPoint(mcx,mcy);
  tf_name.setText(getLineAz(P1,P2));
  prior_px = mcx;
  prior_py = mcy;
  } 
 }
} 
  
/**
 * Draws each known raster outline scaled to the screen and labels it when it is wider than 30
 * pixels; rasters without an outline are skipped.
 */
void drawRstRects(Graphics g,int sx,int sy){
  if(rst_rects==null || rst_rects.length==0) return;
  g.setColor(Color.black);
  for(int i=0; i<rst_count; i++){
    if(rst_rects[i]==null)continue;
    g.drawRect((int)((rst_rects[i].left-sx)/scale),(int)((rst_rects[i].top-sy)/scale),
    (int)((rst_rects[i].right - rst_rects[i].left)/scale),(int)((rst_rects[i].bottom - rst_rects[i].top)/scale));
   if((rst_rects[i].right - rst_rects[i].left)/scale>30)g.drawString(rasterNames[i],
   (int)((rst_rects[i].left-sx)/scale),(int)((rst_rects[i].top-sy)/scale));
    } 
  }

void setRstCoor() {
  String s = Integer.toString(mcx);
  String s2 = Integer.toString(mcy);
  s = s +"  "+s2;
  tf_name.setText(s);
  }
  
/**
 * Returns "distance azimuth" between two raster points: the distance comes from sphereToPlane of
 * their rv conversions, the azimuth is the angle to P2 minus the angle to a point 10000 units away
 * in x, mapped back through vr, wrapped into 0..359.
 */
String getLineAz(iPoint P1, iPoint P2) { 
  if(P1.x==0 && P1.y==0)return "";
  if(P1.x==P2.x && P1.y==P2.y)return "";
  iPoint P11 = convertCoor(P1.x,P1.y,rv); 
  iPoint P12 = convertCoor(P2.x,P2.y,rv); 
  dCoord D = MyMath.sphereToPlane(P11.x/10000000.0,P11.y/10000000.0,0);
  dCoord D2 = MyMath.sphereToPlane(P12.x/10000000.0,P12.y/10000000.0,0);
  double mdx = D2.x - D.x;
  double mdy = D2.y - D.y;
  double mdz = D2.z - D.z;
  int line = MyMath.Trunk(Math.sqrt(mdx*mdx + mdy*mdy + mdz*mdz));
  iPoint P3 = new iPoint(P11.x+10000,P11.y);
  P3 = convertCoor(P3.x,P3.y,vr);
  int az1 = MyMath.Trunk(Math.atan2(P3.x-P1.x,P1.y-P3.y)*57.3);
  int az2 = MyMath.Trunk(Math.atan2(P2.x-P1.x,P1.y-P2.y)*57.3);
 
  int az = az2 - az1;
  if(az<0) az +=360;
  
  String s = Integer.toString(line) + " "+Integer.toString(az);
  return s;
  }

/**
 * Converts the centre through rv and writes it as geographic text; returns null while following
 * GPS in pan mode or when rv is missing.
 */
dPoint setGeoCoor() {
  if(isMove && isGPS)return null;
  if(rv==null)return null; // растр не привязан
  dPoint P = convertCoor((double)mcx,(double)mcy,rv);
  P.x = P.x/10000000;
  P.y = P.y/10000000;
  String s1= MyMath.geoCoorToString(P);
  tf_coor.setText(s1);
  return P;
  }

/**
 * Parses two words of coordinates: without a '-' they are integers given as y then x; with a '-'
 * they are parsed by MyMath.stringToRad, and a leading '=' runs them through MyMath's conversion
 * chain first; results are scaled by 10^7.
 */
iPoint normCoor(String Coor) {
  iPoint P = new iPoint(0,0);
  boolean is42 = false;
  // Empty text, fewer than two words or empty words return (0, 0).
  if(Coor.length()==0) return P;
  if(Coor.charAt(0)=='=') {
    is42 = true;
    Coor = Coor.substring(1);
    }
  StringTokenizer st = new StringTokenizer(Coor," ");
  if(st.countTokens()<2)return P;
  String s1 = st.nextToken();
  String s2 = st.nextToken();
  if(s1.length()==0 || s2.length()==0) return P;
  if(Coor.indexOf("-")==-1)  {
    int cx = Integer.valueOf(s2).intValue();
    int cy = Integer.valueOf(s1).intValue();
    P.x = cx;
    P.y = cy;
    }
  else    {
    double B = MyMath.stringToRad(s1);
    double L = MyMath.stringToRad(s2);
    if(is42) {
      dCoord C0 = new dCoord(B,L,0);
      dCoord C = MyMath.sphereToPlaneKras(C0);
      C = MyMath.krasToWGSMoroz(C);
      C = MyMath.planeToSphere(C);
      P.x = (int)(C.x*10000000);
      P.y = (int)(C.y*10000000);
      }
    else {
      P.x = (int)(B*10000000);
      P.y = (int)(L*10000000);
      }
    }
  return P;
  }
  
/**
 * Draws each visible cell from the cache at c * cell_size - mx, clipping the part outside the
 * window; cells missing from the cache leave the background showing.
 */
void drawImagesHash(Graphics grp) {
  if(! isLoad)return;
  if(imgSrc.isEmpty()) return;
  for(int r=0; r < cur_row_count; r++)    {
    for(int c=0; c < cur_col_count; c++)      {
      int cell_num=getCellNum(c,r);
      Integer CN = new Integer(cell_num);
      int cell_size= gg.gs[gg.gs_ind].cell_size;
      int x = c*cell_size - mx;
      int y = r*cell_size - my;
      int w1 = getCellWidth(cell_num);
      int h1 = getCellHeight(cell_num);
      int sx1,sy1,sx2,sy2,dx1,dx2,dy1,dy2;
      // A cell starting left of the window is drawn from source column -x, e.g. x = -30 copies
      // from column 30 to screen column 0.
      if(x<0) {
        sx1 = -x;
        dx1 = 0;
        }
      else    {
        sx1 = 0;
        dx1 = x;
        }
      if(y<0) {
        sy1 = -y;
        dy1 = 0;
        }
      else    {
        sy1 = 0;
        dy1 = y;
        }
      if((x + w1)>width) {
        sx2 = (width - x);
        dx2 = width;
        }
      else    {
        sx2 = w1;
        dx2 = (x + w1);
        }
      if((y + h1)>height) {
        sy2 = (height - y);
        dy2 = height;
        }
      else    {
        sy2 = h1;
        dy2 = (y + h1);
        }

      // Below scale 1 the destination is stretched by 1/scale, so at 0.5 every source pixel covers
      // two screen pixels.
      if(scale<1)    {
        dx1 = (int)(dx1/scale);
        dy1 = (int)(dy1/scale);
        dx2 = (int)(dx2/scale);
        dy2 = (int)(dy2/scale);
        }
      if(imgSrc.containsKey(CN))  {
        Image img = (Image)imgSrc.get(CN);
        grp.drawImage(img, dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,this);
        }
      }
    }
      
  }
 
/**
 * Converts a position inside CellRect to a row-major cell number at the current scale.
 */
int getCellNum(int c,int r)  {
  int cc = CellRect.left + c;
  int rr = CellRect.top + r;
  int cn = cc + rr*gg.gs[gg.gs_ind].col_count;
  return cn;
  }

/**
 * Every column has cell_size width except the last, whose width is last_col.
 */
int getCellWidth(int cell_num)  {
  int c = cell_num%gg.gs[gg.gs_ind].col_count;
	int w = gg.gs[gg.gs_ind].cell_size;
	if(c==(gg.gs[gg.gs_ind].col_count - 1)) w = gg.gs[gg.gs_ind].last_col;
  return w;
  }
  
int getCellHeight(int cell_num)  {
  int r = cell_num/gg.gs[gg.gs_ind].col_count;
	int h = gg.gs[gg.gs_ind].cell_size;
	if(r==(gg.gs[gg.gs_ind].row_count - 1)) h = gg.gs[gg.gs_ind].last_row;
  return h;
  }

/**
 * Paints only once a raster has been shown and its tiles loaded, or when the raster has no tiles,
 * so a half-loaded frame is never copied.
 */
public void update(Graphics screen){ 
  if(isLoad && (isLoadImg || isEmptyRst))    {  
    paintImg();     
    screen.drawImage(Img, 0, 20, this);  
    }
  } 

/**
 * Reads 34 numbers from the raster's parametrs.dat, the first 17 into rv and the next 17 into vr,
 * in the order convertCoor uses them; a missing file is created empty and a missing or empty file
 * leaves rv and vr null.
 */
void loadParametrs(){
  String s = "";
  try {
   File f = new File(Path+"parametrs.dat");
   if(!f.exists()) {
     RandomAccessFile raf = new RandomAccessFile(f,"rw");
     raf.close();
     rv = null;
     vr = null;
     rst_rects = null;
     return;
     }
   int len =(int)f.length();
   if(len==0) {
     rv = null;
     vr = null;
     rst_rects = null;
     return;
     }
   FileInputStream fis = new FileInputStream(f);
   byte[] buf = new byte[len];
   fis.read(buf);
   fis.close();
   s = new String(buf);
   }
   catch(Exception e){System.out.print(e);}
   // Lines appended by createRstRect come after the 34 numbers and are not read here.
   StringTokenizer st = new StringTokenizer(s);
   rv = new Parametrs();
   vr = new Parametrs();
   Parametrs p = rv;
   for(int i=0; i<2; i++){ 
   p.al1 = Double.valueOf(st.nextToken()).doubleValue();
   p.al2 = Double.valueOf(st.nextToken()).doubleValue();
   p.al3 = Double.valueOf(st.nextToken()).doubleValue();
   p.bl1 = Double.valueOf(st.nextToken()).doubleValue();
   p.bl2 = Double.valueOf(st.nextToken()).doubleValue();
   p.bl3 = Double.valueOf(st.nextToken()).doubleValue();
   p.ar1 = Double.valueOf(st.nextToken()).doubleValue();
   p.ar2 = Double.valueOf(st.nextToken()).doubleValue();
   p.ar3 = Double.valueOf(st.nextToken()).doubleValue();
   p.br1 = Double.valueOf(st.nextToken()).doubleValue();
   p.br2 = Double.valueOf(st.nextToken()).doubleValue();
   p.br3 = Double.valueOf(st.nextToken()).doubleValue();
   p.cr1 = Double.valueOf(st.nextToken()).doubleValue();
   p.cr2 = Double.valueOf(st.nextToken()).doubleValue();
   p.cr3 = Double.valueOf(st.nextToken()).doubleValue();
   p.x0 = Double.valueOf(st.nextToken()).doubleValue();
   p.y0 = Double.valueOf(st.nextToken()).doubleValue();
   p = vr;     
    }
   setGeoScale(); 
  }

/**
 * Converts raster pixels (1, 1) and (300, 400), about 500 pixels apart, through rv, divides their
 * planar distance by 500 to get distance per pixel and multiplies by 3000.
 */
void setGeoScale(){
  double rx1 =1; ;          // pix координаты в раст. Parametrs.Left
  double ry1 =1;
  double rx2 =300;;
  double ry2 =400;;
  dPoint V1 = convertCoor(rx1,ry1,rv);
  dPoint V2 = convertCoor(rx2,ry2,rv);
  dCoord D1 = MyMath.sphereToPlane(V1.x/10000000,V1.y/10000000,0);
  dCoord D2 = MyMath.sphereToPlane(V2.x/10000000,V2.y/10000000,0);
  double dx = D2.x - D1.x;
  double dy = D2.y - D1.y;
  double dz = D2.z - D1.z;
  double len = Math.sqrt(dx*dx + dy*dy + dz*dz);
  len = len/500.0;
    geo_scale = (int)(len*3000.0);
  }

/**
 * Shows "1:" followed by geo_scale times the current scale in a white box at the lower right,
 * about 7 pixels wide per character.
 */
void paintGeoScale(Graphics gr) {
  int cscale = (int)(geo_scale*scale);
  String s = "1:"+Integer.toString(cscale);
  gr.setColor(Color.white);
  int len = s.length()*7;
  gr.fillRect(width - len - 2, height - 22,len, 16);
  gr.setColor(Color.red);
  gr.drawString(s,width - len - 1, height - 10);
  }

/**
 * Integer version of the mapping below; a null p gives (0, 0) so a raster without a link still has
 * positions.
 */
iPoint convertCoor(int cx, int cy, Parametrs p) {
  iPoint P = new iPoint(0,0);
  if(p==null) return P;
  double xl = (double)cx;
  double yl = (double)cy;
  double xfl = p.al1*xl + p.al2*yl + p.al3;
  double yfl = p.bl1*xl + p.bl2*yl + p.bl3;

  xl = xfl - p.x0;
  yl = yfl - p.y0;

  double xfr = p.ar1*xl + p.ar2*yl + p.ar3;
  double yfr = p.br1*xl + p.br2*yl + p.br3;
  double zfr = p.cr1*xl + p.cr2*yl + p.cr3;

  P.x = (int)(xfr/zfr + p.x0);
  P.y = (int)(yfr/zfr + p.y0);
  return P;
  }

  /**
   * Maps a point by a linear step with al and bl, shifts by x0 and y0, then divides two linear
   * forms by the third and shifts back; unlike the int version it requires p to be non-null.
   */
  dPoint convertCoor(double cx, double cy, Parametrs p) {
  dPoint P = new dPoint();
  double xl = cx;
  double yl = cy;
  double xfl = p.al1*xl + p.al2*yl + p.al3;
  double yfl = p.bl1*xl + p.bl2*yl + p.bl3;

  xl = xfl - p.x0;
  yl = yfl - p.y0;

  double xfr = p.ar1*xl + p.ar2*yl + p.ar3;
  double yfr = p.br1*xl + p.br2*yl + p.br3;
  double zfr = p.cr1*xl + p.cr2*yl + p.cr3;

  P.x = xfr/zfr + p.x0;
  P.y = yfr/zfr + p.y0;
  return P;
  }

/**
 * Lists DATA as the raster names, makes the first one current, and reads each raster's POINTS
 * folder, creating it when absent, as its track list.
 */
void loadDir()  {
  String n = PathI + "/DATA";
  File rst_dir = new File(n);
  rasterNames = rst_dir.list();
  WorkDir = rasterNames[0];
  rst_count = rasterNames.length;
  trackNames = new String[rst_count][];
  for(int i=0; i<rst_count; i++)  {
    String n2 = n+"/"+rasterNames[i]+"/POINTS";
    File track_dir = new File(n2);
    if(!track_dir.exists()) track_dir.mkdir();
    trackNames[i] = track_dir.list();
    track_dir = null;
    }
  }

  /**
   * Closes any open port first; the small-screen layout always uses COM1 at 4800, otherwise the
   * port and speed come from the settings fields, and a non-numeric speed throws.
   */
  void openPort(boolean isStart){
  closePort();
  portName = "COM1:";
  speed = 4800;
  if(isCE) port = new Port(this,speed,portName,isStart);
  else{
    portName = tf_comm.getText();
    speed =Integer.valueOf(tf_speed.getText()).intValue();;
    port = new Port(this,speed,portName,isStart);
    }
  // GPS mode starts only with the gps box checked; the box is still null during the first call
  // from the constructor, so that call leaves GPS mode off.
  if(port!=null && gpsBox !=null &&  gpsBox.getState() ) {  
      tf_gps.setVisible(true);
      isGPS = true;
      }
  }   
  
/**
 * Stops the reader thread and closes the serial port, then drops the Port object; isGPS and the
 * GPS field are cleared even when no port is open.
 */
void closePort(){ 
  isGPS = false;
  if(tf_gps!=null) tf_gps.setVisible(false);
  if(port==null)return;
  if(port.readThread!=null) port.readThread.stop();
  if(port.serialPort!=null) port.serialPort.close();
  port = null;
  }

/**
 * Shows the distance to the selected point and a turn hint; in track-following mode reaching
 * within hook advances to the next point and recurses, and after the last point it reports the end
 * of the track.
 */
void setOrient() {
  iPoint P = points.getCoor(points.sel_obj);
  // A point at (0, 0) on a linked raster has no usable position and is skipped.
  if(P.x==0 && P.y==0  && !isEmptyRst) return;

  iPoint M = convertCoor(P.y,P.x,rv);
  iPoint M2 = convertCoor(mcx,mcy,rv);
  dCoord D = MyMath.sphereToPlane(M.x/10000000.0,M.y/10000000.0,0);
  dCoord D2 = MyMath.sphereToPlane(M2.x/10000000.0,M2.y/10000000.0,0);
  double mdx = D2.x - D.x;
  double mdy = D2.y - D.y;
  double mdz = D2.z - D.z;
  int az_pnt = 0;
  int dx = mcy - P.x;
  int dy = P.y - mcx;
  int len =(int)(Math.sqrt(mdx*mdx + mdy*mdy + mdz*mdz));
  tf_coor.setText(res.metrs +" "+Integer.toString(len));

  if(isSelectTrack && len<hook){
    points.sel_obj++;
    if(points.sel_obj>=points.obj_count){
      points.sel_obj = -1;
      tf_title.setText("");
      tf_name.setText("");
      tf_coor.setText(res.end_track);
     }
    else tf_title.setText(points.getName(points.sel_obj));
    setOrient();
    return;
    }

  // Bearing to the target from the centre; dx and dy are built from the swapped point coordinates.
  az_pnt = MyMath.Trunk((Math.atan2(dy,dx)*57.3));
  
  dx = prior_step_y - mcy;
  dy = mcx - prior_step_x;

  // Distance moved since the last hint in screen-scale units, converted with geo_scale / 3000;
  // below step no new hint is given.
  int len2 =(int)(Math.sqrt(dx*dx + dy*dy))*geo_scale/3000;
  if(len2<step) return;

  int az = MyMath.Trunk((Math.atan2(dy,dx)*57.3));
  // Difference between the bearing to the target and the direction of motion, e.g. 90 - 30 = 60
  // gives right 60, while 10 - 100 wraps to 270 and gives left 90.
  int angle = az_pnt - az;
  if (angle<0)angle = angle + 360;
  if(angle<=180){
    tf_name.setText(res.right+" "+Integer.toString(angle));
    }
  else{
    angle = 360 - angle;
    tf_name.setText(res.left+" "+Integer.toString(angle));
    }
    prior_step_x = mcx;
    prior_step_y = mcy;
  }

/**
 * Thread that repeatedly computes the turn hint and plays it through Audio with the distance and
 * hint texts, sleeping the chosen number of seconds between plays.
 */
static class myTimer extends Thread{

gigview owner;
Audio audio;
int step;

myTimer(gigview owner){ 
  String s = owner.speakChoice.getSelectedItem();
  // The choice text is seconds, so "15" gives 15000 ms; "no" is never passed here, since
  // processingLocatePanel checks for it first.
  step = Integer.valueOf(s).intValue() * 1000;
  audio = null;
  this.owner = owner;
  }

public void run(){
  try{ 
  while(true){
    if(owner.points.sel_obj!=-1) {
      owner.setOrient();
      audio = new Audio(owner.PathI,owner.tf_coor.getText(),owner.tf_name.getText());
      audio.start();
      if(step == 0)return;
      Thread.sleep(step);
      }
      } 
    }
  catch(Exception e){System.out.print(e);}
  }
  }


/**
 * Converts the raster's top-left and bottom-right corners through rv to geographic text and
 * appends them as a new line to parametrs.dat, where loadRstRects reads them.
 */
void createRstRect(){
  if(isEmptyRst)return;
  double rst_right = gg.gs[0].rst_width;
  double rst_bottom = gg.gs[0].rst_height;
  
  
  dPoint D1 = convertCoor(0.0,0.0,rv);
  dPoint D2 = convertCoor(rst_right,rst_bottom,rv);
  
  D1.x = D1.x/10000000;
  D1.y = D1.y/10000000;
  D2.x = D2.x/10000000;
  D2.y = D2.y/10000000;

  String s = '\n'+ MyMath.geoCoorToString(D1)+" "+MyMath.geoCoorToString(D2);
  
  try {
  File f = new File(Path+"parametrs.dat");
  RandomAccessFile raf = new RandomAccessFile(f,"rw");
  long offset = f.length();
  raf.seek(offset);
  raf.write(s.getBytes());
  raf.close();
  }
  catch(Exception e){System.out.print(e);}
  }

/**
 * For each raster, reads the corner line that createRstRect appended to its parametrs.dat and
 * converts both corners through vr into this raster's pixel coordinates.
 */
void loadRstRects(){
  rst_rects = new Rect[rst_count];
  try {
  for(int i=0; i<rst_count; i++){
    String s = rasterNames[i];
    
    File file = new File(PathI + "/DATA/"+ s+"/parametrs.dat");
    long file_len = file.length();
    if(file_len< 10) continue;
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    String line="";

    int j;
    // The outline is used only when the file ends on the 15th line read, so files without the
    // appended line or with extra lines are skipped.
    for(j=0; j<=15; j++){
      line = raf.readLine();
      if(raf.getFilePointer()>=file_len)break;
      }
    if(j!=14) {
      raf.close();
      continue;
      }
    StringTokenizer st = new StringTokenizer(line);   
    s = st.nextToken() + " " + st.nextToken();
    dPoint D = MyMath.stringToCoord(s);
    D = convertCoor(D.x*10000000,D.y*10000000,vr);
    Rect R = new Rect();
    R.left = MyMath.Trunk(D.x);
    R.top = MyMath.Trunk(D.y);

    s = st.nextToken() + " " + st.nextToken();
    D = MyMath.stringToCoord(s);
    D = convertCoor(D.x*10000000,D.y*10000000,vr);
    R.right = MyMath.Trunk(D.x);
    R.bottom = MyMath.Trunk(D.y);
    rst_rects[i] = R;
    raf.close();
    }
  }
  catch(Exception e){System.out.print(e);}
  }
  
/**
 * Fills the list with the given names and sizes it to fit, capped at the window height minus 40; a
 * null or empty array hides the list instead.
 */
void showList(String[] strings) {
  if(strings==null) { openList.setVisible(false); return; }
  int count = strings.length;
  if(count==0) { openList.setVisible(false); return; }
  openList.removeAll();
  int c_height = openList.getPreferredSize(count+2).height;
  int cy = openList.getLocation().y;
  if (c_height + cy > height+10) openList.setSize(95,height-40); 
  else openList.setSize(95,c_height);
  for(int i=0; i < count  ; i++)  openList.add(strings[i]);
  openList.setVisible(true);
  openPanel.setVisible(true);
  }

/**
 * Creates the window, which runs and shows itself from the constructor.
 */
static public void main(String[] args) {
  gigview app = new gigview(" gig "+res.Navigator);

  }
}
