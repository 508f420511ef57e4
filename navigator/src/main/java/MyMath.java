/*
 * Static helpers for the navigator. They read and write ints and shorts in byte arrays in either
 * byte order, and draw dotted lines as rows of small circles. They also do plane geometry on
 * segments, rectangles and polylines, and convert geodetic coordinates. Latitude, longitude and
 * height in radians are turned into Earth-centred X, Y, Z on two ellipsoids (a, e and a_kr, e_kr),
 * shifted and rotated between systems, and solved back to latitude. Angle text uses a
 * degrees-minutes-seconds form split by '-', which stringToRad reads and radToGradString writes.
 * The methods share only the constant static fields; pulsColor is a thread that keeps flipping its
 * own cl field.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.util.StringTokenizer;

public class MyMath {

 // поток, переключающий цвет между зелёным и красным
 public static class pulsColor extends Thread{
	 /**
	  * Current colour; starts as the constructor argument, then alternates green and red every 300
	  * ms while the thread runs.
	  */
	 Color cl;
	 public void run()
	 {		 
		 while(true)
		 {
		 try{			 				
			cl = Color.green;
			sleep(300);
			cl = Color.red;
			sleep(300);
		}catch(Exception e)
		{
			// Any exception, including InterruptedException from interrupt(), ends run and so the
			// thread; cl keeps its last colour.
			return;
		}
		 }
	 }
	 pulsColor(Color c)
	 {
		 cl = c;
	 }
}
	
 static double a =  6378137.0;// WGS84  for BL to XYZ transform
 static double b = 6356752.31;// WGS84  for BL to XYZ transform
 static double alfa =  0.00335281;
 /**
  * Used as the squared eccentricity, as in N = a/sqrt(1 - e·sin²B).
  */
 static double e = 0.00669438; // WGS84  for BL to XYZ transform
 
 static double a_kr =  6378245.0;// Krasavski for BL to XYZ transform
 static double e_kr = 0.0066934216;// Krasavski for BL to XYZ transform

 
/**
 * Little-endian read: buf[offset] is the lowest byte, and masking with 0xff stops sign extension;
 * pairs with putIntR, not putInt.
 */
static public int getInt(byte[] buf, int offset) {
	   return (buf[offset+3] & 0xff) << 24 | (buf[offset+2] & 0xff) << 16 |
        (buf[offset+1] & 0xff) << 8 | (buf[offset+0] & 0xff);
}
/**
 * Big-endian read: buf[offset] is the highest byte; pairs with putInt.
 */
static public int getIntR(byte[] buf, int offset) {
	return (buf[offset+0] & 0xff) << 24 | (buf[offset+1] & 0xff) << 16|
 			(buf[offset+2] & 0xff) << 8 | (buf[offset+3] & 0xff);
}
/**
 * Little-endian 16-bit read; the cast to short restores the sign, so bytes 0xFF,0xFF give -1.
 */
static public short getShort(byte[] buf, int offset) {
	 int temp=(buf[offset+1] & 0xff) << 8 | (buf[offset+0] & 0xff);
     return (short)temp;
}
static public short getShortR(byte[] buf, int offset) {
	int temp=  (buf[offset+0] & 0xff) << 8 | (buf[offset+1] & 0xff);
    return (short)temp;
}
/**
 * Writes highest byte first, which getIntR reads back.
 */
static public void putInt(byte[] buf, int offset, int value) {
	buf[offset+0]= (byte)((value >> 24) & 0xff);
	buf[offset+1]= (byte)((value >> 16) & 0xff);
	buf[offset+2]= (byte)((value >> 8) & 0xff);
	buf[offset+3]= (byte)((value >> 0) & 0xff);
}
/**
 * Writes lowest byte first, which getInt reads back; e.g. 0x01020304 is stored as 04 03 02 01.
 */
static public void putIntR(byte[] buf, int offset, int value) {
	buf[offset+3]= (byte)((value >> 24) & 0xff);
	buf[offset+2]= (byte)((value >> 16) & 0xff);
	buf[offset+1]= (byte)((value >> 8) & 0xff);
	buf[offset+0]= (byte)((value >> 0) & 0xff);
}
/**
 * Little-endian unsigned read: unlike getShort no sign is kept, so 0xFF,0xFF gives 0xFFFF.
 */
