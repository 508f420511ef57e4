/**
 * Holder of three doubles x, y, z, set by the constructor.
 */
public class dCoord {
	double x, y, z;
	
	dCoord(double cx, double cy, double cz){
		x=cx;
		y=cy;
		z=cz;
	}
}
