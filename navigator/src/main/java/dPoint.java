/**
 * точка
 *
 */
public class dPoint {
	double x, y;

	dPoint(double cx, double cy){
		x=cx;
		y=cy;
	}
	/**
	 * Leaves x and y at their default 0.0.
	 */
	dPoint(){
	}
	
}