static public char getChar(byte[] buf, int offset) {
	 int temp=((buf[offset+1] & 0xff) << 8)| (buf[offset+0] & 0xff);
	return (char)temp;
}

static void PaintCirclesLine(double x1,double y1,double x2,double y2,double pix_scale,Graphics g)
{
	int line=1;
	// Circle size shrinks as pix_scale grows and is floored at 1 pixel; e.g. pix_scale 2 gives 6,
	// pix_scale 20 gives 0 and then 1.
	line=(int)(12.0/pix_scale);if(line<1)line=1;
	// Centres are two circle sizes apart, leaving a gap of about one size between circles.
	int step=line*2;;
	double dx=(x2-x1);
	double dy=(y2-y1);
	double len=Math.sqrt(dx*dx+dy*dy);
	double count=len/(double)step;
	// A zero-length line would give 0/0 = NaN steps; count 1 makes the step 0. Otherwise count may
	// be fractional, and the loop runs ceil(count) times, each move exactly step pixels long.
	if(count==0.0)count=1;
	double xstep=dx/count;
	double ystep=dy/count;
 	g.drawOval((int)x1,(int)y1,line,line);
	int i;
	for(i=0;i<count;i++)
	{
		x1=x1+xstep;
		y1=y1+ystep;
		g.drawOval((int)x1,(int)y1,line,line);
	}
}

/**
 * Draws the segments between consecutive points among the first count points; with count below 2
 * nothing is drawn. The black colour stays set on g afterwards.
 */
static void PaintCirclesPoliline(int[] xarr,int[] yarr,int count,double pix_scale,Graphics g)
{
	int i;
	g.setColor(Color.black);
	for(i=1;i<count;i++)
		PaintCirclesLine(xarr[i-1],yarr[i-1],xarr[i],yarr[i],pix_scale,g);
}
// метод определяющий точку пересечения двух отрезков 
// границы методом решения матриц
static iPoint Across(double x11, double y11, double x12, double y12,
		double x21, double y21, double x22, double y22) {
	// Determinant magnitudes below 1 are treated as parallel lines and give (-1,-1).
	double eps = 1;
	// в последней строке вычисляем конечное значение точки 
	double[][] mt = new double[3][];
	mt[0] = new double[2];
	mt[1] = new double[2];
	mt[2] = new double[2];
	// Each column holds one line as A·x + B·y = C, with A = y2-y1, B = x1-x2, C = x1·(y2-y1) -
	// y1·(x2-x1); the result is for the infinite lines, not the bounded segments.
	mt[0][0] = y12 - y11;
	mt[0][1] = y22 - y21;
	mt[1][0] = x11 - x12;
	mt[1][1] = x21 - x22;
	mt[2][0] = x11 * (y12 - y11) - y11 * (x12 - x11);
	mt[2][1] = x21 * (y22 - y21) - y21 * (x22 - x21);
	//проверяем общность уравнений отрезков 
	iPoint ret = new iPoint();
	if ((mt[0][0] * mt[1][1] - mt[1][0] * mt[0][1]) != 0) {
		if (Math.abs(mt[0][0] * mt[1][1] - mt[1][0] * mt[0][1]) >= eps) {
			// Cramer's rule with D = A1·B2 - B1·A2, truncated to int; e.g. (0,0)-(2,2) and
			// (0,2)-(2,0) give D = -8, x = -8/-8 = 1, y = 1.
			ret.x = (int)((mt[2][0] * mt[1][1] - mt[1][0] * mt[2][1])
					/ (mt[0][0] * mt[1][1] - mt[1][0] * mt[0][1]));
			ret.y = (int)((mt[0][0] * mt[2][1] - mt[2][0] * mt[0][1])
					/ (mt[0][0] * mt[1][1] - mt[1][0] * mt[0][1]));
		} else {
			ret.y = -1;
			ret.x = -1;
		}
	} else {
		ret.y = -1;
		ret.x = -1;
	}
	return ret;
}   
/**
 * Inclusive overlap test expecting left ≤ right and top ≤ bottom; rectangles that share only an
 * edge still count as overlapping.
 */
