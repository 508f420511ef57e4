/*
 * Reads NMEA text from a named serial port on a background thread and turns position sentences
 * into marker coordinates on a gigview display. The constructor finds the port with setPort, opens
 * it at the given speed with 8 data bits, 1 stop bit and no parity, and starts run. run collects
 * bytes, with isMess restarting the buffer until a '$GPGLL' header forms. After each half-second
 * pause it passes the text to setCoor, which parses it with convertNMEA, moves the marker and
 * updates heading and speed through setAzSpeed.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

class Port implements Runnable  {
  
  InputStream	inputStream;
  OutputStream	outputStream;
  SerialPort 	serialPort;
  Thread 	readThread;

  CommPortIdentifier	portId;
  
  int        	numBytes,ind, speed;
  /**
   * Holds one read batch; run stops at 32 bytes, below the array's 50.
   */
  byte[]    	 readBuffer=new byte[50];
  DataInputStream dis;

  FileOutputStream fos;
  File file;

  gigview gv;
  boolean isReady=false;
  /**
   * Latitude and longitude in radians times 10^7, set by convertNMEA.
   */
  double X,Y;
  String portName;
  /**
   * Time of the last accepted step, used by setAzSpeed for speed.
   */
  long startTime;
  
  public Port(gigview gv1, int c_speed, String c_portName, boolean isStart) {
    speed=c_speed;
    portName=c_portName;
    gv=gv1;
    if(!setPort()) return;
    // With isStart the port is only looked up and named in the GPS field, not opened.
    if(isStart) return;
    
    try{
      serialPort = (SerialPort) portId.open("gigNavigator", 3000);
    } 
    catch (PortInUseException e){
      // If another program holds the port, the GPS field and flag are switched off and no reading
      // thread starts.
      System.out.print(e);
      gv.tf_gps.setText("");
      gv.tf_gps.setVisible(false);
      gv.isGPS=false;
      gv.gpsBox.setState(false);
      return;
    }
    try {
      inputStream = serialPort.getInputStream();
      dis = new DataInputStream(inputStream);
      ind = 0;
    } 
    catch (IOException e) {System.out.print("Stream");}
    try{
      serialPort.setSerialPortParams(speed, SerialPort.DATABITS_8,SerialPort.STOPBITS_1,SerialPort.PARITY_NONE);
    } 
    catch (UnsupportedCommOperationException e) {}

    readThread = new Thread(this);
    readThread.start();
    isReady=true;
    gv.repaint();
  }

  /**
   * Replaces the system properties with a set holding only java.class.path, extended with comm.jar
   * and CESerial.jar from PathI using ';' and '\' separators.
   */
  void setCLASSPATH(String PathI){
    String classPath=System.getProperty("java.class.path", ".");
    Properties pr=new Properties();
    String key="java.class.path";
    String val=classPath+";"+PathI+"\\comm.jar;"+PathI+"\\CESerial.jar";
    pr.put(key,val);
    System.setProperties(pr);
  }

  /**
   * Leaves portId on the matching serial port and returns true; returns false if no serial port
   * has that name or enumeration fails.
   */
  boolean setPort(){
    Enumeration portList;
    try{
      portList = CommPortIdentifier.getPortIdentifiers();    
    }
    catch(Exception e){
      System.out.print(e);
      return false;
    }
    try{
      while (portList.hasMoreElements()) {
        portId = (CommPortIdentifier) portList.nextElement();
        if(portId.getPortType()==CommPortIdentifier.PORT_SERIAL){
          if (portId.getName().equals(portName)){
            if(gv.tf_gps!=null) gv.tf_gps.setText(portId.getName());
            return true;
          }
        }
      }
      return false;
    }
    catch(Exception e){
      System.out.print(e);
    }
    return false;
  }
  //----------------------------------------------------------------

  void isMess(){
    // Called after each stored byte: once ind reaches n, byte n-1 must be the n-th character of
    // '$GPGLL', otherwise ind resets to 0 and the next byte starts a new match. After six bytes
    // any content is kept.
    if(readBuffer[0]!='$'&&ind==1){
      ind=0;
      return;
    }
    if(readBuffer[1]!='G'&&ind==2){
      ind=0;
      return;
    }
    if(readBuffer[2]!='P'&&ind==3){
      ind=0;
      return;
    }
    if(readBuffer[3]!='G'&&ind==4){
      ind=0;
      return;
    }
    if(readBuffer[4]!='L'&&ind==5){
      ind=0;
      return;
    }
    if(readBuffer[5]!='L'&&ind==6){
      ind=0;
      return;
    }
  }

  //-----------------------------------------------------------------
  public void run() {
    while(true){
      // Each pass starts writing at index 0; bytes from earlier passes are not carried over.
      ind=0;
      try{
        while ( (inputStream.available() >0) ) {
          readBuffer[ind++]=dis.readByte();
          isMess();//проверяем на начало сообщения
          if(ind==32) break; //не больше 32 байт за раз
        }
        try{Thread.sleep(500);}
        catch(Exception e){}
        // More than five bytes means all six header checks in isMess passed.
        if(ind>5){
          if(isReady){
            try{
              String Str= new String(readBuffer,0,ind);
              if(gv!=null){
                if(Str!=""){
                  if(gv.tf_gps!=null){
                    gv.tf_gps.setText(Str); 
                    setCoor(Str);
                  }
                }
              }
            }
            catch(Exception e){} 
          }
        }
      }
      catch(IOException e){System.out.print(e); return;}//порт отказал: чтение прекращается
    }
  }

  /**
   * The marker moves only while the user is not dragging the map (isMove). The coordinate text is
   * shown whenever the locate panel is visible and nothing is selected, with X and Y divided by
   * 10^7 back to radians.
   */
  void setCoor(String Str){
    if(!convertNMEA(Str)) return;
    dPoint P1=new dPoint(X,Y);
    dPoint P= gv.convertCoor(X,Y,gv.vr);
    if(!gv.isMove){//текущее положение 
      gv.mcx=MyMath.Trunk(P.x);//mcx и mcy модифицируются здесь
      gv.mcy=MyMath.Trunk(P.y);
      gv.showGig();//перерисовка при поступлении координат
      setAzSpeed();
      if(gv.points!=null && gv.points.sel_obj!=-1){
        gv.locatePanel.setVisible(true);
        gv.setOrient();
      }
    }        
    if(gv.locatePanel.isVisible()&&!gv.isSelect){
      P1.x=P1.x/10000000;
      P1.y=P1.y/10000000;
      String s=MyMath.geoCoorToString(P1);
      gv.tf_coor.setText(s);
    }
  }

  void setAzSpeed(){ // азимут и скорость по пройденному шагу
    int dx=gv.prior_step_y-gv.mcy;
    int dy=gv.mcx-gv.prior_step_x;
    // Step length is scaled by geo_scale/3000; a step shorter than gv.step returns early and
    // leaves the prior position and startTime unchanged.
    int len2=(int) Math.sqrt(dx*dx+dy*dy)*gv.geo_scale/3000;
    if(len2<gv.step) return;
    // 57.3 converts radians to degrees approximately.
    double az=MyMath.Trunk(Math.atan2(dy,dx)*57.3);
    // Length per millisecond times 36000, e.g. 100 over 10000 ms gives 360, which then goes
    // through MyMath.Trunk and is divided by 10.
    double speed=len2*36000.0/(System.currentTimeMillis()-startTime);//км/ч*10
    speed=MyMath.Trunk(speed)/10.0;
    String s=Double.toString(az)+" "+Double.toString(speed);
    gv.tf_gps.setText(s);
    gv.prior_step_y=gv.mcy;
    gv.prior_step_x=gv.mcx;
    startTime=System.currentTimeMillis();
  }
  
  /**
   * Reads the first four comma fields: field 1 is latitude as ddmm.mmmm and field 3 longitude as
   * dddmm.mmmm. For '4807.038', 48 degrees plus 7.038/60 gives 48.1173. A zero or missing latitude
   * or longitude clears X and Y and returns false. Hemisphere fields are not read.
   */
  boolean convertNMEA(String Str){
    if(Str==null) return false;
    if(Str=="") return false;
    double L=0,B=0,g,m;
    String s="";
    int ind1=0, ind2=ind1;
    for(int i=0;i<4;i++){
      if(Str.charAt(ind1)!=','){
        while(Str.charAt(ind2)!=',') ind2++;
        s=Str.substring(ind1,ind2);
      }
      else s="";
      ind1=ind2+1;
      ind2=ind1;
      if(i==1){ // latitude
        if(s.length()<2) B=0;
        else{
          g=Double.valueOf(s.substring(0,2)).doubleValue();
          m=Double.valueOf(s.substring(2)).doubleValue();
          B=g+m/60;
        }
      }
      if(i==3){ // longitude
        if(s.length()<2) L=0;
        else{
          g=Double.valueOf(s.substring(0,3)).doubleValue();
          m=Double.valueOf(s.substring(3)).doubleValue();
          L=g+m/60;
        }
      }
    }
    if(L==0||B==0){
      X=0;
      Y=0;
      return false;
    }
    // Degrees become radians scaled by 10^7, so 48.1173 degrees becomes about 8398000.
    L=L/(180/Math.PI); B=B/(180/Math.PI);
    X=B*10000000;
    Y=L*10000000;
    return true;
  }
}