static boolean acrossRect(Rect r1,Rect r2) {
	if (r1.right<r2.left)
		return (false);
	if (r1.left>r2.right)
		return (false);
	if (r1.top > r2.bottom)
		return (false);
	return (r1.bottom>=r2.top);
}
/**
 * Inclusive point-in-rectangle test; a point on an edge counts as inside.
 */
static  boolean hitToRect(Rect R,iPoint P) {
	if (R.right < P.x)
		return (false);
	if (R.left > P.x)
		return (false);
	if (R.top > P.y)
		return (false);
	return (R.bottom >= P.y);
}
 double sqr(double x)
{
	return x*x;
}
 static double rast(double x1,double y1,double x2,double y2)
 {
	 return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
 }
/**
 * True when the foot of the perpendicular from (x,y) lies on the segment, ends included. By the
 * law of cosines each test says the angle at one endpoint is not obtuse; e.g. for (0,0)-(2,0) and
 * point (3,1), b1 fails since 10 > 4 + 2.
 */
static boolean perpOtrezok(double x1,double y1,double x2,double y2,double x, double y)
{
	boolean b1=rast(x1,y1,x,y)*rast(x1,y1,x,y)<=rast(x1,y1,x2,y2)*rast(x1,y1,x2,y2)+rast(x2,y2,x,y)*rast(x2,y2,x,y);
	boolean b2=rast(x2,y2,x,y)*rast(x2,y2,x,y)<=rast(x1,y1,x2,y2)*rast(x1,y1,x2,y2)+rast(x1,y1,x,y)*rast(x1,y1,x,y);
	return b1 & b2;
}

// Растояние от точки до отрезка
static double RastTochOtrez(double x1,double y1,double x2,double y2, double x, double y)
{
	double r;
	// Inside the segment's span this uses the cross-product distance to the infinite line, signed
	// until the abs below; outside it uses the nearer endpoint.
	if(perpOtrezok(x1,y1,x2,y2,x,y))
		r=((y1-y2)*x+(x2-x1)*y+(x1*y2-x2*y1))/rast(x1,y1,x2,y2);
	else
	{
		double r1=rast(x1,y1,x,y);
		double r2=rast(x2,y2,x,y);
		if(r1>r2)r=r2;else r=r1;
	}
	return Math.abs(r);
}

	/**
	 * Collects each point where a segment of par1 meets a segment of par2, plus each start vertex
	 * par1[i] equal to par2[j], and returns the centre of their bounding box. Returns (-1,-1) when
	 * none are found or a polyline has fewer than two points.
	 */
	public static iPoint polygonAcross(iPoint[] par1, iPoint[] par2) {
		iPoint P = new iPoint(-1, -1);
		if ((par1.length == 0) || (par2.length == 0))
			return new iPoint(-1, -1);
		iPoint P2;
		Rect R1 = new Rect();
		Rect R2 = new Rect();
		int xmin = Integer.MAX_VALUE, ymin = Integer.MAX_VALUE, xmax = Integer.MIN_VALUE, ymax = Integer.MIN_VALUE;
		int	ax =0 , ay =0;
		int acount = 0;
		int len1 = par1.length - 1;
		int len2 = par2.length - 1;
		int i, j;
		for (i = 0; i < len1; i++) {
			// Zero-length segments are skipped since they give Across no line to solve.
			if ((par1[i].x == par1[i + 1].x) && (par1[i].y == par1[i + 1].y))
				continue;
			R1.setRect(par1[i + 1], par1[i]); // создание описанного прямоугольника вокруг пары точек		
			for (j = 0; j < len2; j++) {
				if ((par2[j].x == par2[j + 1].x) && (par2[j].y == par2[j + 1].y))
					continue;
				// A shared start vertex is counted directly without calling Across; the first hit
				// seeds the box.
				if ((par1[i].x == par2[j].x) && (par1[i].y == par2[j].y)) {
					if (acount == 0) {
						xmin = par1[i].x;
						ymin = par1[i].y;
						xmax = xmin;
						ymax = ymin;
					}
					if (par1[i].x < xmin)
						xmin = par1[i].x;
					if (par1[i].y < ymin)
						ymin = par1[i].y;
					if (par1[i].x > xmax)
						xmax = par1[i].x;
					if (par1[i].y > ymax)
						ymax = par1[i].y;
					acount++;
					continue;
				}
				// создание описанного прямоугольника вокруг пары точек
				R2.setRect(par2[j + 1], par2[j]);
				// Cheap box test first, so Across only runs when the two segments' boxes overlap.
				if(acrossRect(R1, R2))
				{
					// точка пересечения
					P2 = Across(par1[i+1].x, par1[i+1].y, par1[i].x,par1[i].y, 
						par2[j+1].x,par2[j+1].y, par2[j].x, par2[j].y);
					if ((P2.x == -1) || (P2.y == -1))
						continue;
					// Across returns the crossing of the infinite lines, so the point must lie in
					// both segment boxes to be on both segments.
					if (hitToRect(R1, P2) && hitToRect(R2, P2)) {
						if (P2.x < xmin)
							xmin = P2.x;
						if (P2.y < ymin)
							ymin = P2.y;
						if (P2.x > xmax)
							xmax = P2.x;
						if (P2.y > ymax)
							ymax = P2.y;
						acount++;
					}
				}
			}

		} // конец i

		if (acount == 0)
			return P;
		// Integer midpoint of the box; e.g. crossings at (10,4) and (20,8) give (15,6).
		P.x = (xmin + xmax) / 2;
		P.y = (ymin + ymax) / 2;
		par1 = null;
		par2 = null;
		System.gc();
		return P;
	}
	
	/**
	 * Foot of the perpendicular from (x,y) onto the line through (x1,y1) and (x2,y2). It works
	 * from slopes, so x1 must differ from x2.
	 */
	public  static iPoint getNormToLine( int x1, int y1, int x2, int y2, int x, int y )
	{
		double a;
		double b;
		double ab;
		double bb;
		a = (double)( y2 - y1 ) / (double)( x2 - x1 );
		b = a * x1 - y1;
		// Perpendicular slope as tan(atan(a) + π/2), which equals -1/a.
		ab = Math.tan( Math.atan( a ) + Math.PI / 2 );
		bb = ab * x - y;

		double xp, yp;
		// xp and yp come out as the foot's coordinates with their sign reversed, and Math.abs
		// below turns them back when the foot's coordinates are non-negative. E.g. line
		// (0,0)-(2,2) and point (0,2) give a = 1, b = 0, ab = -1, bb = -2, xp = yp = -1, so P =
		// (1,1).
		xp = ( bb - b ) / ( a - ab );
		yp = a * xp + b; 
		iPoint P = new iPoint();
		P.x = Math.abs((int) xp);
		P.y = Math.abs((int) yp);
		return P;
	}
	/**
	 * Sizes the array from File.length() and fills it with one read call; any exception, such as a
	 * missing file, yields null.
	 */
	static byte[] loadByteFile(String name) {
		try {
			File file = new File(name);
			int len = (int)file.length();
			byte[] dist = new byte[len];
			FileInputStream fs = new FileInputStream(file);
			fs.read(dist);
			fs.close();
			return dist;
		} catch (Exception e) {
			return null;
		}
	}  
 /**
  * True whenever small and big overlap with positive area, not only when small lies inside big;
  * edges that merely touch give false.
  */
 static boolean hitRect(Rect big, Rect small)//проба на попадание small в big
		{
			if (small.left >= big.right)
				return false;
			if (small.right <= big.left)
				return false;
			if (small.top >= big.bottom)
				return false;
			return small.bottom > big.top;
		}
		
/**
 * Direction of (dx,dy) in radians, normalised to [0, 2π]. E.g. (-1,-1) gives atan(1) + π = 5π/4,
 * (0,-1) gives -π/2 wrapped to 3π/2, and (0,0) gives 0.
 */
static double getAngle(double dx,double dy)
{
	double dir=0,pi=3.14159265;
	if(dx==0)dir=(dy<0)?-pi/2:pi/2;
	if(dy==0)dir=0;
	if((dx!=0)&&(dy!=0))dir=Math.atan(dy/dx);
	if((dx<0)) dir=dir+pi;
	else if((dy<0)&&(dx>0))dir=dir+2*pi;
	while(dir<0)dir=dir+2*pi;
	while(dir>2*pi)dir=dir-2*pi;
	return dir;
}
/**
 * Reads degrees, optional minutes and seconds split by '-'; e.g. "55-30-36" is 55 + 30/60 +
 * 36/3600 = 55.51 degrees, about 0.9688 rad. Empty input gives 0, and with more than three parts
 * only degrees and minutes are used.
 */
static double stringToRad(String s)
{
	 String s2;
	 double rad=0;
	 if((s.length()==0)||(s=="0"))return rad;
	 StringTokenizer st = new StringTokenizer(s, "-");
	 int count=st.countTokens();
	 s2 = st.nextToken();//строчка широты
     double val=Double.valueOf(s2);//широта
     if(count>1)
	 {
		 s2 = st.nextToken();
		 double val2=(Double.valueOf(s2))/60.0;
		 val=val+val2;
	 }
	 if(count==3)
	 {
		 s2 = st.nextToken();
		 double val2=(Double.valueOf(s2))/3600.0;
		 val=val+val2;
	 }
     rad=val/(180.0/pi);
     return rad;
}
/**
 * Takes two or three space-separated angles for x, y and optional z, each through stringToRad, so
 * z is in radians too; fewer than two tokens throws NoSuchElementException.
 */
static dCoord stringToCoord3(String s)
{
	dCoord C=new dCoord(0,0,0);
   StringTokenizer st = new StringTokenizer(s," ");
   C.x=stringToRad(st.nextToken());
   C.y=stringToRad(st.nextToken()); 
   // countTokens counts only the tokens left after the two nextToken calls.
   if(st.countTokens()!=0)C.z=stringToRad(st.nextToken());
   return C;
}
/**
 * Two-angle form of stringToCoord3; any further tokens are ignored.
 */
static dPoint stringToCoord(String s)
{
	dPoint C=new dPoint(0.0,0.0);
	StringTokenizer st = new StringTokenizer(s, " ");
	C.x=stringToRad(st.nextToken());
	C.y=stringToRad(st.nextToken()); 
	return C;
}
static double pi =3.14159265358979323846;
static double rog = 180/pi;// rad to deg
static double rom = rog*60;// rad to min
static double ros = rom*60;// rad to sec

/**
 * Converts B and L in radians to Earth-centred X, Y on the a, e ellipsoid at zero height, using
 * the prime vertical radius N. The (int) casts keep whole metres though dPoint holds doubles, and
 * Z is not computed.
 */
static dPoint sphereToPlane(double B, double L)
{
	dPoint P = new dPoint(0.0,0.0); 
	double N=a/Math.sqrt(1.0-e*Math.sin(B)*Math.sin(B));//big n
	P.x=(int)(N*Math.cos(B)*Math.cos(L));
	P.y=(int)(N*Math.cos(B)*Math.sin(L));
	return P;
}
/**
 * Full conversion with c = (B, L, H); the polar term uses N·(1-e) because e is the squared
 * eccentricity. E.g. B = L = H = 0 gives (a, 0, 0).
 */
static dCoord sphereToPlane(dCoord c)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0); 
	double N=a/Math.sqrt(1.0-e*Math.sin(c.x)*Math.sin(c.x));//big n
	c2.x=(N+c.z)*Math.cos(c.x)*Math.cos(c.y);
	c2.y=(N+c.z)*Math.cos(c.x)*Math.sin(c.y);
	c2.z=(N*(1-e) +c.z)*Math.sin(c.x);
	return c2;
}

static dCoord sphereToPlane(double B, double L,double H)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0); 
	double N=a/Math.sqrt(1.0-e*Math.sin(B)*Math.sin(B));//big n
	c2.x=(N+H)*Math.cos(B)*Math.cos(L);
	c2.y=(N+H)*Math.cos(B)*Math.sin(L);
	c2.z=(N*(1-e) +H)*Math.sin(B);
	return c2;
}

/**
 * Same conversion as sphereToPlane(dCoord) on the a_kr, e_kr ellipsoid.
 */
static dCoord sphereToPlaneKras(dCoord c)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0); 
	double N=a_kr/Math.sqrt(1.0-e_kr*Math.sin(c.x)*Math.sin(c.x));//big n
	c2.x=(N+c.z)*Math.cos(c.x)*Math.cos(c.y);
	c2.y=(N+c.z)*Math.cos(c.x)*Math.sin(c.y);
	c2.z=(N*(1-e_kr) +c.z)*Math.sin(c.x);
	return c2;
}

/**
 * Adds fixed offsets to X, Y, Z plus small rotation terms whose angles, given in arcseconds,
 * become radians through division by ros.
 */
static dCoord krasToWGS(dCoord c)
{
	 dCoord c2 = new dCoord(0.0,0.0,0.0);
	 c2.x = 25.0+(c.x-0.66*c.y/ros+c.z*0.35/ros);
	 c2.y = -141.0+(c.x*0.66/ros+c.y);
	 c2.z = c.x*0.35/ros+c.z - 80;
	 return c2;
}

/**
 * Same form as krasToWGS(dCoord), with a 0.736 arcsecond term and a -78.5 Z offset.
 */
static dCoord krasToWGSMoroz(dCoord c)
{
	 dCoord c2 = new dCoord(0.0,0.0,0.0);
	 c2.x = 25.0+(c.x-0.736*c.y/ros+c.z*0.35/ros);
	 c2.y = -141.0+(c.x*0.736/ros+c.y);
	 c2.z = c.x*0.35/ros+c.z - 78.5; 
	 return c2;
}

/**
 * Closed-form B and L from X and Y alone, for a point taken to lie on the ellipsoid surface; C.z
 * is not read. acos gives B in [0, π/2] and atan gives L in (-π/2, π/2).
 */
static dCoord planeToSphereGun(dCoord C)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0);
	double 
		L = Math.atan(C.y / C.x),
		  B = Math.acos( Math.sqrt( (1 - e) *
				  (C.x * C.x + C.y * C.y) / ( a *a - e * 
				  (C.x * C.x + C.y * C.y))));
	c2.x=B; c2.y=L;
	return c2;
}

/**
 * Iterative solve for latitude; the result's z stays 0, so no height is returned.
 */
static dCoord planeToSphere(dCoord C)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0);  // в radianach параметры эллипсоида
	double    B0, L, B, N, dB = 0;
	L = Math.atan(C.y / C.x);
	B0 = dB;
	B = Math.PI;
	// B0 is stepped from 0 toward the fixed point B = atan((Z + e·N(B0)·sin B0)/p), where p is the
	// distance from the polar axis. The loop stops once B and B0 differ by at most 1e-8.
	while (Math.abs(B - B0) > 1e-8) {
	    B0 = B0 + dB;
	    N = a / Math.sqrt(1 - e * Math.sin(B0) * Math.sin(B0));
	    B = Math.atan( (C.z + e * N * Math.sin(B0)) /Math.sqrt(C.x * C.x + C.y * C.y));
	    // An overshoot past the new estimate or past π/2 is undone and the step cut to a tenth;
	    // setting B = 0 makes the next dB equal to -B0/2.
	    if ((B0 > B) || (B0 > Math.PI / 2)) {
	      B0 = B0 - dB;
	      dB = dB / 10;
	      B0 = B0 + dB;
	      B = 0;
	    } else {
	      B0 = B0 + dB;
	    }
	    dB = (B - B0) / 2.0;
	}
	c2.x=B; c2.y=L;
	return c2;
}

/**
 * Same iteration as planeToSphere(dCoord); latitude goes in x and longitude in y.
 */
static dCoord planeToSphere(double B,double L,double H)
{
	dCoord c2 = new dCoord(0.0,0.0,0.0);  // в radianach параметры эллипсоида
	double    B0, N, dB = 0, x = B, y = L; // B, L, H - декартовы x, y, z
	L = Math.atan(y / x);
	B0 = dB;
	B = Math.PI;
	while (Math.abs(B - B0) > 1e-8) {
	    B0 = B0 + dB;
	    N = a / Math.sqrt(1 - e * Math.sin(B0) * Math.sin(B0));
	    B = Math.atan( (H + e * N * Math.sin(B0)) /Math.sqrt(x * x + y * y));
	    if ((B0 > B) || (B0 > Math.PI / 2)) {
	      B0 = B0 - dB;
	      dB = dB / 10;
	      B0 = B0 + dB;
	      B = 0;
	    } else {
	      B0 = B0 + dB;
	    }
	    dB = (B - B0) / 2.0;
	}
	c2.x=B; c2.y=L;
	return c2;
}

/**
 * Closed form like planeToSphereGun; Y comes first in the argument list and X second.
 */
static dPoint planeToSphere(double y, double x) {
	dPoint P = new dPoint(0.0, 0.0); // в radianach
	double  L, B;
	L = Math.atan(y / x);
	B = Math.acos(Math.sqrt((1 - e)
			* (x * x + y * y) / (a * a
			- e * (x * x + y * y))));
	P.x = B;
	P.y = L;
	return P;
}


/**
 * Surface X, Y on the a_kr, e_kr ellipsoid, truncated to whole metres like sphereToPlane(B, L).
 */
static dPoint sphereToPlaneKras(double B, double L)
{
	dPoint P = new dPoint(0.0,0.0); 
	double N=a_kr/Math.sqrt(1.0-e_kr*Math.sin(B)*Math.sin(B));//big n
	P.x=(int)(N*Math.cos(B)*Math.cos(L));
	P.y=(int)(N*Math.cos(B)*Math.sin(L));
	return P;
}

/**
 * Two-coordinate form of krasToWGS(dCoord) without the Z terms.
 */
static dPoint krasToWGS(double x_kras, double y_kras)
{
	 dPoint P = new dPoint(0.0,0.0);
	 P.x = 25.0+(x_kras-0.66*y_kras/ros);
	 P.y = -141.0+(x_kras*0.66/ros+y_kras);
	 return P;
}
/**
 * Scaled shift and rotation of x and y only; z of the result stays 0.
 */
static dCoord krasToWGSoldOld(dCoord c)
{
	 dCoord c2 = new dCoord(0.0,0.0,0.0); 
	 c2.x = 0.999996*(c.x-0.83*c.y/ros+c.z*0.39/ros)+26.6 ;
	 c2.y = 0.999996*(c.x*0.83/ros+c.y-c.z*0.17/ros)-134.8 ;
	 return c2;
}

/**
 * Writes r in the form stringToRad reads, with degrees and minutes truncated to whole numbers.
 */
static String radToGradString(double r)
{
	double grad=(int)(r*rog);
	double min=(int)((r-grad/rog)*rom);
	// Seconds are cut, not rounded, to hundredths by scaling by 100 and casting to int.
	int isec =(int)((r-grad/rog-min/rom)*ros*100);
	double sec =isec/100.0;
	String s=Integer.toString((int)grad)+"-"+Integer.toString((int)min)+"-"+Double.toString(sec);	
	return s;
}
static String geoCoorToString(dPoint BL )
{
     String s=radToGradString(BL.x)+" "+radToGradString(BL.y);	
     return s;
}
static String geoCoorToString(dCoord BLH )
{
     // Height is appended unconverted, and the parts are split by two spaces.
     String s=radToGradString(BLH.x)+"  "+radToGradString(BLH.y)+"  "+ Double.toString(BLH.z) ;	
     return s;
}

/**
 * Exact rotation by three small angles plus the C0 shift, with the matrix built from sines and
 * cosines; omega is 0, so b3 = 0.
 */
static dCoord eler(dCoord C)
{
	dCoord C2 = new dCoord(0.0,0.0,0.0);
	dCoord C0 = new dCoord(25.0,-141.0,-80.0);
	// This local alfa hides the static field of the same name.
	double
	alfa = -0.35/ros,
	omega = 0.0,
	cappa = -0.66/ros;
	
	double 
	a1 = Math.cos(alfa) * Math.cos(cappa) - Math.sin(alfa) * Math.sin(omega) * Math.sin(cappa),
	a2 = -Math.cos(alfa) * Math.sin(cappa) - Math.sin(alfa) * Math.sin(omega) * Math.cos(cappa),
	a3 = -Math.sin(alfa) * Math.cos(omega),
	b1 = Math.cos(omega) * Math.sin(cappa),
	b2 = Math.cos(omega) * Math.cos(cappa),
	b3 = -Math.sin(omega),
	c1 = Math.sin(alfa) * Math.cos(cappa) + Math.cos(alfa) * Math.sin(omega) * Math.sin(cappa),
	c2 = -Math.sin(alfa) * Math.sin(cappa) +Math.cos(alfa) * Math.sin(omega) * Math.cos(cappa),
	c3 = Math.cos(alfa) * Math.cos(omega);
	C2.x = a1 * C.x + a2 * C.y + a3 * C.z + C0.x;
	C2.y = b1 * C.x + b2 * C.y + b3 * C.z + C0.y;
	C2.z = c1 * C.x + c2 * C.y + c3 * C.z + C0.z;
	return C2;
}
// линеаризованный поворот на малые углы L (в секундах, L переводится в радианы) и сдвиг на C0
static dCoord toCoord(dCoord C, dCoord C0, dCoord L)
{
	dCoord C2 = new dCoord(0.0,0.0,0.0);
	L = new dCoord(L.x/ros, L.y/ros, L.z/ros); // углы вызывающего не меняются
	
	// The unit diagonal means no scale factor; e.g. L = (0, 0, 1 arcsecond) adds about C.y/206265
	// to x and subtracts C.x/206265 from y.
	C2.x = 1.0 * C.x + L.z * C.y - L.y * C.z + C0.x;
	C2.y = -L.z * C.x + 1.0 * C.y + L.x * C.z + C0.y;
	C2.z = L.y * C.x - L.x * C.y + 1.0 * C.z + C0.z;
	return C2;
}
/**
 * Rounds half up for non-negative x, e.g. 2.5 to 3 and 2.4 to 2; for negative x the cast truncates
 * toward zero and d is never positive, so -2.7 gives -2.
 */
static int Trunk(double x)
{
	int y = (int)x;
	double d;
	d = x - y;
	if(d >= 0.5) y++;
	return y;
}

/**
 * Shifts char codes 0x40..0x7F by 976 and 0xC0..0xFF by 848 and leaves the rest; e.g. 0xC0 (192)
 * becomes 1040. The second test sees the already shifted value, at least 1040, so no char is
 * shifted twice.
 */
static String toServ(String str)
{
	int len = str.length();
	char[] arr = new char[len];
	str.getChars(0,len,arr,0);
    for (int i = 0; i<len ;i++ ){
     if (arr[i]>0x3F & arr[i]<0x80) arr[i]=(char)(arr[i]+976);
     if (arr[i]>0xbf & arr[i]<0x100) arr[i]=(char)(arr[i]+848);
    }
	str = new String(arr);
	return str;
}


/**
 * Makes one char per byte: bytes -64..-1 (0xC0..0xFF unsigned) get 1104 added, the same result as
 * toServ's 848 shift, so -64 becomes 1040. Other bytes keep their unsigned value, so -65 (0xBF)
 * becomes 191.
 */
static String stringFromByteRu(byte[] bytes) {
	int len = bytes.length;
	char []chars=new char[len];
	for (int i = 0; i < len; i++) {		
		if ((bytes[i] > -65) & (bytes[i] < 0)) {
			chars[i] = (char)(bytes[i] + 1104);
		} else {
			chars[i] = (char)(bytes[i] & 0xff);
		}
	}
	return new String(chars);
}
}
